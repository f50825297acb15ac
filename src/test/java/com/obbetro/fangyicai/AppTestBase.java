package com.obbetro.fangyicai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.SettingActivity;
import com.obbetro.fangyicai.activity.splashandlead.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the address of the app's server_url setting, and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = StubServer.start(uri.getPort());
        // The app is current unless a test offers it the seeded update: the offer would pop up at any moment.
        server.data().getAsJsonObject("version").addProperty("version_code", "3");
        // FileProvider keeps the roots it first read in a static cache, but each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() throws Exception {
        // Requests still on their way end now, so their answers are dropped with this test's looper
        // instead of landing in the next test.
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        client.dispatcher().cancelAll();
        long end = System.currentTimeMillis() + 10000;
        while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive from okhttp's threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until a toast with this text shows. */
    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("fangyicai_preference", 0);
    }

    /** Starts the activity that this one started, as Android would, and returns it. */
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // a permission request, answered by the host
        }
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    /** Waits until this activity starts another one, then starts it. */
    protected <T extends Activity> T waitForNext(Activity from) throws Exception {
        return start(waitForNextIntent(from));
    }

    /** Waits until this activity starts another one and takes its intent (permission requests are answered by the host). */
    protected Intent waitForNextIntent(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(from).peekNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    shadowOf(from).getNextStartedActivity();
                }
                return intent != null && intent.getComponent() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    protected static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The screen starts MainActivity (singleTask): Android hands the intent to the Home already open. */
    protected void backHome(final Activity from, Activity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        idle();
    }

    /** The app as the launcher starts it: the screen the launcher routes to. */
    protected <T extends Activity> T launch() throws Exception {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Logs in through the login screen and returns the screen that opens (the main screen). */
    protected <T extends Activity> T login(String user, String password) throws Exception {
        prefs().edit().putBoolean("is_first", false).commit();
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return waitForNext(login);
    }

    /** Logs in as the seeded surveyor1. */
    protected <T extends Activity> T loginSurveyor() throws Exception {
        return login("surveyor1", "123456");
    }

    /** My tab -> the settings button: the settings screen. */
    protected static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.navigation_my).performClick();
        idle();
        main.findViewById(R.id.img_my_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(Activity a, int id) {
        return text(root(a), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the shown text, on the nearest view that takes the tap. */
    protected static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A finger pulls the XRefreshView's list down from its top (down) or up from its bottom (not down). */
    protected static void pull(View refreshView, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = refreshView.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = down ? new float[]{20, 120, 220, 220} : new float[]{220, 120, 20, 20};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            refreshView.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Waits for the region picker (a Dialog) and returns its province, city and county wheels. */
    protected NumberPicker[] regionWheels() throws Exception {
        final List<NumberPicker> found = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    collect(d.getWindow().getDecorView(), NumberPicker.class, found);
                }
                return !found.isEmpty();
            }
        });
        return found.toArray(new NumberPicker[0]);
    }

    /** A w x h PNG under external storage, as the camera, the album or a download leaves it. */
    protected static File image(String path, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Whether some shown TextView under the view holds the text. */
    protected static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first shown TextView under the view whose text contains this, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view of the type under the view. */
    protected static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The first view of the type under the view. */
    protected static <T> T first(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out.get(0);
    }

    /** The server's record of the table whose key holds this value. */
    protected JsonObject record(String table, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Starts the stand-in server again after server.stop(): its seed data afresh, and the user still logged in. */
    @SuppressWarnings("unchecked")
    protected void restartServer(String user) throws Exception {
        startServer();
        Field tokens = StubServer.class.getDeclaredField("tokens");
        tokens.setAccessible(true);
        ((Map<String, String>) tokens.get(server)).put(prefs().getString("Token", ""), user);
    }

    /** In the stand-in server's place: a portal answering every request with this page (200). */
    protected HttpServer portal(final String page) throws Exception {
        int port = server.getPort();
        server.stop();
        HttpServer portal = HttpServer.create(new InetSocketAddress(port), 0);
        portal.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = page.getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        portal.start();
        return portal;
    }
}
