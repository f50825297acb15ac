/*
 * Shows a switch for the gesture lock, backed by LockUtil's stored status, and a row that opens
 * SettingGesturePwdActivity to set or change the pattern. Turning the switch off clears the stored
 * state directly. Turning the lock on is only recorded once the setting screen returns RESULT_OK.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.view.NotificationButton;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

public class GesturePassActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_main_search, img_main_add;
    private TextView tv_main_title, gesturepass_tv;
    private NotificationButton button;

    /**
     * Application context, assigned at the start of initView and passed to every LockUtil call.
     */
    private Context context;
    private LinearLayout modify_gesture_password_ll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturepass);
        initView();
        // initView must run first, since it assigns context and the views used here. The stored
        // status sets the switch and shows the modify row only when a pattern is on.
        if (LockUtil.getPwdStatus(context)) {
            button.setCheck(true);
            modify_gesture_password_ll.setVisibility(View.VISIBLE);
        } else {
            button.setCheck(false);
            modify_gesture_password_ll.setVisibility(View.GONE);
        }
        modify_gesture_password_ll.setOnClickListener(this);
        img_main_search.setOnClickListener(this);
    }

    private void initView() {
        context = getApplicationContext();
        img_main_search = (ImageView) findViewById(R.id.img_main_search);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_search.setImageResource(R.mipmap.title_black);
        tv_main_title.setText("手势密码");
        img_main_add.setVisibility(View.GONE);
        gesturepass_tv = (TextView) findViewById(R.id.gesturepass_tv);
        button = (NotificationButton) findViewById(R.id.button);
        modify_gesture_password_ll= (LinearLayout) findViewById(R.id.modify_gesture_password_ll);
        button.SetOnChangedListener(new NotificationButton.OnChangedListener(){

            @Override
            public void OnChanged(boolean CheckState) {
                // Switching on only shows the row, and relabels it as a set action when no pattern
                // is stored. Switching off immediately marks the lock off and clears the stored
                // pattern.
                if (CheckState) {
                    modify_gesture_password_ll.setVisibility(View.VISIBLE);
                    if (!LockUtil.getPwdStatus(context)) {
                        gesturepass_tv.setText("设置手势密码");
                    }
                } else {
                    modify_gesture_password_ll.setVisibility(View.GONE);
                    LockUtil.setPwdStatus(context, false);
                    LockUtil.clearPwd(context);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.modify_gesture_password_ll:
                    Intent intent = new Intent(this, SettingGesturePwdActivity.class);
                    // installGesture is 0 when no pattern is stored and 1 when one is. Request
                    // code 1002 ties the reply to onActivityResult.
                    if (!LockUtil.getPwdStatus(context)) {
                        intent.putExtra("installGesture", 0);
                    } else {
                        intent.putExtra("installGesture", 1);
                    }
                    startActivityForResult(intent, 1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to request 1002 marks the lock as on, after which this screen closes; a
        // cancelled setup leaves the status unchanged.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            LockUtil.setPwdStatus(context, true);
            finish();
        }
    }
}
