/*
 * Static refresh header: one centred text line padded 10 dp above and below, with no change of
 * state while pulling.
 */
package com.obbetro.fangyicai.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.utils.DensityUtil;

/**
 * 列表刷新头：一行"下拉刷新"文字（stayTime 不用）
 */
public class CustomHeader extends LinearLayout {

    public CustomHeader(Context context, int stayTime) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 10);
        setPadding(0, padding, 0, padding);
        TextView hintTv = new TextView(context);
        hintTv.setText("下拉刷新");
        addView(hintTv);
    }
}
