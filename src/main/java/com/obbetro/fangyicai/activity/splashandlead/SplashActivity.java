/*
 * Routes the app launch to one screen and closes itself without setting a layout. The first-run
 * flag, read with default true, is checked before anything else. Otherwise a logged-in user goes
 * to the lock check when a gesture password is on, or to the main screen when it is not. A
 * logged-out user goes to login.
 */
package com.obbetro.fangyicai.activity.splashandlead;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.activity.LoginLockActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

/**
 * 启动页：首次打开进引导页；已登录时有手势密码先验证，否则进首页；未登录进登录页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils spUtils = new SpUtils(this);
        Class<?> next;
        if (spUtils.getMessBoolean("is_first", true)) {
            next = LeadActivity.class;
        } else if (spUtils.getMessBoolean("is_login", false)) {
            next = LockUtil.getPwdStatus(this) ? LoginLockActivity.class : MainActivity.class;
        } else {
            next = LoginActivity.class;
        }
        startActivity(new Intent(this, next));
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
