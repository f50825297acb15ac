/*
 * Robolectric tests of the password flows. A forgotten password is reset with a code the server
 * sends, a changed password sends the user back to login, and the gesture lock is set, checked at
 * start, switched off and cleared after too many wrong patterns. Accounts and codes come from the
 * test server, and gesture state is written through LockUtil and checked by launching the app
 * again. Screens hand control on through returned results and started activities, and draw turns
 * cell numbers into touch events on CustomLockView.
 */
package com.obbetro.fangyicai;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.activity.LoginLockActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.ForgetPassActivity;
import com.obbetro.fangyicai.activity.settingup.GesturePassActivity;
import com.obbetro.fangyicai.activity.settingup.SettingActivity;
import com.obbetro.fangyicai.activity.settingup.SettingGesturePwdActivity;
import com.obbetro.fangyicai.view.CustomLockView;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgotten and changed login password, and the gesture password. */
public class PasswordTest extends AppTestBase {

    /**
     * Cells are numbered 0 to 8, row by row on a 3 by 3 grid, so this pattern is the whole top
     * row, then the centre, then the bottom-left cell.
     */
    private static final int[] PATTERN = {0, 1, 2, 4, 6};

    @Test
    public void forgottenPasswordIsReplacedWithTheSentCode() throws Exception {
        prefs().edit().putBoolean("is_first", false).commit();
        LoginActivity login = launch();
        login.findViewById(R.id.tv_password).performClick();
        ForgetPassActivity forget = next(login);
        assertTrue(shows(forget.findViewById(R.id.tv_main_title), "忘记密码"));

        forget.findViewById(R.id.bt_get_code).performClick();
        // Asking for a code with no user name is refused with a toast.
        assertTrue(ShadowToast.showedToast("请输入用户名"));
        confirmNewPassword(forget, "654321");
        assertTrue(forget.isFinishing());

        // The old password must now fail and the new one must reach MainActivity.
        typeAndLogin(login, "123456");
        waitForToast("帐号或密码有误,请确认后重新输入");
        typeAndLogin(login, "654321");
        assertTrue(waitForNext(login) instanceof MainActivity);
    }

    @Test
    public void changedPasswordSendsBackToLogin() throws Exception {
        MainActivity main = loginSurveyor();
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.ll_revamp_pass).performClick();
        ForgetPassActivity change = next(setting);
        assertTrue(shows(change.findViewById(R.id.tv_main_title), "修改密码"));
        confirmNewPassword(change, "abc123");

        // The change result goes to settings, which finishes, and then to main, which must open
        // login and finish as well.
        returnResult(setting, change);
        assertTrue(setting.isFinishing());
        returnResult(main, setting);
        LoginActivity login = next(main);
        assertTrue(main.isFinishing());
        typeAndLogin(login, "123456");
        waitForToast("帐号或密码有误,请确认后重新输入");
        typeAndLogin(login, "abc123");
        assertTrue(waitForNext(login) instanceof MainActivity);
    }

    @Test
    public void gesturePasswordIsSetCheckedAtStartAndSwitchedOff() throws Exception {
        MainActivity main = loginSurveyor();
        GesturePassActivity gesture = openGestureScreen(main);
        View row = gesture.findViewById(R.id.modify_gesture_password_ll);
        // The change row stays hidden until the switch is turned on.
        assertEquals(View.GONE, row.getVisibility());
        gesture.findViewById(R.id.button).performClick();
        assertTrue(shows(row, "设置手势密码"));
        row.performClick();

        SettingGesturePwdActivity set = next(gesture);
        CustomLockView lockView = (CustomLockView) set.findViewById(R.id.lock_view);
        TextView hint = (TextView) set.findViewById(R.id.tv_gesture_hint);
        // A single cell is too short, so the hint asks for the pattern again.
        draw(lockView, 4);
        assertEquals("至少连接2个点，请重新绘制", hint.getText().toString());
        // The same pattern must be drawn twice; after the second draw the screen finishes.
        draw(lockView, PATTERN);
        assertEquals("请再次绘制", hint.getText().toString());
        draw(lockView, PATTERN);
        assertTrue(set.isFinishing());
        returnResult(gesture, set);
        assertTrue(gesture.isFinishing());

        LoginLockActivity lock = launch();
        // Starting with a gesture set gives the lock screen, and the right pattern leads to
        // MainActivity.
        draw((CustomLockView) lock.findViewById(R.id.cl), PATTERN);
        main = next(lock);
        assertTrue(lock.isFinishing());

        gesture = openGestureScreen(main);
        row = gesture.findViewById(R.id.modify_gesture_password_ll);
        assertEquals(View.VISIBLE, row.getVisibility());
        gesture.findViewById(R.id.button).performClick();
        // Switching off hides the row again, and a new launch goes straight to MainActivity.
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void wrongPatternsCountDownThenOtherLoginOrForgetClearIt() throws Exception {
        LoginLockActivity lock = startWithGesture();
        CustomLockView cl = (CustomLockView) lock.findViewById(R.id.cl);
        // Each wrong pattern lowers the remaining tries from 3 to 1 without any dialog; the fourth
        // wrong one reaches 0 and shows the too-many-errors dialog.
        for (int left = 3; left >= 1; left--) {
            draw(cl, 0, 1, 2, 5);
            assertEquals(left, cl.getErrorTimes());
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        draw(cl, 8, 7, 6, 3);
        assertEquals(0, cl.getErrorTimes());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && shows(d.getWindow().getDecorView(), "手势密码输入错误次数过多"));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog leads to login and must clear both the stored pattern and the
        // gesture switch.
        assertTrue(next(lock) instanceof LoginActivity);
        assertCleared();

        lock = startWithGesture();
        // The forget link must clear the gesture in the same way.
        lock.findViewById(R.id.forget_gesture_pwd).performClick();
        assertTrue(next(lock) instanceof LoginActivity);
        assertCleared();
    }

    // ---------------------------------------------------------------- helpers

    /** Gets a code for surveyor1 and confirms it with the new password (refused first without the code). */
    private void confirmNewPassword(ForgetPassActivity screen, String newPassword) throws Exception {
        ((EditText) screen.findViewById(R.id.et_phone)).setText("surveyor1");
        screen.findViewById(R.id.bt_get_code).performClick();
        waitForToast("验证码已发送");
        ((EditText) screen.findViewById(R.id.et_pass_new)).setText(newPassword);
        screen.findViewById(R.id.bt_confirm).performClick();
        // The first confirm, without a code, must be refused; the code is then taken from the
        // server.
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        ((EditText) screen.findViewById(R.id.et_auth_code)).setText(server.lastCode("surveyor1"));
        screen.findViewById(R.id.bt_confirm).performClick();
        waitForToast("修改成功");
    }

    private void typeAndLogin(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText("surveyor1");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    private GesturePassActivity openGestureScreen(MainActivity main) throws Exception {
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.ll_revamp_gesture).performClick();
        return next(setting);
    }

    /** A logged-in user with a gesture password starts the app: the lock screen. */
    private LoginLockActivity startWithGesture() throws Exception {
        // Marks the user as logged in and not on first use, and stores the pattern with the switch
        // on, so launch gives the lock screen.
        prefs().edit().putBoolean("is_first", false).putBoolean("is_login", true).commit();
        LockUtil.setPwd(app(), PATTERN);
        LockUtil.setPwdStatus(app(), true);
        return launch();
    }

    private void assertCleared() throws Exception {
        assertFalse(LockUtil.getPwdStatus(app()));
        // A cleared pattern has length 0, and the next launch must open LoginActivity.
        assertEquals(0, LockUtil.getPwd(app()).length);
        assertTrue(launch() instanceof LoginActivity);
    }

    /** A finger goes down on the first cell, over the others and up on the last. */
    private static void draw(CustomLockView view, int... cells) {
        assertTrue("lock view not laid out", view.getWidth() > 0);
        // Each cell is a third of the shorter side, and the grid is centred. E.g. in a 900 by 1200
        // view the size is 300, left is 0 and top is 150, so cell 4 is at (450, 600).
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2f;
        float top = (view.getHeight() - size * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        // The loop makes cells.length + 1 events, 30 ms apart: DOWN on the first cell, MOVE over
        // the rest, and UP repeated on the last cell; a single cell gives DOWN and UP on it.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 30, action,
                    left + (cell % 3 + 0.5f) * size, top + (cell / 3 + 0.5f) * size, 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the pool once it has been dispatched.
            e.recycle();
        }
        idle();
    }
}
