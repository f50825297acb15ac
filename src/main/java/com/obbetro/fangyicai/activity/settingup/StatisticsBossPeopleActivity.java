/*
 * Shows a boss's per-person statistics list for the period passed in the intent extra "timeType".
 * The activity posts that value with the auth headers to the statistics endpoint. On result code
 * 100 it appends the survey entries to the shared list, sorts them by haveSurvey from highest to
 * lowest, and binds a fresh adapter. The title bar's right text then toggles the order by
 * reversing that same list in place, and the left image closes the screen.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.StaisticsBossPeopleAdapter;
import com.obbetro.fangyicai.bean.StatisticsForBossBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 说明：boss查看个人统计
 */

public class StatisticsBossPeopleActivity extends BaseActivity {

    /**
     * Used as the back button: its image is replaced with title_black and a click on it calls
     * finish().
     */
    private ImageView img_main_search;
    /**
     * A single list is shared by the network callback and onClick; its order is changed in place
     * by both the sort and the reverse.
     */
    private List<StatisticsForBossBean.DataBean.SurveyArrayBean> list;
    private TextView tv_main_title;
    private ImageView img_main_add;
    private TextView tv_main_logout;
    private ListView lv_people;
    /**
     * Stays null until the first successful response, so onClick has to check for it before
     * refreshing.
     */
    private StaisticsBossPeopleAdapter adapter;
    private String timeType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_boss_people);
        timeType = getIntent().getStringExtra("timeType");

        list = new ArrayList<>();

        img_main_search = (ImageView) findViewById(R.id.img_main_search);
        img_main_search.setImageResource(R.mipmap.title_black);


        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("个人列表");

        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);

        // Reused as the sort toggle; the "升序" text is set only here and is not changed when the
        // order flips.
        tv_main_logout = (TextView) findViewById(R.id.tv_main_logout);
        tv_main_logout.setVisibility(View.VISIBLE);
        tv_main_logout.setText("升序");

        lv_people = (ListView) findViewById(R.id.lv_people);

        // The list starts empty and loadStatistics() only appends, so this must stay the single load;
        // calling it again would duplicate every person.
        loadStatistics(timeType);
    }

    @Override
    protected void setListener() {
        img_main_search.setOnClickListener(this);
        tv_main_logout.setOnClickListener(this);
    }

    private void loadStatistics(String timeType) {
        // The dialog is dismissed in both onError and onResponse, so every request ends with it
        // closed.
        showLoadingDialog("正在加载");
        OkHttpUtils
                .post()
                .url("https://api.app.example/business/statisticalOfBoss")
                .addParams("timeType", timeType)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(StatisticsBossPeopleActivity.this, "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Gson gson = new Gson();
                        StatisticsForBossBean statisticsBean = gson.fromJson(response, StatisticsForBossBean.class);
                        // Only code 100 fills the list; any other code leaves the list empty and
                        // shows no message.
                        if (statisticsBean.getCode() == 100) {
                            StatisticsForBossBean.DataBean datasBean = statisticsBean.getData();
                            list.addAll(datasBean.getSurveyArray());
                            Log.e(TAG, "onResponse: " + list);
                            // 按已勘察数量从高到低排序
                            Collections.sort(list, new Comparator<StatisticsForBossBean.DataBean.SurveyArrayBean>() {
                                @Override
                                public int compare(StatisticsForBossBean.DataBean.SurveyArrayBean surveyArrayBean, StatisticsForBossBean.DataBean.SurveyArrayBean t1) {
                                    // Returns 1 when the first item has fewer surveys, which puts
                                    // larger counts first; for example 3, 7, 5 becomes 7, 5, 3,
                                    // and equal counts keep their relative order because
                                    // Collections.sort is stable.
                                    if (surveyArrayBean.getHaveSurvey() < t1.getHaveSurvey()) {
                                        return 1;
                                    } else if (surveyArrayBean.getHaveSurvey() == t1.getHaveSurvey()) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                            // The adapter receives the same list instance that onClick later
                            // reverses.
                            adapter = new StaisticsBossPeopleAdapter(StatisticsBossPeopleActivity.this, list);
                            lv_people.setAdapter(adapter);
                        }
                    }
                })
        ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                // Reversing flips the current order, so 7, 5, 3 becomes 3, 5, 7 and a second tap
                // restores it; before the load finishes the list is empty and the adapter is null,
                // so nothing changes.
                Collections.reverse(list);
                if (adapter != null) {
                    adapter.setDataRefresh(list);
                }
                break;
        }
    }
}
