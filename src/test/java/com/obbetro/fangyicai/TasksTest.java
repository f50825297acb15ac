/*
 * Robolectric tests that drive the app's estate task screens against the test server kept by
 * AppTestBase, whose JSON (server.data()) a test edits to change what the app gets on its next
 * request. Most tests log in as a surveyor, then reach screens by clicking and take the started
 * activity with next(...), so the order of clicks decides which screen is checked. Rows are found
 * by scrolling a RecyclerView through every adapter position and looking for shown text, and a
 * badge is compared by the resource id its drawable was made from. Wheels are turned through turn,
 * which also calls the change listener that setValue alone skips. Preferences such as the Token
 * are changed mid-test to make the server refuse a request, then put back.
 */
package com.obbetro.fangyicai;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.task.AddHousesActivity;
import com.obbetro.fangyicai.activity.task.HaveHousesActivity;
import com.obbetro.fangyicai.activity.task.HousesInfoToActivity;
import com.obbetro.fangyicai.activity.task.InHousesActivity;
import com.obbetro.fangyicai.activity.task.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTestBase {

    @Test
    public void tabsListTenAtATimeRefreshOnPullAndOpenTheirScreens() throws Exception {
        MainActivity main = loginSurveyor();
        final RecyclerView wait = list(main, 0);
        waitForRow(wait, "阳光花园");
        // findRow scrolls through every adapter position, so null means 丽景湾 is not among the
        // loaded rows at all, not merely off screen.
        assertNull(findRow(wait, "丽景湾"));
        assertRow(wait, "翠湖苑", R.mipmap.task_tosurvey, "未定位");
        assertRow(wait, "锦绣华庭", R.mipmap.task_tosurvey, "已定位");

        // Only the server's copy is renamed, so the list shows 阳光新苑 only after the app asks the
        // server again.
        server.data().getAsJsonArray("estates").get(0).getAsJsonObject().addProperty("houses_name", "阳光新苑");
        // This also asserts the old name is still shown, so the new name can only come from the
        // refresh below.
        row(wait, "阳光花园"); // back at the top
        pull(page(main, 0).getView().findViewById(R.id.refresh_view), true);
        waitForRow(wait, "阳光新苑");

        // Scrolling far past the end brings the last row into view, which is what asks for the
        // next page holding 丽景湾.
        wait.scrollBy(0, 100000);
        waitForRow(wait, "丽景湾");
        clickRow(wait, "阳光新苑");
        assertTrue(next(main) instanceof HousesInfoToActivity);

        selectTab(main, 1);
        // In-survey rows carry two more labels than to-survey rows, each checked as shown text
        // inside the same row.
        assertRow(waitForRow(list(main, 1), "海景花园"), "海景花园", R.mipmap.task_insurvey, "2栋", "2张", "已定位");
        clickRow(list(main, 1), "海景花园");
        assertTrue(next(main) instanceof InHousesActivity);
        selectTab(main, 2);
        assertRow(waitForRow(list(main, 2), "枫林晚苑"), "枫林晚苑", R.mipmap.task_havasurvey, "1栋", "2张", "已定位");
        clickRow(list(main, 2), "枫林晚苑");
        assertTrue(next(main) instanceof HaveHousesActivity);
    }

    @Test
    public void searchListsEstatesOfEveryStateWithBadgeAndOpensTheirScreens() throws Exception {
        MainActivity main = loginSurveyor();
        main.findViewById(R.id.img_main_search).performClick();
        SearchActivity search = next(main);
        EditText key = search.findViewById(R.id.et_search);
        // The search runs on Enter, so both the down and the up key events are sent as a keyboard
        // would.
        key.setText("城");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final RecyclerView list = waitForRow((RecyclerView) search.findViewById(R.id.survey_recycler), "绿城桂花园");
        // Exactly three matches, one per task state, each checked below by its badge.
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(list, "绿城桂花园", R.mipmap.task_tosurvey, "未定位");
        assertRow(list, "世纪新城", R.mipmap.task_insurvey, "已定位");
        assertRow(list, "银泰城", R.mipmap.task_havasurvey, "已定位");

        // the unlocated estate moves to the last row, bound again where a located one was
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        JsonObject moved = record("tasks", "houses_id", "115");
        tasks.remove(moved);
        tasks.add(moved);
        pull(search.findViewById(R.id.refresh_view), true);
        // Position 2 was bound to a located estate before the refresh, so waiting on child 2 makes
        // the next assertRow test a reused row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list.getChildAt(2), "绿城桂花园");
            }
        });
        // Fails if binding a reused row keeps the located label or another state's badge from the
        // estate it showed before.
        assertRow(list, "绿城桂花园", R.mipmap.task_tosurvey, "未定位");

        clickRow(list, "绿城桂花园");
        assertTrue(next(search) instanceof HousesInfoToActivity);
        clickRow(list, "世纪新城");
        assertTrue(next(search) instanceof InHousesActivity);
        clickRow(list, "银泰城");
        assertTrue(next(search) instanceof HaveHousesActivity);
    }

    @Test
    public void addEstateRefusesEmptyFieldsThenListsItOnInSurveyTab() throws Exception {
        MainActivity main = loginSurveyor();
        main.findViewById(R.id.img_main_add).performClick();
        AddHousesActivity add = next(main);
        // With every field empty only the name error is expected, then with a name only the region
        // error, so the name is checked first.
        add.findViewById(R.id.bt_confirm).performClick();
        waitForToast("楼盘名不能为空");
        ((EditText) add.findViewById(R.id.et_house_name)).setText("新月花园");
        add.findViewById(R.id.bt_confirm).performClick();
        waitForToast("行政区不能为空");

        add.findViewById(R.id.ll_type_next).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list);
        // Position 2 is the third entry of the type popup, which the next line expects to be 商铺.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals("商铺", ((TextView) add.findViewById(R.id.tv_house_type)).getText().toString());

        add.findViewById(R.id.ll_next).performClick();
        // Worked path, as the region test shows: province index 1 is 浙江省, its city index 1 is 宁波市,
        // whose district index 1 is 江北区, stored below as area code 330205.
        NumberPicker[] wheels = regionWheels();
        turn(wheels[0], 1);
        turn(wheels[1], 1);
        turn(wheels[2], 1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("江北区", ((TextView) add.findViewById(R.id.tv_administrative_region)).getText().toString());

        add.findViewById(R.id.bt_confirm).performClick();
        waitForToast("创建楼盘成功");
        // Back on the main screen the in-survey tab must be selected and list the new estate, as
        // asserted next.
        backHome(add, main);
        waitForRow(list(main, 1), "新月花园");
        assertEquals(1, ((TabLayout) main.findViewById(R.id.home_tablayout)).getSelectedTabPosition());
        // The server record proves the chosen type and district code were sent, not just shown.
        JsonObject created = record("estates", "houses_name", "新月花园");
        assertEquals("330205", created.get("area_code").getAsString());
        assertEquals("商铺", created.get("houses_type").getAsString());
    }

    @Test
    public void estateToSurveyShowsDetailsRemindsAtChosenTimeAndStartsSurvey() throws Exception {
        MainActivity main = loginSurveyor();
        clickRow(waitForRow(list(main, 0), "阳光花园"), "阳光花园");
        HousesInfoToActivity info = next(main);
        final EditText address = info.findViewById(R.id.houses_address);
        // The details load from the server after the screen opens, so the test waits for the
        // address text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return address.getText().toString().equals("西湖区示范路10号");
            }
        });
        assertTrue(shows(info.findViewById(R.id.house_name), "阳光花园"));
        // A typed key leaves the address unchanged, so the field does not take input.
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("西湖区示范路10号", address.getText().toString());

        info.findViewById(R.id.textview1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A year ahead keeps the chosen time in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        int[] values = {year, 3, 15, 9, 30};
        for (int i = 0; i < ids.length; i++) {
            turn((NumberPicker) popup.findViewById(ids[i]), values[i]);
        }
        popup.findViewById(R.id.tv_ensure).performClick();
        waitForToast("已加入提醒事项");
        // The picker values 3, 15, 9 and 30 are expected back zero padded, e.g. next year plus
        // "-03-15 09:30".
        String time = year + "-03-15 09:30";
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("reminder.db", 0, null);
        // Task 102 is the task row of 阳光花园; the reminder is stored under its id with name and
        // time.
        Cursor c = db.rawQuery("select HOUSESNAME, REMINDERTIME from time where TASK_ID = ?", new String[]{"102"});
        assertTrue(c.moveToFirst());
        assertEquals("阳光花园", c.getString(0));
        assertEquals(time, c.getString(1));
        c.close();
        db.close();
        main.findViewById(R.id.navigation_my).performClick();
        idle();
        main.findViewById(R.id.ll_my_reminder).performClick();
        Activity reminders = next(main);
        assertTrue(shows(reminders.getWindow().getDecorView(), time));
        main.findViewById(R.id.navigation_main).performClick();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // GregorianCalendar months start at 0, hence Calendar.MARCH for the picker's 3; the alarm
        // must fire at that local time.
        assertEquals(new GregorianCalendar(year, Calendar.MARCH, 15, 9, 30).getTimeInMillis(),
                shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        clickRow(list(main, 0), "阳光花园");
        info = next(main);
        // textview2 asks for confirmation first; only the dialog's positive button starts the
        // survey.
        info.findViewById(R.id.textview2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("开始查勘");
        // The server task turns to "going", which is why the estate then appears on the in-survey
        // tab.
        assertEquals("going", record("tasks", "task_id", "102").get("type").getAsString());
        backHome(info, main);
        waitForRow(list(main, 1), "阳光花园");
    }

    @Test
    public void regionPickerStartsAtTheUsersLocationAndItsListsFollowTheFirst() throws Exception {
        prefs().edit().putBoolean("is_first", false).commit();
        LoginActivity login = launch();
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setAdCode("440305");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        // The fix is handed straight to the login screen's listener before signing in, so the app
        // records 深圳市 南山区 as the user's place.
        login.mLocationListener.onLocationChanged(fix);
        ((EditText) login.findViewById(R.id.et_username)).setText("surveyor1");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        MainActivity main = waitForNext(login);
        main.findViewById(R.id.img_main_add).performClick();
        AddHousesActivity add = next(main);
        add.findViewById(R.id.ll_next).performClick();

        NumberPicker[] wheels = regionWheels();
        // The picker opens on the user's province, city and district rather than on the first
        // entries.
        assertEquals("广东省 深圳市 南山区", chosen(wheels));
        assertEquals("[福田区, 南山区]", Arrays.toString(wheels[2].getDisplayedValues()));
        // Each province turn reloads the city list, and each city turn reloads the district list.
        turn(wheels[0], 1);
        assertEquals("[杭州市, 宁波市]", Arrays.toString(wheels[1].getDisplayedValues()));
        assertEquals("[上城区, 西湖区]", Arrays.toString(wheels[2].getDisplayedValues()));
        turn(wheels[1], 1);
        assertEquals("[海曙区, 江北区]", Arrays.toString(wheels[2].getDisplayedValues()));
        turn(wheels[0], 0);
        assertEquals("[北京市]", Arrays.toString(wheels[1].getDisplayedValues()));
        // Turning back to 北京市 resets the city and district wheels to index 0, so their old indexes
        // do not carry over.
        assertEquals("北京市 北京市 东城区", chosen(wheels));
        assertEquals("[东城区, 西城区, 朝阳区]", Arrays.toString(wheels[2].getDisplayedValues()));
    }

    /**
     * Joins each wheel's displayed value at its current index with spaces; an empty district gives
     * a trailing space, as in "浙江省 舟山市 ".
     */
    private static String chosen(NumberPicker[] wheels) {
        StringBuilder sb = new StringBuilder();
        for (NumberPicker w : wheels) {
            sb.append(sb.length() > 0 ? " " : "").append(w.getDisplayedValues()[w.getValue()]);
        }
        return sb.toString();
    }

    /** Turns a wheel to the value, telling its listener as a user's scroll does. */
    private static void turn(NumberPicker wheel, int value) {
        // The old value is read before setValue so the listener gets the real before and after
        // values.
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
        if (l != null) {
            l.onValueChange(wheel, old, value);
        }
    }

    /**
     * getItem is the app adapter's own method; callers use the returned fragment's view, so it
     * must be the page the pager shows.
     */
    private static Fragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static RecyclerView list(MainActivity main, int index) {
        return page(main, index).getView().findViewById(R.id.survey_recycler);
    }

    /**
     * Returns the same list so a call can be chained, as in clickRow(waitForRow(...), name).
     */
    private RecyclerView waitForRow(final RecyclerView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findRow(list, text) != null;
            }
        });
        return list;
    }

    private static void selectTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.home_tablayout);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    /** The row that shows the text, scrolled into view, or null. */
    private static View findRow(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Each position is scrolled to and the looper idled so the row is laid out and bound
            // before its children are searched; the list is left at the found row or at the end.
            list.scrollToPosition(p);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String text) {
        View row = findRow(list, text);
        assertNotNull("no row " + text, row);
        return row;
    }

    private static void clickRow(RecyclerView list, String text) {
        row(list, text).findViewById(R.id.item_task_card_view).performClick();
    }

    /** The row shows the state's badge and the labels. */
    private static void assertRow(RecyclerView list, String name, int badge, String... labels) {
        View row = row(list, name);
        ImageView type = row.findViewById(R.id.task_type);
        // Compares the badge by the resource id its drawable was created from; name is the failure
        // message.
        assertEquals(name, badge, shadowOf(type.getDrawable()).getCreatedFromResId());
        for (String label : labels) {
            assertTrue(name + " " + label, shows(row, label));
        }
    }


    @Test
    public void aLoadMoreTheServerRefusedIsAskedForAgain() throws Exception {
        JsonArray buildings = server.data().getAsJsonArray("buildings");
        // Ten copies of building 139 named 2栋 to 11栋, with ids made as "9" + i (i = 10 gives
        // "910"), so the building list needs a second page to show 11栋.
        for (int i = 2; i <= 11; i++) {
            JsonObject b = record("buildings", "build_id", "139").deepCopy();
            b.addProperty("build_id", "9" + i);
            b.addProperty("build_name", i + "栋");
            buildings.add(b);
        }
        MainActivity main = loginSurveyor();
        loadMoreAfterARefusal(page(main, 0).getView(), waitForRow(list(main, 0), "阳光花园"), "丽景湾");

        selectTab(main, 2);
        clickRow(waitForRow(list(main, 2), "枫林晚苑"), "枫林晚苑");
        HaveHousesActivity have = next(main);
        loadMoreAfterARefusal(root(have), waitForRow((RecyclerView) have.findViewById(R.id.particularsin_recycler), "1栋"),
                "11栋");

        // Marking every task "going" puts them all on the in-survey tab, enough rows for a second
        // page reaching 江南名府.
        for (JsonElement t : server.data().getAsJsonArray("tasks")) {
            t.getAsJsonObject().addProperty("type", "going");
        }
        selectTab(main, 1);
        pull(page(main, 1).getView().findViewById(R.id.refresh_view), true);
        loadMoreAfterARefusal(page(main, 1).getView(), waitForRow(list(main, 1), "阳光花园"), "江南名府");
    }

    /** A load-more fails (the session expired), then a pull-up at the bottom still brings the second page's row. */
    private void loadMoreAfterARefusal(View screen, RecyclerView list, String second) throws Exception {
        // The real token is kept so it can be restored once the refused load has been seen.
        String token = prefs().getString("Token", "");
        prefs().edit().putString("Token", "expired").commit();
        // Clearing earlier toasts lets the wait below see only the toast from this refused load.
        ShadowToast.reset();
        list.scrollBy(0, 100000);
        pull(screen.findViewById(R.id.refresh_view), false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        prefs().edit().putString("Token", token).commit();
        // This second pull-up loads only if the failed load did not leave the list marked as still
        // loading.
        pull(screen.findViewById(R.id.refresh_view), false);
        waitForRow(list, second);
    }

    @Test
    public void regionPickersTakePlacesWithoutCountiesOrCitiesAndAnUnlistedSavedPlace() throws Exception {
        JsonArray areas = server.data().getAsJsonArray("areas");
        // 舟山市 has no district list and 台湾省 has no city list, the two gaps the pickers must take.
        areas.get(1).getAsJsonObject().getAsJsonArray("city").add(new JsonParser().parse("{\"title\": \"舟山市\"}"));
        areas.add(new JsonParser().parse("{\"title\": \"台湾省\"}"));
        MainActivity main = loginSurveyor();
        // The saved place is one the server's region list does not hold; the picker must still
        // open.
        prefs().edit().putString("Area", "810000").putString("provinceinfo", "香港特别行政区")
                .putString("cityinfo", "香港").putString("districtinfo", "中西区").commit();
        main.findViewById(R.id.img_main_add).performClick();
        AddHousesActivity add = next(main);
        add.findViewById(R.id.ll_next).performClick();
        NumberPicker[] wheels = regionWheels();
        turn(wheels[0], 1);
        turn(wheels[1], 2);
        assertEquals("浙江省 舟山市 ", chosen(wheels));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming a place without a district leaves the region text empty.
        assertEquals("", text(add, R.id.tv_administrative_region));

        selectTab(main, 1);
        clickRow(waitForRow(list(main, 1), "海景花园"), "海景花园");
        InHousesActivity in = next(main);
        in.findViewById(R.id.item_house).performClick();
        final Activity form = next(in);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form loads its saved region from the server, so the test waits for 西湖区
                // before opening the picker.
                return text(form, R.id.administrative_region).equals("西湖区");
            }
        });
        form.findViewById(R.id.administrative_region).performClick();
        wheels = regionWheels();
        turn(wheels[0], 3);
        // Confirming after the province turn keeps 西湖区, so a choice without a full place does not
        // replace the shown region.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("西湖区", text(form, R.id.administrative_region));
    }


    @Test
    public void searchAnswersAPullBeforeEnter() throws Exception {
        MainActivity main = loginSurveyor();
        main.findViewById(R.id.img_main_search).performClick();
        SearchActivity search = next(main);
        ((EditText) search.findViewById(R.id.et_search)).setText("城");
        // A pull-down with the key typed but Enter never pressed must still search with it.
        pull(search.findViewById(R.id.refresh_view), true);
        waitForRow((RecyclerView) search.findViewById(R.id.survey_recycler), "绿城桂花园");
    }

    @Test
    public void aPageThatIsNotJsonIsAFailedLoad() throws Exception {
        MainActivity main = loginSurveyor();
        selectTab(main, 1);
        waitForRow(list(main, 1), "海景花园");
        // Until stopped, requests get an HTML page instead of JSON, as a network that wants a
        // sign-in page would answer.
        HttpServer portal = portal("<html>请先登录无线网络</html>");
        try {
            selectTab(main, 2);
            pull(page(main, 2).getView().findViewById(R.id.refresh_view), true);
            // A list refresh that gets HTML shows this load error rather than emptying the list or
            // failing.
            waitForToast("当前网络不稳定,加载不出来");
            clickRow(list(main, 1), "海景花园");
            InHousesActivity in = next(main);
            // The detail screen shows its own load error for the same page.
            waitForToast("当前网络不稳定,加载失败");
            in.findViewById(R.id.house_finish).performClick();
            idle();
        } finally {
            // Runs even when an assertion fails, so the normal test server is running again
            // afterwards.
            portal.stop(0);
            startServer();
        }
    }
}
