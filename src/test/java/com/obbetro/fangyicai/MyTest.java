/*
 * Robolectric tests of the My tab and the screens behind it: the profile, avatar upload from the
 * album or the camera, the notification list and opened pushes, reminders with their alarms and
 * notifications, feedback, and the picture cache in settings. Unit checks of DateUtils and
 * DataCleanManager are included. Most tests log in through openMyTab, drive the views, and then
 * check both the screen and the server's JSON data. The reminder tests chain helpers: addReminder
 * schedules an alarm, fireReminder fires it and runs ReminderService, and tap follows the posted
 * notification, which resolve makes explicit.
 */
package com.obbetro.fangyicai;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.FeedBackActivity;
import com.obbetro.fangyicai.activity.settingup.NotificationActivity;
import com.obbetro.fangyicai.activity.settingup.ReminderDialogActivity;
import com.obbetro.fangyicai.service.ReminderService;
import com.obbetro.fangyicai.utils.DataCleanManager;
import com.obbetro.fangyicai.utils.MApp;
import com.obbetro.fangyicai.view.selecttime.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTest extends AppTestBase {

    /** Logs in as surveyor1 and opens the My tab through the bottom navigation. */
    private MainActivity openMyTab() throws Exception {
        // Waits for the shown user name, which arrives from the server asynchronously; returning
        // earlier would let tests read fields that are still empty.
        final MainActivity main = loginSurveyor();
        main.findViewById(R.id.navigation_my).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view can be missing until the My fragment is inflated, so null counts as not
                // ready yet.
                View name = main.findViewById(R.id.my_username);
                return name != null && ((TextView) name).getText().toString().equals("张勘查");
            }
        });
        return main;
    }

    private JsonObject surveyor() {
        // The first entry of the server's users array is taken to be the logged-in account. Gson
        // hands back the live object, so addProperty on it changes what the app later receives.
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static PopupWindow popup() {
        // The most recent popup recorded for the application, which is the one the avatar click
        // just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void myTabShowsServerInfoAndUploadsAlbumAvatar() throws Exception {
        // Set before the tab opens, so that the profile reply carries a picture path for the image
        // loader.
        surveyor().addProperty("header", "img/head3.png");
        final MainActivity main = openMyTab();
        final ImageView head = (ImageView) main.findViewById(R.id.my_img_head);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the server's picture, not the user_icon shown on error
                return head.getDrawable() != null && head.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
            }
        });
        // The unread badge must be visible and show the count from the server data, 2 here.
        TextView badge = (TextView) main.findViewById(R.id.NoNotificationNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // A 400 by 400 picture in DCIM gives the album picker one photo to list.
        image("DCIM/photo.png", 400, 400);
        main.findViewById(R.id.my_img_head).performClick();
        popup().getContentView().findViewById(R.id.head_by_photo_album).performClick();
        // Robolectric only records the picker request, so the test builds the picker itself from
        // that same intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, request.intent)
                .setup().get();
        ListView list = first(picker.getWindow().getDecorView(), ListView.class);
        // Picking the first photo and pressing the window's first Button must finish the picker;
        // its result code and intent are then delivered back to main as a real return would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        first(picker.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // A successful upload must store a path under img/ on the server and keep a local copy in
        // fangyicaiimg.
        waitForToast("头像上传成功");
        assertTrue(surveyor().get("header").getAsString().startsWith("img/"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fangyicaiimg/headimg.png").isFile());
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth()); // 400 px sampled down for 184
    }

    @Test
    public void closingTheAppBeforeTheProfileArrives() throws Exception {
        MainActivity main = loginSurveyor(); // Home asks for its lists
        main.findViewById(R.id.navigation_my).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the My tab asks for the profile
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main); // the app is closed before they come
        // Fifty rounds of idling with 20 ms pauses, about a second, let replies arrive after
        // destruction; the test passes if handling them throws nothing.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(main.isDestroyed());
    }

    @Test
    public void cameraChoiceHandsCaptureAFileProviderUri() throws Exception {
        MainActivity main = openMyTab();
        main.findViewById(R.id.my_img_head).performClick();
        popup().getContentView().findViewById(R.id.head_by_take_picture).performClick();
        // the host asks the user, who allows the camera
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is recorded on the application and also reported through
        // onRequestPermissionsResult, as the system would after the user answers.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // Other requests for a result may be queued first, so the loop skips to the first
        // IMAGE_CAPTURE intent; if none comes, the next lookup is null and the test errors.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
            capture = shadowOf(main).getNextStartedActivityForResult();
        }
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must be given a content URI from the file provider for head_image.jpg, not a
        // file path.
        assertEquals("content://cn.obbetro.fangyicai.fileprovider/external/head_image.jpg", out.toString());
        // the camera writes its picture where the uri points and answers RESULT_OK
        image("head_image.jpg", 300, 300);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitForToast("头像上传成功");
        assertTrue(surveyor().get("header").getAsString().startsWith("img/"));
        ImageView head = (ImageView) main.findViewById(R.id.my_img_head);
        // A 300 px picture is kept at full width, unlike the 400 px album picture, which came out
        // at 200.
        assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void notificationListPagesFromServer() throws Exception {
        JsonArray messages = server.data().getAsJsonArray("messages");
        // Nine copies of the first message, with ids m0 to m8, join the existing ones; the later
        // wait for twelve rows implies twelve messages in all, split ten and two over two pages.
        for (int i = 0; i < 9; i++) {
            JsonObject m = messages.get(0).getAsJsonObject().deepCopy();
            m.addProperty("message_id", "m" + i);
            m.addProperty("message_content", "第" + i + "条通知");
            messages.add(m);
        }
        MainActivity main = openMyTab();
        main.findViewById(R.id.ll_my_notification).performClick();
        Activity screen = next(main);
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.survey_recycler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row count alone could pass on stale rows, so the original message text must
                // be shown too.
                return rv.getAdapter().getItemCount() == 10 && shows(rv, "请本周内完成阳光花园的查勘。");
            }
        });
        final View refresh = screen.findViewById(R.id.refresh_view);
        rv.scrollBy(0, 100000); // at the end of the list the user pulls up: the next page is asked for
        // The real token is saved here and put back right after the pull, so only that one request
        // carries the refused value.
        String token = prefs().getString("Token", "");
        prefs().edit().putString("Token", "expired").commit(); // refused once, then the same page is asked for
        pull(refresh, false);
        prefs().edit().putString("Token", token).commit();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each time the count is not yet twelve, the check pulls again, because a refused
                // pull may leave no request pending; twelve means the second page added exactly
                // two rows.
                if (rv.getAdapter().getItemCount() == 12) {
                    return true;
                }
                pull(refresh, false);
                return false;
            }
        });
        // Scrolling to the new end lets the last rows bind, so the copy added last, 第8条通知, can be
        // found.
        rv.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(rv, "第8条通知");
            }
        });
    }

    @Test
    public void openedPushOpensNotifications() throws Exception {
        loginSurveyor();
        // An opened-notification broadcast shaped like JPush's, with an alert text; the app's
        // receiver must start NotificationActivity.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra("cn.jpush.android.ALERT", "您有新的通知");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the recorded intent, so whatever extras the receiver set reach the screen.
        final Activity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen.findViewById(R.id.survey_recycler), "欢迎使用房易采。");
            }
        });
    }

    /** Opens the first waiting estate (阳光花园) from Home and adds a reminder for 2030-01-02 08:30. */
    private void addReminder(MainActivity main) throws Exception {
        final View root = main.findViewById(R.id.content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "阳光花园");
            }
        });
        // The click listener sits on the card, not on the text, so the loop climbs parents from
        // the name until it reaches the card's id; the name must lie inside a card.
        View card = find(root, "阳光花园");
        while (card.getId() != R.id.item_task_card_view) {
            card = (View) card.getParent();
        }
        card.performClick();
        final Activity estate = next(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) estate.findViewById(R.id.house_name)).getText().toString().equals("阳光花园");
            }
        });
        // textview1 opens the popup of time wheels; the values are set wheel by wheel, with month
        // 1 being January, as the list later shows 2030-01-02.
        estate.findViewById(R.id.textview1).performClick();
        View wheels = popup().getContentView();
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        int[] values = {2030, 1, 2, 8, 30};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) wheels.findViewById(ids[i])).setValue(values[i]);
        }
        // Confirming must add the reminder, toast, and close the estate screen.
        wheels.findViewById(R.id.tv_ensure).performClick();
        waitForToast("已加入提醒事项");
        assertTrue(estate.isFinishing());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderListShowsAndDeletesReminderWithItsAlarm() throws Exception {
        MainActivity main = loginSurveyor();
        addReminder(main);
        Calendar at = Calendar.getInstance();
        // clear() drops the current time, including milliseconds, so set() gives exactly
        // 08:30:00.000 local time on 2030-01-02, which the alarm must match to the millisecond.
        at.clear();
        at.set(2030, Calendar.JANUARY, 2, 8, 30);
        assertEquals(at.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);

        main.findViewById(R.id.navigation_my).performClick();
        idle();
        main.findViewById(R.id.ll_my_reminder).performClick();
        Activity screen = next(main);
        ListView list = (ListView) screen.findViewById(R.id.reminder_lv);
        idle();
        // One reminder was added, so the list must have exactly one row, showing the name, the
        // district, the full time and the date label.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(list, "阳光花园"));
        assertTrue(shows(list, "西湖区"));
        assertTrue(shows(list, "2030-01-02 08:30"));
        assertTrue(shows(list, "01月02日"));

        View row = list.getChildAt(0); // a long press on the row
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f,
                row.getTop() + row.getHeight() / 2f, 0));
        // Idling two seconds with the finger still down, and no UP event, lets the long-press
        // timeout pass, so the delete dialog opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming must remove both the row and its scheduled alarm.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** Plays the alarm going off and the service it starts; returns the notification ReminderService posts. */
    private Notification fireReminder() throws Exception {
        // Fires the alarm that addReminder scheduled; its receiver must toast and start
        // ReminderService.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        waitForToast("您有新的任务");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services are recorded in order, and the loop drops the others until it reaches
        // ReminderService.
        while (!service.getComponent().getClassName().equals(ReminderService.class.getName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // AMap's own service
        }
        // startCommand(0, 1) passes start id 1, so a stopSelf id of 1 means the service stopped
        // itself after that very start.
        ReminderService posting = Robolectric.buildService(ReminderService.class, service).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(posting).getStopSelfId()); // done: nothing left to post again
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken to be the reminder, and its title must be the
        // estate name.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("阳光花园", n.extras.getString(Notification.EXTRA_TITLE));
        return n;
    }

    /** Taps the notification; returns the intent the tap starts, made explicit as Android resolves it. */
    private static Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent only records the activity it would start, which is read back
        // after idling.
        n.contentIntent.send();
        idle();
        return resolve(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent resolve(Intent intent) {
        // resolveActivity finds the activity the implicit intent would open; copying the intent
        // keeps its action and extras while setting that class explicitly.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void alarmNotifiesAndReminderDialogStartsSurvey() throws Exception {
        MainActivity main = loginSurveyor();
        addReminder(main);
        Intent open = tap(fireReminder());
        assertEquals(ReminderDialogActivity.class.getName(), open.getComponent().getClassName());
        ReminderDialogActivity dialog = Robolectric.buildActivity(ReminderDialogActivity.class, open).setup().get();
        assertTrue(shows(dialog.getWindow().getDecorView(), "阳光花园"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "西湖区"));
        dialog.findViewById(R.id.bt_reminder_notification_dialog_confirm).performClick();
        waitForToast("开始查勘");
        // The dialog's confirm must switch task 102 to going on the server.
        assertEquals("going", record("tasks", "task_id", "102").get("type").getAsString());

        Intent home = shadowOf(dialog).getNextStartedActivity();
        // dakaitype 77 is the flag the dialog hands to MainActivity; delivering that intent must
        // move the home pager to page 1.
        assertEquals(77, home.getIntExtra("dakaitype", 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home); // MainActivity is singleTask
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    @Test
    public void alarmWithNoScreenOpenGoesThroughMain() throws Exception {
        final List<Activity> started = new ArrayList<>();
        // The recorder keeps the activities that are currently started, so the test can stop all
        // of them and model a user who has left the app.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleRecorder(started));
        MainActivity main = loginSurveyor();
        addReminder(main);
        // The loop iterates over a copy, because each stop makes the recorder remove the activity
        // from started while the loop runs.
        for (Activity a : new ArrayList<>(started)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a); // the user leaves the app
        }
        // With no screen started, the app's count must be 0, which makes the tap go through
        // MainActivity.
        assertEquals(0, MApp.getInstance().count);
        Intent open = tap(fireReminder());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, open);
        // MainActivity, given the tapped intent, must itself open the reminder dialog and pass on
        // the task's id and name.
        Intent dialog = resolve(shadowOf(main).getNextStartedActivity());
        assertEquals(ReminderDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("102", dialog.getStringExtra("task_id"));
        assertEquals("阳光花园", dialog.getStringExtra("house_name"));
    }

    @Test
    public void feedbackNeedsOptionAndTextAndIsStored() throws Exception {
        MainActivity main = openMyTab();
        main.findViewById(R.id.ll_my_feedback).performClick();
        final FeedBackActivity screen = next(main);
        final ListView options = (ListView) screen.findViewById(R.id.feedback_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter stays null until the options arrive, and exactly five options are
                // expected.
                return options.getAdapter() != null && options.getAdapter().getCount() == 5
                        && shows(options, "加载速度慢");
            }
        });
        View submit = screen.findViewById(R.id.tv_main_logout);
        EditText text = (EditText) screen.findViewById(R.id.feedback_et);
        text.setText("列表偶尔卡顿");
        // Text without a ticked option is refused with a toast.
        submit.performClick();
        assertTrue(ShadowToast.showedToast("请选择"));

        text.setText("");
        // The ticks go to rows 1 and 2, while the text is now empty.
        options.getChildAt(1).findViewById(R.id.feedback_item_img).performClick();
        options.getChildAt(2).findViewById(R.id.feedback_item_img).performClick();
        // scrolled away and back, the rows are built again and keep their ticks
        options.setSelection(4);
        idle();
        options.setSelection(0);
        idle();
        // After the rows are built again, row 1 must still be ticked and row 0 still clear.
        assertTrue(options.getChildAt(1).findViewById(R.id.feedback_item_img).isSelected());
        assertFalse(options.getChildAt(0).findViewById(R.id.feedback_item_img).isSelected());
        submit.performClick();
        assertTrue(ShadowToast.showedToast("请输入"));
        // Neither refused submit may store anything on the server.
        assertEquals(0, server.data().getAsJsonArray("feedbacks").size());

        text.setText("列表偶尔卡顿");
        submit.performClick();
        waitForToast("上传成功");
        JsonObject stored = server.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("列表偶尔卡顿", stored.get("content").getAsString());
        // The ticked rows at positions 1 and 2 are stored as the strings "2" and "3" in a JSON
        // array.
        assertEquals("[\"2\",\"3\"]", stored.get("chooseItems").toString());
    }

    @Test
    public void settingsShowAndClearPictureCache() throws Exception {
        MainActivity main = openMyTab();
        File picture = new File(Environment.getExternalStorageDirectory(), "fangyicaiimg/headimg.png"); // where the app saves
        // 2048 zero bytes is 2048 / 1024 = 2.0 KB, the size the settings screen must show.
        write(picture, 2048);
        main.findViewById(R.id.img_my_setting).performClick();
        Activity screen = next(main);
        TextView size = (TextView) screen.findViewById(R.id.huancun_tv);
        assertEquals("2.0KB", size.getText().toString());
        screen.findViewById(R.id.ll_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog must toast, show 0KB and delete the picture.
        assertTrue(ShadowToast.showedToast("清除缓存成功"));
        assertEquals("0KB", size.getText().toString());
        assertFalse(picture.exists());
    }

    @Test
    public void reminderTimeTextParsesToLocalTime() {
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2030, Calendar.DECEMBER, 31, 23, 5);
        // getSecond must read the text as local time, equal to a cleared Calendar set to the same
        // fields.
        assertEquals(at.getTimeInMillis(), DateUtils.getSecond("2030-12-31 23:05"));
        assertEquals("今天", DateUtils.getTodayOrYesterday(System.currentTimeMillis()));
        // A time 24 hours back must read 昨天, while an older date is shown as month and day, e.g.
        // 12月31日.
        assertEquals("昨天", DateUtils.getTodayOrYesterday(System.currentTimeMillis() - 24L * 3600 * 1000));
        assertEquals("12月31日", DateUtils.getTodayOrYesterday(at.getTimeInMillis()));
    }

    @Test
    public void cacheSizeText() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "cache-size");
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(dir)); // missing folder: SettingActivity shows 0KB
        dir.mkdirs();
        // An empty folder reads the same as a missing one.
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(dir));
        write(new File(dir, "a.png"), 512);
        // 512 bytes is below 1024, so it stays in bytes with one decimal.
        assertEquals("512.0Byte", DataCleanManager.getCacheSize(dir));
        write(new File(dir, "sub/b.png"), 1024);
        // Files in subfolders count too: 512 + 1024 = 1536 bytes, which is 1536 / 1024 = 1.5KB.
        assertEquals("1.5KB", DataCleanManager.getCacheSize(dir));
        write(new File(dir, "c.png"), 3 * 1024 * 1024 / 2);
        // Adding 1572864 bytes gives 1574400, and 1574400 / 1048576 ≈ 1.501, shown as 1.5MB.
        assertEquals("1.5MB", DataCleanManager.getCacheSize(dir));
    }

    private static void write(File f, int bytes) throws Exception {
        // Parent folders are made first, so nested paths such as sub/b.png work; the content is
        // all zero bytes.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
    }

    /** Keeps the activities that are started and not stopped. */
    private static class LifecycleRecorder implements Application.ActivityLifecycleCallbacks {
        /**
         * The same list object the test holds, so the test sees changes at once.
         */
        private final List<Activity> started;

        LifecycleRecorder(List<Activity> started) {
            this.started = started;
        }

        @Override
        public void onActivityStarted(Activity a) {
            started.add(a);
        }

        @Override
        public void onActivityStopped(Activity a) {
            // remove uses equals, which for activities is identity, so only that instance leaves
            // the list.
            started.remove(a);
        }

        /**
         * The other lifecycle callbacks play no part in whether an activity counts as started.
         */
        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}
