/*
 * Checks the statistics tab, the team statistics screen and its list of surveyors against figures
 * the test computes itself from the server's data. tasks() filters the server's task list by user,
 * state and date period, counts() tallies the result per state, and pie() reads the chart values
 * back so the two can be compared. clickAndLoad and waitLoaded hold off the checks until the
 * screen's loading dialog has closed. Some tests change the server's data while holding its lock,
 * before or during the run.
 */
package com.obbetro.fangyicai;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.StatisticsBossActivity;
import com.obbetro.fangyicai.activity.settingup.StatisticsBossPeopleActivity;
import com.obbetro.fangyicai.fragment.StatisticsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistics tab, the team statistics (boss icon) and its list of every surveyor. */
public class StatisticsTest extends AppTestBase {

    /**
     * This order fixes the indexes used by counts(): 0 wait, 1 going, 2 complete. The pie entries
     * and the row columns are compared in the same order.
     */
    private static final List<String> STATES = Arrays.asList("wait", "going", "complete");

    /**
     * The yyyy-MM-dd format makes string comparison in tasks() follow date order.
     */
    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** First day of the period a timeType names: "1" today, "2" this week (from Monday), "3" this month. */
    private static String from(String timeType) {
        Calendar c = Calendar.getInstance();
        if (timeType.equals("2")) {
            // Steps back to Monday. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (dow + 5)
            // % 7 gives 0 for Monday (2), 2 for Wednesday (4) and 6 for Sunday (1).
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (timeType.equals("3")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return day(c);
    }

    /** The server's tasks of these users, in the three states, dated in the period. */
    private List<JsonObject> tasks(String timeType, String... users) {
        List<JsonObject> out = new ArrayList<>();
        String today = day(Calendar.getInstance());
        for (JsonElement e : server.data().getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String d = t.get("date").getAsString();
            // Both bounds are inclusive, tasks dated after today are left out, and states outside
            // STATES are ignored.
            if (Arrays.asList(users).contains(t.get("user").getAsString()) && STATES.contains(t.get("type").getAsString())
                    && d.compareTo(from(timeType)) >= 0 && d.compareTo(today) <= 0) {
                out.add(t);
            }
        }
        return out;
    }

    /** How many of the tasks wait, are going, are complete. */
    private static int[] counts(List<JsonObject> tasks) {
        int[] n = new int[3];
        for (JsonObject t : tasks) {
            // indexOf cannot return -1 here, because tasks() has already kept only the three
            // states.
            n[STATES.indexOf(t.get("type").getAsString())]++;
        }
        return n;
    }

    private static int[] pie(PieChart chart) {
        List<Entry> entries = chart.getData().getDataSet().getYVals();
        int[] n = new int[entries.size()];
        for (int i = 0; i < n.length; i++) {
            // Chart values are read in data-set order and cast to int.
            n[i] = (int) entries.get(i).getVal();
        }
        return n;
    }

    /** Clicks the view and waits until the loading dialog the screen shows for its request is gone. */
    private void clickAndLoad(View view) throws Exception {
        view.performClick();
        waitLoaded();
    }

    private void waitLoaded() throws Exception {
        // Captures the latest dialog at call time, taken to be the loading dialog the click just
        // opened; if it has already closed, the wait ends at once.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** Opens the statistics tab through the bottom navigation and waits for its first load; returns its view. */
    private View statisticsTab(MainActivity main) throws Exception {
        main.findViewById(R.id.navigation_statistics).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) {
                waitLoaded();
                return f.getView();
            }
        }
        // Reached only when no StatisticsFragment is attached after the tab click.
        throw new AssertionError("no statistics tab");
    }

    private static String[] names(ListView list) {
        String[] out = new String[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            // Builds each row fresh, with no view to reuse, to read the surveyor's name.
            View row = list.getAdapter().getView(i, null, list);
            out[i] = ((TextView) row.findViewById(R.id.statistics_user_name)).getText().toString();
        }
        return out;
    }

    @Test
    public void statisticsTabShowsEachPeriodFromTheServer() throws Exception {
        MainActivity main = loginSurveyor();
        View tab = statisticsTab(main);
        Calendar now = Calendar.getInstance();
        // The header shows the date, the weekday name and Calendar's week of the year, all in the
        // default locale.
        assertEquals(day(now) + " " + new SimpleDateFormat("EEEE").format(now.getTime()) + " 第"
                + now.get(Calendar.WEEK_OF_YEAR) + "周", ((TextView) tab.findViewById(R.id.datetv)).getText().toString());
        PieChart chart = (PieChart) tab.findViewById(R.id.pie_chart1);
        ListView list = (ListView) tab.findViewById(R.id.statistics_lv);

        // The button ids are listed in reverse order so that they line up with the labels and with
        // the timeTypes "1", "2" and "3".
        int[] buttons = {R.id.bt_bt3, R.id.bt_bt2, R.id.bt_bt1};
        String[] labels = {"今日", "本周", "本月"};
        String[] timeTypes = {"1", "2", "3"};
        for (int i = 0; i < buttons.length; i++) {
            RadioButton button = (RadioButton) tab.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            clickAndLoad(button);
            List<JsonObject> tasks = tasks(timeTypes[i], "surveyor1");
            int[] n = counts(tasks);
            assertArrayEquals(labels[i], n, pie(chart));
            assertEquals("应查勘量\n" + (n[0] + n[1] + n[2]) + "(笔)", chart.getCenterText().toString());
            // one row per date, newest (today) first
            TreeSet<String> dates = new TreeSet<>();
            for (JsonObject t : tasks) {
                dates.add(t.get("date").getAsString());
            }
            // The list has one row per distinct task date in the period, counted with a TreeSet.
            assertEquals(dates.size(), list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            // The first row must always show today, with today's counts, whichever period is
            // selected.
            int[] today = counts(tasks("1", "surveyor1"));
            assertTrue(shows(row, day(now)));
            int[] ids = {R.id.statistics_to, R.id.statistics_in, R.id.statistics_have};
            for (int k = 0; k < ids.length; k++) {
                assertEquals(today[k] + "", ((TextView) row.findViewById(ids[k])).getText().toString());
            }
        }

        // nothing in the period: the placeholder ring and no rows
        synchronized (server) {
            server.data().add("tasks", new JsonArray());
        }
        clickAndLoad(tab.findViewById(R.id.bt_bt3));
        assertEquals("暂时没有统计数据", chart.getCenterText().toString());
        assertArrayEquals(new int[]{0, 0, 0}, pie(chart));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void teamStatisticsShowTotalsTopTwoAndEverySurveyor() throws Exception {
        MainActivity main = loginSurveyor();
        statisticsTab(main).findViewById(R.id.img_main_add).performClick();
        StatisticsBossActivity boss = next(main);
        waitLoaded();
        // The team figures cover both surveyors' tasks for this month.
        int[] team = counts(tasks("3", "surveyor1", "surveyor2"));
        int total = team[0] + team[1] + team[2];
        PieChart chart = (PieChart) boss.findViewById(R.id.pie_chart1);
        assertArrayEquals(team, pie(chart));
        Spanned centre = (Spanned) chart.getCenterText();
        assertEquals("应查勘量\n" + total + "(笔)", centre.toString());
        // the count is styled as a whole, from its first digit to the end
        boolean countStyled = false;
        for (ForegroundColorSpan span : centre.getSpans(0, centre.length(), ForegroundColorSpan.class)) {
            // Looks for a black span that starts at or before the first digit of the total and
            // runs to the end of the text.
            countStyled |= span.getForegroundColor() == 0xff000000 && centre.getSpanStart(span) <= "应查勘量\n".length()
                    && centre.getSpanEnd(span) == centre.length();
        }
        assertTrue(countStyled);

        // surveyor1 has at least as many finished as surveyor2 (a tie keeps the server's order)
        int[] first = counts(tasks("3", "surveyor1"));
        assertEquals("张勘查", text(boss, R.id.username));
        assertEquals("应查勘量" + (first[0] + first[1] + first[2]) + "(笔)", text(boss, R.id.textview));
        assertEquals(first[2] + "笔", text(boss, R.id.have_survey_tv));
        assertEquals("李勘查", text(boss, R.id.username1));

        boss.findViewById(R.id.statistics_more).performClick();
        StatisticsBossPeopleActivity people = next(boss);
        waitLoaded();
        ListView list = (ListView) people.findViewById(R.id.lv_people);
        assertArrayEquals(new String[]{"张勘查", "李勘查"}, names(list));
        // The sort button starts on ascending, and one click reverses the list.
        assertEquals("升序", text(people, R.id.tv_main_logout));
        people.findViewById(R.id.tv_main_logout).performClick();
        assertArrayEquals(new String[]{"李勘查", "张勘查"}, names(list));

        // a team of one: its surveyor, then an empty row
        record("users", "user_name", "surveyor2").addProperty("boss", "boss2");
        clickAndLoad(boss.findViewById(R.id.bt_bt1));
        assertEquals("张勘查", text(boss, R.id.username));
        assertEquals("", text(boss, R.id.username1));
        assertEquals("应查勘量0(笔)", text(boss, R.id.textview1));
    }

    private static JsonObject task(int id, String user, String type) {
        JsonObject t = new JsonObject();
        t.addProperty("task_id", String.valueOf(id));
        t.addProperty("houses_id", "101");
        t.addProperty("user", user);
        t.addProperty("type", type);
        // Every task is dated today, so it falls inside every period.
        t.addProperty("date", day(Calendar.getInstance()));
        return t;
    }

    @Test
    public void teamIsSortedByFinishedWithRoundedPercentages() throws Exception {
        synchronized (server) {
            // The third surveyor is copied from the second user and given a new uid, username and
            // name.
            JsonObject third = server.data().getAsJsonArray("users").get(1).getAsJsonObject().deepCopy();
            third.addProperty("uid", "9");
            third.addProperty("user_name", "surveyor3");
            third.addProperty("name", "赵勘查");
            server.data().getAsJsonArray("users").add(third);
            // finished: 张 1 of 3, 李 3 of 3, 赵 2 of 3; the server lists them 张, 李, 赵
            JsonArray tasks = new JsonArray();
            for (String[] t : new String[][]{{"surveyor1", "wait"}, {"surveyor1", "going"}, {"surveyor1", "complete"},
                    {"surveyor2", "complete"}, {"surveyor2", "complete"}, {"surveyor2", "complete"},
                    {"surveyor3", "wait"}, {"surveyor3", "complete"}, {"surveyor3", "complete"}}) {
                // Task ids start at 900 and rise with the array size (900, 901, …).
                tasks.add(task(900 + tasks.size(), t[0], t[1]));
            }
            server.data().add("tasks", tasks);
        }
        MainActivity main = loginSurveyor();
        statisticsTab(main).findViewById(R.id.img_main_add).performClick();
        StatisticsBossActivity boss = next(main);
        waitLoaded();
        assertEquals("李勘查", text(boss, R.id.username));
        // Completed shares are 3/3 → "100.0%", 2/3 → "66.67%" and 1/3 → "33.33%", so at most two
        // decimals are shown.
        assertEquals("100.0%", text(boss, R.id.have_survey_percent_tv));
        assertEquals("赵勘查", text(boss, R.id.username1));
        assertEquals("33.33%", text(boss, R.id.new_task_percent_tv1));
        assertEquals("66.67%", text(boss, R.id.have_survey_percent_tv1));

        boss.findViewById(R.id.statistics_more).performClick();
        StatisticsBossPeopleActivity people = next(boss);
        waitLoaded();
        ListView list = (ListView) people.findViewById(R.id.lv_people);
        assertArrayEquals(new String[]{"李勘查", "赵勘查", "张勘查"}, names(list));
        // surveyor1 has one task in each state, so all three of its percentages are 1/3.
        View last = list.getAdapter().getView(2, null, list);
        for (int id : new int[]{R.id.new_task_percent_tv, R.id.on_survey_percent_tv, R.id.have_survey_percent_tv}) {
            assertEquals("33.33%", ((TextView) last.findViewById(id)).getText().toString());
        }
        // The ascending sort puts the fewest completed first.
        people.findViewById(R.id.tv_main_logout).performClick();
        assertArrayEquals(new String[]{"张勘查", "赵勘查", "李勘查"}, names(list));
    }
}
