/*
 * Lets the user set or change a gesture password by drawing it twice. The first drawing of at
 * least two cells is held in firstIndexs. A second drawing equal to it is saved through LockUtil
 * and the activity finishes with RESULT_OK. A mismatch clears firstIndexs, so the next drawing
 * counts as a new first one. The installGesture extra changes only the title text.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.view.CustomLockView;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

import java.util.Arrays;

/**
 * @detaile 设置/修改手势密码：绘制两次一致后保存，返回 RESULT_OK
 */
public class SettingGesturePwdActivity extends BaseActivity {

    private TextView tv_gesture_title, tv_gesture_hint;
    private CustomLockView lock_view;
    /**
     * First accepted drawing; null means the next drawing is treated as the first.
     */
    private int[] firstIndexs;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_gesture_pwd);
        tv_gesture_title = (TextView) findViewById(R.id.tv_gesture_title);
        tv_gesture_hint = (TextView) findViewById(R.id.tv_gesture_hint);
        lock_view = (CustomLockView) findViewById(R.id.lock_view);
        // installGesture: 0 设置，1 修改
        if (getIntent().getIntExtra("installGesture", 0) == 1) {
            tv_gesture_title.setText("修改手势密码");
        } else {
            tv_gesture_title.setText("设置手势密码");
        }
        tv_gesture_hint.setText("请绘制手势密码");
    }

    @Override
    protected void setListener() {
        lock_view.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(int[] indexs) {
                if (firstIndexs == null) {
                    // Only the first drawing is checked for length; a shorter second drawing
                    // simply fails the comparison below.
                    if (indexs.length < 2) {
                        tv_gesture_hint.setText("至少连接2个点，请重新绘制");
                        return;
                    }
                    firstIndexs = indexs;
                    tv_gesture_hint.setText("请再次绘制");
                } else if (Arrays.equals(firstIndexs, indexs)) {
                    LockUtil.setPwd(context, indexs);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    firstIndexs = null;
                    tv_gesture_hint.setText("两次绘制不一致，请重新绘制");
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
