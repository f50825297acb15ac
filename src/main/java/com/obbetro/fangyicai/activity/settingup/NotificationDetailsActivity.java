/*
 * Shows a message-detail screen: it reuses the notification list layout, sets a back icon and the
 * title in the shared header, hides the add icon, and attaches no click listeners.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;

/**
 * @detaile App消息详情
 */

public class NotificationDetailsActivity extends BaseActivity {

    private ImageView img_gone, img_black;
    private TextView tv_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("消息详情");
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }
}
