/*
 * Robolectric tests that log in as a surveyor, open the My tab and follow its rows. The manual and
 * about-us rows must load a page from the configured server. The rate-us row must either show a
 * toast or send a market intent. The undone row must list revoked tasks one page at a time and
 * open their details. Every test starts from myTab. The undone test first edits the shared server
 * data, so that the list has enough rows to need a second page.
 */
package com.obbetro.fangyicai;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.settingup.AboutUsActivity;
import com.obbetro.fangyicai.activity.settingup.UndoneActivity;
import com.obbetro.fangyicai.activity.task.HousesInfoHaveActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's pages: operation manual, about us, rate us, and the revoked (未完成) estates. */
public class MyPagesTest extends AppTestBase {

    /** Logs in and opens the My tab through the bottom navigation. */
    private MainActivity myTab() throws Exception {
        MainActivity main = loginSurveyor();
        main.findViewById(R.id.navigation_my).performClick();
        // Idling after the click lets the tab switch and its fragment settle before callers look
        // up the tab's rows.
        idle();
        return main;
    }

    /**
     * Reads the whole response of a plain URL connection into memory and decodes it, so the test
     * can check the real page the WebView was only told to load.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; each pass copies up to
        // 4096 bytes.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoding once at the end, not per chunk, keeps a multi-byte UTF-8 character that
        // straddles two chunks intact.
        return out.toString("UTF-8");
    }

    @Test
    public void manualAndAboutUsShowTheServersPages() throws Exception {
        MainActivity main = myTab();
        // rows and titles are parallel arrays: index i pairs a row with the title its page must
        // show, e.g. index 1 pairs the about-us row with 关于我们.
        int[] rows = {R.id.ll_my_operation_manual, R.id.ll_my_about_us};
        String[] titles = {"操作手册", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            AboutUsActivity page = next(main);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // The URL must start with server_url plus a slash, so a page from another host makes
            // the assertion fail, with the URL as its message.
            assertTrue(url, url.startsWith(main.getString(R.string.server_url) + "/"));
            // The heading check proves that the server really serves the page for that title, not
            // just that some URL was loaded.
            assertTrue(fetch(url).contains("<h3>" + titles[i] + "</h3>"));
        }
    }

    @Test
    public void rateUsOpensTheMarketOrToldThereIsNone() throws Exception {
        MainActivity main = myTab();
        // With checkActivities on, starting an intent that nothing resolves fails, so the first
        // click, with no store registered, must take the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.ll_my_five_star).performClick();
        assertTrue(ShadowToast.showedToast("您的手机没有安装Android应用市场"));

        // Registering a ResolveInfo for exactly this market intent lets the second click resolve
        // it and start it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obbetro.fangyicai"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        main.findViewById(R.id.ll_my_five_star).performClick();
        // The started intent is only recorded, so its action and data can be compared with the
        // market link.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("market://details?id=com.obbetro.fangyicai", sent.getDataString());
    }

    @Test
    public void undoneListsRevokedEstatesByPagesAndOpensDetails() throws Exception {
        // eleven of surveyor1's tasks revoked: a page of ten and a second page of one
        List<String> names = new ArrayList<>();
        // The edits are made while holding the server object's monitor, so any code synchronizing
        // on it waits until all eleven tasks are changed.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                // Only the first eleven of surveyor1's tasks are changed; names keeps their estate
                // names in the order of the tasks array, which the later asserts expect the list
                // to follow.
                if (names.size() < 11 && t.get("user").getAsString().equals("surveyor1")) {
                    t.addProperty("type", "revoked");
                    // The shown name comes from the estates record whose houses_id matches the
                    // task, not from the task itself.
                    names.add(record("estates", "houses_id", t.get("houses_id").getAsString()).get("houses_name").getAsString());
                }
            }
        }
        MainActivity main = myTab();
        main.findViewById(R.id.ll_my_undone).performClick();
        UndoneActivity undone = next(main);
        final RecyclerView rv = (RecyclerView) undone.findViewById(R.id.survey_recycler);
        // Exactly ten rows from eleven revoked tasks confirms that the first page is cut at ten.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 10;
            }
        });
        assertTrue(shows(rv.getChildAt(0), names.get(0)));

        rv.scrollBy(0, 100000); // at the end of the list the user pulls up: the next page is asked for
        pull(undone.findViewById(R.id.refresh_view), false);
        // Eleven rows after the pull means the second page added exactly the one task left over.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 11;
            }
        });
        // Position 10 is the eleventh row; scrolling to it and idling makes it laid out, since
        // findViewHolderForAdapterPosition gives null for a row that has no view.
        rv.scrollToPosition(10);
        idle();
        RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(10);
        assertTrue(shows(last.itemView, names.get(10)));

        // The click must open the details of that same estate, which the wait checks through
        // house_name.
        last.itemView.performClick();
        final HousesInfoHaveActivity details = next(undone);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(details.findViewById(R.id.house_name), names.get(10));
            }
        });
    }
}
