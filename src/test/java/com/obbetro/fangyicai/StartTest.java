/*
 * Drives the app's start-up path under Robolectric against the local test server: launcher routing
 * by stored flags, the three-page guide, login checks and session storage, the three-tab main
 * shell, logout, request-header signing and the update download. Each test starts from launch() or
 * loginSurveyor() and asserts on views, toasts and preferences, and also on the server's own
 * verdict on a token through serverCode. The helpers play the user's gestures and the download
 * manager's side of an update. The Downloads shadow can be told to refuse an enqueue, and it
 * records every cursor it hands out so a test can check that the app closed them.
 */
package com.obbetro.fangyicai;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;
import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.activity.LoginLockActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.SettingActivity;
import com.obbetro.fangyicai.activity.splashandlead.LeadActivity;
import com.obbetro.fangyicai.fragment.MyFragment;
import com.obbetro.fangyicai.fragment.StatisticsFragment;
import com.obbetro.fangyicai.utils.MD5Utils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the guide, the login, the main shell, logout and the update offer. */
public class StartTest extends AppTestBase {

    /**
     * Each swipe is a real touch gesture rather than setCurrentItem, so the pager's own drag
     * handling is exercised. After the button click, the final launch() shows that the launcher
     * skips the guide from then on.
     */
    @Test
    public void guideSwipesThreePagesAndOpensLoginOnce() throws Exception {
        LeadActivity lead = launch();
        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Exactly one dot is selected, and it follows the current page.
        assertDots(lead, 0);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertDots(lead, 1);
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertDots(lead, 2);

        View experience = lead.findViewById(R.id.at_once_experience_tv);
        assertTrue(shows(experience, "立即体验"));
        experience.performClick();
        // next() proves the login screen was started, and isFinishing proves the guide removed
        // itself, so back cannot return to it.
        assertTrue(next(lead) instanceof LoginActivity);
        assertTrue(lead.isFinishing());
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loginChecksFieldsAndStoresTheSession() throws Exception {
        // With the first-run flag cleared, launch() lands on login instead of the guide.
        prefs().edit().putBoolean("is_first", false).commit();
        LoginActivity login = launch();
        EditText user = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        View clear = login.findViewById(R.id.iv_clear);
        View eye = login.findViewById(R.id.iv_open);

        login.findViewById(R.id.bt_login).performClick();
        // This is checked without waiting, because empty fields are rejected locally before any
        // request; the wrong password below needs the server's answer, so it uses waitForToast.
        assertTrue(ShadowToast.showedToast("帐号或密码不能为空"));

        user.setText("surveyor1");
        password.setText("wrong1");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The eye icon toggles between plain and masked text, so two clicks restore the masked
        // state.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("帐号或密码有误,请确认后重新输入");
        // The clear icon empties the password field and hides itself once the field is empty.
        clear.performClick();
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        password.setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // Login completes asynchronously, so the test waits for the next activity rather than
        // reading it at once.
        assertTrue(waitForNext(login) instanceof MainActivity);
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals("1", prefs().getString("uid", null));
        // Code "100" means the server accepts the stored token; the logout test expects "101" for
        // the same token afterwards.
        assertEquals("100", serverCode("/me", prefs().getString("Token", "")));
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void mainShellShowsThreeTabsAndClosesOnDoubleBack() throws Exception {
        // A single idle() after each tab click lets the fragment switch run before shownFragment
        // reads it.
        MainActivity main = loginSurveyor();
        BottomNavigationView navigation = (BottomNavigationView) main.findViewById(R.id.navigation);
        assertTrue(shows(navigation, "首页") && shows(navigation, "统计") && shows(navigation, "我的"));
        navigation.findViewById(R.id.navigation_statistics).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof StatisticsFragment);
        navigation.findViewById(R.id.navigation_my).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof MyFragment);

        // The first back press only warns with a toast; only the second one finishes the activity.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出程序~"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity main = loginSurveyor();
        // The token is captured before logout so that the server can be asked about it after the
        // session has ended.
        String token = prefs().getString("Token", "");
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.tv_main_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定注销帐号?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("注销成功");
        assertTrue(setting.isFinishing());
        // Hands the settings screen's result back to main, and that result is what makes main
        // start login and finish itself.
        returnResult(main, setting);

        LoginActivity login = next(main);
        assertTrue(main.isFinishing());
        assertEquals("101", serverCode("/me", token));
        // The username stays filled in on the login screen after logout.
        assertEquals("surveyor1", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    @Config(shadows = Downloads.class)
    public void updateOfferDownloadsTheServersApkAndInstallsOnlyThisApp() throws Exception {
        // Raising the server's version code makes the app offer an update after login.
        server.data().getAsJsonObject("version").addProperty("version_code", "4");
        // The first round fails at enqueue; the app must show the failure toast and must not leave
        // its progress dialog up.
        Downloads.refuse = true;
        loginSurveyor();
        AlertDialog offer = waitForUpdateDialog();
        assertTrue(shows(offer.getWindow().getDecorView(), "发现最新版本1.4"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("下载失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no progress left up

        Downloads.refuse = false;
        // A fresh launch() brings up a new offer for the second round (unsigned archive) and the
        // third round (signed archive).
        launch();
        downloadUpdate(waitForUpdateDialog(), false);
        // the install check refuses an archive that is not this app, signed alike
        assertTrue(ShadowToast.showedToast("安装失败"));
        assertEquals(null, installIntent());

        launch();
        File apk = downloadUpdate(waitForUpdateDialog(), true);
        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's content URI must resolve to the very file that was downloaded,
        // which is checked by comparing sizes.
        assertEquals(apk.length(), app().getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        // the installer may read the archive, no other app may write it
        final Path path = apk.toPath();
        // The permission change happens asynchronously. The file was written rw------- in
        // downloadUpdate, so OTHERS_READ appearing proves the app itself widened the mode.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_READ);
            }
        });
        assertFalse(Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void launcherRoutesByFirstRunLoginAndGesture() throws Exception {
        // Routing order: first run goes to the guide; otherwise a missing login goes to login even
        // with a gesture lock set; logged in with the lock on goes to the lock screen; with the
        // lock off it goes to main.
        assertTrue(launch() instanceof LeadActivity);
        prefs().edit().putBoolean("is_first", false).commit();
        assertTrue(launch() instanceof LoginActivity);
        LockUtil.setPwd(app(), new int[]{0, 1, 2, 5});
        LockUtil.setPwdStatus(app(), true);
        assertTrue(launch() instanceof LoginActivity);
        prefs().edit().putBoolean("is_login", true).commit();
        assertTrue(launch() instanceof LoginLockActivity);
        LockUtil.setPwdStatus(app(), false);
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void headersAreSignedWithTheStoredTokenAndArea() throws Exception {
        // Before any login, the headers carry fixed placeholder values for Token and Area.
        Map<String, String> guest = TonkenUtils.getHeaders(app());
        assertEquals("guest", guest.get("Token"));
        assertEquals("empty", guest.get("Area"));
        // Pins MD5Utils.md5 to a fixed digest for a known input, so the Sign check below rests on
        // the standard hash.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.md5("123456"));

        loginSurveyor();
        prefs().edit().putString("Area", "110101").commit();
        Map<String, String> h = TonkenUtils.getHeaders(app());
        assertEquals(prefs().getString("Token", null), h.get("Token"));
        assertEquals("110101", h.get("Area"));
        // Sign is the MD5 of the other five header values joined in this exact order: Token, Area,
        // Nonce, Client, Time.
        assertEquals(MD5Utils.md5(h.get("Token") + h.get("Area") + h.get("Nonce") + h.get("Client") + h.get("Time")),
                h.get("Sign"));
        assertEquals("100", serverCode("/me", h.get("Token")));
    }

    // ---------------------------------------------------------------- helpers

    private static void assertDots(Activity lead, int page) {
        // Dot i must be selected exactly when i equals page, and the failure message numbers the
        // dots from 1.
        int[] dots = {R.id.lead_dot1, R.id.lead_dot2, R.id.lead_dot3};
        for (int i = 0; i < dots.length; i++) {
            assertEquals("dot " + (i + 1), i == page, lead.findViewById(dots[i]).isSelected());
        }
    }

    /** A finger drags the pager from right to left. */
    private static void swipeLeft(ViewPager pager) {
        // Drags from 90% to 10% of the width: eight moves 20 ms apart, each 0.1 of the width
        // further left (at i = 8, 0.9 − 0.8 = 0.1, which matches the UP position), with the UP at
        // 180 ms.
        float w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // Runs the main looper for one second so the settle animation finishes before the current
        // page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment shownFragment(MainActivity main) {
        // Returns the first visible fragment, or null, in which case the caller's instanceof check
        // fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** 立即更新, the DownloadManager's part (fetch the file, broadcast the end); signed: the host knows it as this app. */
    private File downloadUpdate(AlertDialog offer, boolean signed) throws Exception {
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(progress.getView(), "正在下载安装包，请稍候"));
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The app stores the enqueued id in the "gesture_password" preferences; the test reads it
        // there to find the request it must complete.
        long id = app().getSharedPreferences("gesture_password", 0).getLong(MainActivity.DOWNLOAD_ID, -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // The download URL must point at the test server's archive, so the app has taken it from
        // the server.
        String url = "http://localhost:" + server.getPort() + "/apk/fangyicai.apk";
        assertEquals(url, request.getUri().toString());

        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The test performs the download itself, writing the server's bytes to the requested
        // destination with an owner-only mode.
        Files.copy(new URL(url).openStream(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        // Notifying MainActivity.CONTENT_URI makes the app query progress; every cursor that query
        // handed out must already be closed.
        app().getContentResolver().notifyChange(MainActivity.CONTENT_URI, null); // the progress moves
        for (Cursor c : Downloads.cursors) {
            assertTrue(c.isClosed());
        }
        // When signed, the installed package and the archive get the same package name and the
        // same single signature, so the app's check accepts the archive; otherwise no archive info
        // is registered and the install is refused.
        if (signed) {
            Signature key = new Signature(new byte[]{1, 2, 3});
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                    new Signature[]{key};
            PackageInfo archive = new PackageInfo();
            archive.packageName = app().getPackageName();
            archive.signatures = new Signature[]{key};
            shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        }
        // The completion broadcast carries the same id, so the app can match it to its own
        // download.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app().sendBroadcast(done);
        idle();
        assertTrue(ShadowToast.showedToast("下载完成"));
        return apk;
    }

    /** The install the app asked for since the last look, or null. */
    private static Intent installIntent() {
        // Drains the queue of started activities and returns the first ACTION_VIEW intent; any
        // other intents are consumed, so a later call only sees newer starts.
        Intent i;
        while ((i = shadowOf((Application) app()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private AlertDialog waitForUpdateDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 100 ms, because the offer appears only
                // after an asynchronous version check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The device's download manager, which may refuse a download; keeps the cursors it hands out. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Both fields are static and set by the test; cursors keeps every result of query for the
         * closed check.
         */
        static boolean refuse;
        static final List<Cursor> cursors = new ArrayList<>();

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Throws before calling super, so no request is recorded for the refused download.
            if (refuse) {
                throw new SecurityException("no right to write the destination");
            }
            return super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            Cursor c = super.query(query);
            cursors.add(c);
            return c;
        }
    }

    /** The code the server answers a request with this token. */
    private String serverCode(String path, String token) throws Exception {
        // Sends an empty POST carrying only the Token header, reads the whole body with the \A
        // delimiter, and returns its "code" field as text.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Token", token);
        c.setDoOutput(true);
        c.getOutputStream().close();
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JsonParser().parse(body).getAsJsonObject().get("code").getAsString();
    }
}
