/*
 * Load-more footer for the refresh library: a 20 dp spinner next to a text, shown while loading
 * and hidden on finish only when the library asks for it.
 */
package com.obbetro.fangyicai.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.obbetro.fangyicai.utils.DensityUtil;

/**
 * 列表加载更多的底部：加载时显示"正在加载..."，结束后隐藏
 */
public class CustomFooterView extends LinearLayout implements IFooterCallBack {

    public CustomFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10 dp vertical padding, also reused as the gap between spinner and text.
        int padding = DensityUtil.dip2px(context, 10);
        setPadding(0, padding, 0, padding);
        int size = DensityUtil.dip2px(context, 20);
        // LayoutParams here is LinearLayout.LayoutParams, reached as an inherited nested name.
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView hintTv = new TextView(context);
        hintTv.setPadding(padding, 0, 0, 0);
        hintTv.setText("正在加载...");
        addView(hintTv);
    }

    @Override
    public void onStateRefreshing() {
        show(true);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        // With hideFooter false the footer keeps its current visibility.
        if (hideFooter) {
            show(false);
        }
    }

    @Override
    public void show(boolean show) {
        // GONE rather than INVISIBLE, so a hidden footer takes no space.
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
