/*
 * Shows company-wide survey statistics on one screen: a pie ring of the NotSurvey, InSurvey and
 * HaveSurvey totals, plus bar rows for the first two entries of the returned surveyor list.
 * initView sizes the chart, writes the date line, draws an empty ring and requests timeType "3".
 * The radio buttons request "3", "2" or "1" through loadStatistics. Each successful response
 * overwrites the shared totals and listbean; initposon then fills the two rows, and inityuanhuan
 * draws the real ring or inityuan redraws the empty one. The more-link passes the checked button's
 * timeType on to StatisticsBossPeopleActivity.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.bean.StatisticsForBossBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class StatisticsBossActivity extends BaseActivity {
    private ImageView img_main_add, img_main_search;
    private TextView tv_main_title, datetv;
    private RadioGroup rg;
    private RadioButton bt_bt1, bt_bt2, bt_bt3;
    private TextView username, will_survey_percent_tv, on_survey_percent_tv, have_survey_percent_tv;
    private TextView will_survey_tv, on_survey_tv, have_survey_tv;
    private TextView username1, will_survey_percent_tv1, on_survey_percent_tv1, have_survey_percent_tv1;
    private TextView will_survey_tv1, on_survey_tv1, have_survey_tv1;
    private LinearLayout have_survey_rr, on_survey_rr, will_survey_rr;
    private LinearLayout have_survey_rr1, on_survey_rr1, will_survey_rr1;
    private LinearLayout statistics_more;
    private TextView should_survey_tv, should_survey_tv1;
    private Date date;
    private String sdate;
    private PieChart pieChart1;

    /**
     * Reused across every load: cleared and refilled from each successful response, optionally
     * sorted, and padded to at least two items by initposon.
     */
    private List<StatisticsForBossBean.DataBean.SurveyArrayBean> listbean;
    /**
     * Company totals from the last successful response. inityuanhuan reads these three fields to
     * build its slices.
     */
    private int NotSurvey;
    private int InSurvey;
    private int HaveSurvey;
    /**
     * Sum of the three company totals. It decides whether the real or the empty ring is drawn, and
     * it is printed in the ring's center.
     */
    private int should_survey_count;
    /**
     * Counts of the first and second displayed rows, cached by initposon as it fills them.
     */
    private int first_to_survey, first_in_survey, first_have_survey;
    private int second_to_survey, second_in_survey, second_have_survey;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_boss);
        pieChart1 = (PieChart) findViewById(R.id.pie_chart1);

        // The chart height is set to one third of the screen height in pixels; for example, a
        // 1920-pixel-tall display gives a 640-pixel chart.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int heightP = outMetrics.heightPixels;
        ViewGroup.LayoutParams param = pieChart1.getLayoutParams();
        param.height = heightP / 3;

        pieChart1.setLayoutParams(param);
        listbean = new ArrayList<>();
        img_main_search = (ImageView) findViewById(R.id.img_main_search);
        img_main_search.setImageResource(R.mipmap.title_black);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("公司一览表");
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);

        datetv = (TextView) findViewById(R.id.datetv);
        date = new Date();
        // Date line built in three parts: the numeric date, the weekday name in the default
        // locale, and the week number.
        sdate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        sdate += " " + new SimpleDateFormat("EEEE").format(date);

        // WEEK_OF_YEAR follows the default Calendar's first-day-of-week and minimal-days rules, so
        // the number can differ between locales.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int week_of_year = cal.get(Calendar.WEEK_OF_YEAR);
        sdate += " 第" + week_of_year + "周";

        datetv.setText(sdate);

        statistics_more = (LinearLayout) findViewById(R.id.statistics_more);

        rg = (RadioGroup) findViewById(R.id.rg);
        bt_bt1 = (RadioButton) findViewById(R.id.bt_bt1);
        bt_bt2 = (RadioButton) findViewById(R.id.bt_bt2);
        bt_bt3 = (RadioButton) findViewById(R.id.bt_bt3);
        // Pre-checking the first button keeps the UI in step with the initial loadStatistics("3").
        // It also means the more-link sends "3" before any button is tapped.
        rg.check(R.id.bt_bt1);

        username = (TextView) findViewById(R.id.username);
        will_survey_tv = (TextView) findViewById(R.id.new_task_tv);
        will_survey_percent_tv = (TextView) findViewById(R.id.new_task_percent_tv);
        on_survey_tv = (TextView) findViewById(R.id.on_survey_tv);
        on_survey_percent_tv = (TextView) findViewById(R.id.on_survey_percent_tv);
        have_survey_tv = (TextView) findViewById(R.id.have_survey_tv);
        have_survey_percent_tv = (TextView) findViewById(R.id.have_survey_percent_tv);
        should_survey_tv = (TextView) findViewById(R.id.textview);

        username1 = (TextView) findViewById(R.id.username1);
        will_survey_tv1 = (TextView) findViewById(R.id.new_task_tv1);
        will_survey_percent_tv1 = (TextView) findViewById(R.id.new_task_percent_tv1);
        on_survey_tv1 = (TextView) findViewById(R.id.on_survey_tv1);
        on_survey_percent_tv1 = (TextView) findViewById(R.id.on_survey_percent_tv1);
        have_survey_tv1 = (TextView) findViewById(R.id.have_survey_tv1);
        have_survey_percent_tv1 = (TextView) findViewById(R.id.have_survey_percent_tv1);
        should_survey_tv1 = (TextView) findViewById(R.id.textview1);

        // Drawing the empty ring before the request keeps the chart from being blank while
        // loading, or after a failed load.
        inityuan();
        loadStatistics("3");

    }

    @Override
    protected void setListener() {
        bt_bt1.setOnClickListener(this);
        bt_bt2.setOnClickListener(this);
        bt_bt3.setOnClickListener(this);
        statistics_more.setOnClickListener(this);
        img_main_search.setOnClickListener(this);
    }

    // Empty pie chart shown while there is no statistics data
    private void inityuan() {
        // Three zero-valued entries at x-indexes 0 to 2, matching the three empty labels and three
        // colors. The styling matches inityuanhuan, so switching rings changes only the values and
        // the center text.
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(0, 0));
        entries.add(new Entry(0, 1));
        entries.add(new Entry(0, 2));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(0xffedb906);
        colors.add(0xff58c886);
        colors.add(0xffbfbfbf);

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xffbfbfbf);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("");
        labels.add("");
        labels.add("");

        PieData pieData = new PieData(labels, dataSet);
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(0xffbfbfbf);
        pieData.setDrawValues(true);
        pieChart1.setData(pieData);
        Legend legend = pieChart1.getLegend();
        legend.setEnabled(false);
        pieChart1.setDescription("");
        pieChart1.setCenterText(generateNoDataCenterSpannableText("暂时没有统计数据"));

        pieChart1.invalidate();

    }

    /**
     * Shows the loading dialog, then posts timeType with the headers from TonkenUtils. Both
     * callbacks dismiss the dialog. A network error only shows a toast, so the chart and rows from
     * the previous load stay on screen.
     */
    private void loadStatistics(String timeType) {

        showLoadingDialog("正在加载");
        OkHttpUtils
                .post()
                .url("https://api.survey-service.example/business/statisticalOfBoss")
                .addParams("timeType", timeType)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(StatisticsBossActivity.this, "当前网络不稳定,加载失败");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();

                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        StatisticsForBossBean statisticsBean = gson.fromJson(response, StatisticsForBossBean.class);
                        // Only code 100 updates state. Any other code shows a toast and leaves the
                        // previous totals, list and views unchanged.
                        if (statisticsBean.getCode() == 100) {
                            // Clearing first keeps repeated loads, such as tapping the radio
                            // buttons, from stacking surveyors onto the old list.
                            listbean.clear();
                            StatisticsForBossBean.DataBean datasBean = statisticsBean.getData();
                            NotSurvey = datasBean.getNotSurvey();
                            InSurvey = datasBean.getInSurvey();
                            HaveSurvey = datasBean.getHaveSurvey();

                            // The company total decides the branch: above zero gives the sorted
                            // list and the real ring; zero gives the unsorted list and the empty
                            // ring.
                            should_survey_count = NotSurvey + InSurvey + HaveSurvey;
                            if (should_survey_count > 0) {
                                listbean.addAll(datasBean.getSurveyArray());
                                // Sort by completed surveys, highest first
                                Collections.sort(listbean, new Comparator<StatisticsForBossBean.DataBean.SurveyArrayBean>() {
                                    @Override
                                    public int compare(StatisticsForBossBean.DataBean.SurveyArrayBean surveyArrayBean, StatisticsForBossBean.DataBean.SurveyArrayBean t1) {
                                        // Descending by getHaveSurvey: 5 against 3 returns -1, so
                                        // 5 comes first. Equal counts return 0, and
                                        // Collections.sort is stable, so tied surveyors keep the
                                        // server's order.
                                        return surveyArrayBean.getHaveSurvey() < t1.getHaveSurvey() ? 1 : surveyArrayBean.getHaveSurvey() == t1.getHaveSurvey() ? 0 : -1;
                                    }


                                });
                                // The rows are filled before the ring is drawn. Both read fields
                                // just set from this response.
                                initposon(listbean);
                                inityuanhuan();
                            } else {
                                // With a zero total the list is not sorted, but the rows are still
                                // filled so they reflect this response rather than the previous
                                // one.
                                listbean.addAll(datasBean.getSurveyArray());
                                initposon(listbean);
                                inityuan();
                            }


                        } else {
                            ToastUtils.showToast(StatisticsBossActivity.this, "获取信息失败");
                        }
                    }
                });

    }

    // Shows the first two surveyors, a missing one as an empty row; each bar's weight is the total minus its own count
    private void initposon(List<StatisticsForBossBean.DataBean.SurveyArrayBean> listbean) {
        // Pads the list it is given, which is the listbean field, so get(0) and get(1) cannot go
        // out of range. A padded row shows whatever a blank bean's getters return.
        while (listbean.size() < 2) {
            listbean.add(new StatisticsForBossBean.DataBean.SurveyArrayBean());
        }
        username.setText(listbean.get(0).getExploer_name());
        username1.setText(listbean.get(1).getExploer_name());

        first_to_survey = listbean.get(0).getNotSurvey();
        first_in_survey = listbean.get(0).getInSurvey();
        first_have_survey = listbean.get(0).getHaveSurvey();
        // The sum is a float so the later divisions give fractions instead of integer 0.
        float zong = first_to_survey + first_in_survey + first_have_survey;

        // A zero total takes the else branch, which avoids dividing by zero and shows only a "0"
        // completed column.
        if (zong != 0) {

            // Views hidden by an earlier zero-total load must be made visible again here.
            will_survey_tv.setVisibility(View.VISIBLE);
            on_survey_tv.setVisibility(View.VISIBLE);
            will_survey_percent_tv.setVisibility(View.VISIBLE);
            on_survey_percent_tv.setVisibility(View.VISIBLE);

            will_survey_tv.setText(first_to_survey + "笔");
            on_survey_tv.setText(first_in_survey + "笔");

            have_survey_tv.setText(first_have_survey + "笔");
            should_survey_tv.setText("应查勘量" + (int) zong + "(笔)");

            // Share of each count in the row total; counts 2, 3 and 5 give 0.2, 0.3 and 0.5.
            float fto = first_to_survey / zong;
            float fin = first_in_survey / zong;
            float fhava = first_have_survey / zong;


            // Each column's weight is the total minus its own count. Counts 2, 3 and 5 give
            // weights 8, 7 and 5. A count equal to the whole total gets weight 0, while the other
            // two each get the full total.
            will_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_to_survey)));
            on_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_in_survey)));
            have_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_have_survey)));

            will_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_to_survey)));
            on_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_in_survey)));
            have_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong - first_have_survey)));

            // Percent text is the fraction times 100, rounded by formatNum; 0.2 gives "20.0%".
            will_survey_percent_tv.setText(formatNum(fto * 100) + "%");
            on_survey_percent_tv.setText(formatNum(fin * 100) + "%");
            have_survey_percent_tv.setText(formatNum(fhava * 100) + "%");


        } else {

            // Only the completed column stays visible. It gets plain params with no weight,
            // replacing any weight left from an earlier load.
            will_survey_tv.setVisibility(View.GONE);
            on_survey_tv.setVisibility(View.GONE);
            have_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            will_survey_percent_tv.setVisibility(View.GONE);
            on_survey_percent_tv.setVisibility(View.GONE);
            have_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            have_survey_tv.setText("0笔");
            have_survey_percent_tv.setText("0%");
            should_survey_tv.setText("应查勘量0(笔)");

        }

        // The second row follows the same rules as the first, using its own total zong1 and the
        // views ending in 1.
        second_to_survey = listbean.get(1).getNotSurvey();
        second_in_survey = listbean.get(1).getInSurvey();
        second_have_survey = listbean.get(1).getHaveSurvey();
        float zong1 = second_to_survey + second_in_survey + second_have_survey;
        if (zong1 != 0) {

            will_survey_tv1.setVisibility(View.VISIBLE);
            on_survey_tv1.setVisibility(View.VISIBLE);
            will_survey_percent_tv1.setVisibility(View.VISIBLE);
            on_survey_percent_tv1.setVisibility(View.VISIBLE);
            will_survey_tv1.setText(second_to_survey + "笔");
            on_survey_tv1.setText(second_in_survey + "笔");

            have_survey_tv1.setText(second_have_survey + "笔");
            should_survey_tv1.setText("应查勘量" + (int) zong1 + "(笔)");

            float fto1 = second_to_survey / zong1;
            float fin1 = second_in_survey / zong1;
            float fhava1 = second_have_survey / zong1;


            will_survey_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_to_survey)));
            on_survey_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_in_survey)));
            have_survey_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_have_survey)));

            will_survey_percent_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_to_survey)));
            on_survey_percent_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_in_survey)));
            have_survey_percent_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (zong1 - second_have_survey)));

            will_survey_percent_tv1.setText(formatNum(fto1 * 100) + "%");
            on_survey_percent_tv1.setText(formatNum(fin1 * 100) + "%");
            have_survey_percent_tv1.setText(formatNum(fhava1 * 100) + "%");

        } else {
            will_survey_tv1.setVisibility(View.GONE);
            on_survey_tv1.setVisibility(View.GONE);
            have_survey_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            will_survey_percent_tv1.setVisibility(View.GONE);
            on_survey_percent_tv1.setVisibility(View.GONE);
            have_survey_percent_tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            have_survey_tv1.setText("0笔");
            have_survey_percent_tv1.setText("0%");
            should_survey_tv1.setText("应查勘量0(笔)");
        }


    }

    /**
     * Rounds to two decimals by scaling by 100, rounding to the nearest long and dividing back;
     * 66.6667 becomes 6666.67, then 6667, then 66.67.
     */
    public float formatNum(float price) {
        return (float) (Math.round(price * 100) / 100.0);
    }

    /**
     * Draws the ring from the company totals. The slices at x-indexes 0, 1 and 2 take the first,
     * second and third colors in that order.
     */
    private void inityuanhuan() {


        ArrayList<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(NotSurvey, 0));
        entries.add(new Entry(InSurvey, 1));
        entries.add(new Entry(HaveSurvey, 2));


        PieDataSet dataSet = new PieDataSet(entries, "");
        // The values are counts, so they are shown cast to int; 7.0 is shown as "7".
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return ((int) v) + "";
            }
        });

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(0xffedb906);
        colors.add(0xff58c886);
        colors.add(0xffbfbfbf);

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xffbfbfbf);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("");
        labels.add("");
        labels.add("");
        PieData pieData = new PieData(labels, dataSet);
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(0xffbfbfbf);
        pieData.setDrawValues(true);
        pieChart1.setData(pieData);
        Legend legend = pieChart1.getLegend();
        legend.setEnabled(false);
        pieChart1.setDescription("");
        // The center string must start with exactly four characters followed by a newline, because
        // generateCenterSpannableText styles fixed character ranges.
        pieChart1.setCenterText(generateCenterSpannableText("应查勘量\n" + should_survey_count + "(笔)"));

        pieChart1.invalidate();
    }

    // Center text: the first four characters small and grey, the count after them larger and black
    private SpannableString generateCenterSpannableText(String centerContent) {
        SpannableString s = new SpannableString(centerContent);
        // Characters 0 to 3 get the grey, 0.8-size style. Index 4 is the newline and is skipped.
        // Index 5 to the end, the count and unit, gets black at 1.2 size. The string needs at
        // least five characters, or the span ranges go past its end.
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 0, 4, 0);
        s.setSpan(new ForegroundColorSpan(0xffbfbfbf), 0, 4, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 5, s.length(), 0);

        s.setSpan(new ForegroundColorSpan(Color.BLACK), 5, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 5, s.length(), 0);
        return s;
    }

    // Center text drawn entirely small and grey
    private SpannableString generateNoDataCenterSpannableText(String centerContent) {
        SpannableString s = new SpannableString(centerContent);
        // Each span covers the whole string, so any message length works here.
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, centerContent.length(), 0);
        s.setSpan(new RelativeSizeSpan(.8f), 0, centerContent.length(), 0);
        s.setSpan(new ForegroundColorSpan(0xffbfbfbf), 0, centerContent.length(), 0);
        return s;
    }

    @Override
    public void onClick(View v) {
        // Each radio button reloads with its own timeType: bt_bt1 gives "3", bt_bt2 gives "2",
        // bt_bt3 gives "1". This matches the initial load for the pre-checked bt_bt1.
        switch (v.getId()) {
            case R.id.bt_bt1:
                loadStatistics("3");
                break;
            case R.id.bt_bt2:
                loadStatistics("2");
                break;
            case R.id.bt_bt3:
                loadStatistics("1");
                break;
            case R.id.statistics_more:
                Intent intent = new Intent(this, StatisticsBossPeopleActivity.class);

                // The extra follows the same button-to-timeType mapping as the loads. If no button
                // is checked, no timeType extra is added.
                if (bt_bt1.isChecked()) {
                    intent.putExtra("timeType", "3");
                }
                if (bt_bt2.isChecked()) {
                    intent.putExtra("timeType", "2");
                }
                if (bt_bt3.isChecked()) {
                    intent.putExtra("timeType", "1");
                }
                startActivity(intent);
                break;
            case R.id.img_main_search:
                // The title image, set to the title_black resource in initView, closes this
                // screen.
                finish();
                break;
        }
    }


}
