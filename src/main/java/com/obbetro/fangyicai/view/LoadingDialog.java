/*
 * Builds a loading dialog in code: a vertical, centred panel with a translucent black background
 * holding a spinner above a white caption. All views are created in the constructor, so
 * setLoadingText works before or after show.
 */
package com.obbetro.fangyicai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetro.fangyicai.utils.DensityUtil;

/**
 * 加载中对话框：转圈 + 文字
 */
public class LoadingDialog extends Dialog {

    private TextView mLoadingTv;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // One padding value sets all four sides of the panel. The caption reuses half of it as its
        // top gap, which separates the text from the spinner.
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        mLoadingTv = new TextView(context);
        mLoadingTv.setTextColor(Color.WHITE);
        mLoadingTv.setPadding(0, padding / 2, 0, 0);
        layout.addView(mLoadingTv);
        setContentView(layout);
    }

    public void setLoadingText(String text) {
        mLoadingTv.setText(text);
    }
}
