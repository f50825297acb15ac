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

    private ProgressBar mProgressBar;
    private TextView mHintTv;

    public CustomFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 10);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        addView(mProgressBar, new LayoutParams(size, size));
        mHintTv = new TextView(context);
        mHintTv.setPadding(padding, 0, 0, 0);
        mHintTv.setText("正在加载...");
        addView(mHintTv);
    }

    @Override
    public void onStateRefreshing() {
        mProgressBar.setVisibility(VISIBLE);
        mHintTv.setText("正在加载...");
        show(true);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        mProgressBar.setVisibility(GONE);
        mHintTv.setText("加载完成");
        if (hideFooter) {
            show(false);
        }
    }

    @Override
    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
