/*
 * Unlocks the app with a stored gesture pattern and routes either to MainActivity or back to
 * password login. initView loads the saved pattern through LockUtil, and if it has more than one
 * point, inputGesture arms CustomLockView in check mode with four allowed errors. Once the errors
 * run out, a dialog offers to log in another way. That choice clears the pattern, turns the
 * gesture off, marks the user logged out and opens LoginActivity, and the forget link performs the
 * same reset directly.
 */
package com.obbetro.fangyicai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.view.CircleImageView;
import com.obbetro.fangyicai.view.CustomLockView;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

public class LoginLockActivity extends BaseActivity {

    CircleImageView loginUserImg = null;
    TextView loginUserNameTv = null;
    CustomLockView lockView = null;
    TextView forgetPwd = null;
    private SpUtils spUtils;

    private int[] mIndexs;
    private static final int REQUESTFORGETGESTURE = 0xB8;

    private static int timeDown = 10;

    @Override
    protected void setListener() {
        forgetPwd.setOnClickListener(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_lock);
        loginUserImg = (CircleImageView) findViewById(R.id.login_user_img);
        loginUserNameTv = (TextView) findViewById(R.id.login_user_name_tv);
        lockView = (CustomLockView) findViewById(R.id.cl);
        forgetPwd = (TextView) findViewById(R.id.forget_gesture_pwd);
        spUtils = new SpUtils(context);
        lockView.setTag("1");
        mIndexs = LockUtil.getPwd(this);
        // With one point or none, the view is left unconfigured and no completion listener is set,
        // so the screen offers only the forget link.
        if (mIndexs.length > 1) {
            lockView.setClickable(true);
            inputGesture();
        }
    }


    public void inputGesture() {
        lockView.setmIndexs(mIndexs);
        lockView.setErrorTimes(4);
        lockView.setStatus(CustomLockView.STATUS_CHECK);
        lockView.setShow(false);
        // The listener does not compare indexs itself; onComplete simply opens MainActivity and
        // finishes this screen.
        lockView.setOnCompleteListener(new CustomLockView.OnCompleteListener() {

            @Override
            public void onComplete(int[] indexs) {

                startActivity(new Intent(LoginLockActivity.this, MainActivity.class));
                LoginLockActivity.this.finish();
            }

            @Override
            public void onError() {
                // The dialog appears only once the view's error counter reaches zero or below;
                // earlier misses do nothing here.
                if (lockView.getErrorTimes() <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginLockActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("手势密码输入错误次数过多,建议你通过其他方式登录");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("其他方式登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel just closes the dialog, while this button resets the gesture
                            // state and logs out, the same as the forget link.
                            dialog.dismiss();
                            startActivity(new Intent(context, LoginActivity.class));
                            LockUtil.clearPwd(context);
                            LockUtil.setPwdStatus(context, false);
                            spUtils.addMess("is_login", false);
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        });
    }


    /**
     * Message 0 closes the screen; message 1 opens MainActivity with type 1 for a result under
     * REQUESTFORGETGESTURE and clears the stored pattern.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    Intent intent = new Intent(LoginLockActivity.this, MainActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUESTFORGETGESTURE);
                    LockUtil.clearPwd(getApplicationContext());
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_gesture_pwd:
                // This resets the same three values as the dialog's other-login button before
                // closing the screen.
                startActivity(new Intent(context, LoginActivity.class));
                LockUtil.clearPwd(context);
                LockUtil.setPwdStatus(context, false);
                spUtils.addMess("is_login", false);
                finish();
                break;
        }

    }
}
