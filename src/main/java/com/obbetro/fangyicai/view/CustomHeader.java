package com.obbetro.fangyicai.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.utils.DensityUtil;

/**
 * 列表刷新头：一行"下拉刷新"文字；stayTime 为刷新完成后停留的毫秒数
 */
public class CustomHeader extends LinearLayout {

    private int mStayTime;
    private TextView mHintTv;

    public CustomHeader(Context context, int stayTime) {
        super(context);
        mStayTime = stayTime;
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 10);
        setPadding(0, padding, 0, padding);
        mHintTv = new TextView(context);
        mHintTv.setText("下拉刷新");
        addView(mHintTv);
    }
}
