/*
 * Shows survey statistics for a period picked with three radio buttons, as a pie chart of three
 * counts plus a list of rows. onCreateView builds the header text, sizes the chart, draws an empty
 * chart and sends the first request. Each request shows a blocking loading dialog and posts
 * timeType. A reply with code 100 stores the three counts in fields, refills the list the adapter
 * shares, and redraws the chart with either inityuanhuan or inityuan. The header's add icon opens
 * StatisticsBossActivity.
 */
package com.obbetro.fangyicai.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.settingup.StatisticsBossActivity;
import com.obbetro.fangyicai.adapter.StaisticsAdapter;
import com.obbetro.fangyicai.bean.StatisticsBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.LoadingDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 统计
 */

public class StatisticsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "StatisticsFragment";
    private TextView datetv;
    private RadioGroup rg;
    private RadioButton bt_bt1;
    private RadioButton bt_bt2;
    private RadioButton bt_bt3;
    private PieChart pieChart1;
    private LoadingDialog mLoadingDialog;
    private ImageView img_main_add;
    private ImageView img_main_search;
    private TextView tv_main_title;
    private Date date;
    private String sdate;
    private Intent intent;
    private ListView statistics_lv;
    /**
     * The adapter holds this same list instance, so loadStatistics clears and refills it in place
     * rather than assigning a new list.
     */
    private List<StatisticsBean.DataBean.SurveyArrayBean> listbean;
    private StaisticsAdapter adapter;
    /**
     * These three counts are set in onResponse before inityuanhuan reads them, and each one feeds
     * one slice, in x index order 0, 1, 2.
     */
    private int NotSurvey;//未被勘察
    private int InSurvey;//勘察中
    private int HaveSurvey;//已完成勘查
    /**
     * Sum of the three counts: zero selects the empty chart, anything above zero selects the
     * counted chart and is shown in its centre text.
     */
    private int should_survey_count; //所有人总的数量

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_statistics, null);
        pieChart1 = (PieChart) view.findViewById(R.id.pie_chart1);
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int heightP = outMetrics.heightPixels;
        ViewGroup.LayoutParams param = pieChart1.getLayoutParams();
        // The chart is one third of the screen height, so a screen 1920 px tall gives a chart 640
        // px tall.
        param.height = heightP / 3;
        pieChart1.setLayoutParams(param);
        listbean = new ArrayList<>();
        img_main_search = (ImageView) view.findViewById(R.id.img_main_search);
        tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) view.findViewById(R.id.img_main_add);
        datetv = (TextView) view.findViewById(R.id.datetv);
        rg = (RadioGroup) view.findViewById(R.id.rg);
        bt_bt1 = (RadioButton) view.findViewById(R.id.bt_bt1);
        bt_bt2 = (RadioButton) view.findViewById(R.id.bt_bt2);
        bt_bt3 = (RadioButton) view.findViewById(R.id.bt_bt3);
        // bt_bt1 starts checked so the selection matches the first request, loadStatistics("3").
        rg.check(R.id.bt_bt1);
        statistics_lv = (ListView) view.findViewById(R.id.statistics_lv);
        adapter = new StaisticsAdapter(getContext(), listbean);
        statistics_lv.setAdapter(adapter);
        img_main_search.setVisibility(View.GONE);
        tv_main_title.setText(getResources().getString(R.string.title_statistics));

        // The add icon is swapped for the statistics_boss image, and onClick sends its taps to
        // StatisticsBossActivity.
        img_main_add.setImageResource(R.mipmap.statistics_boss);
        date = new Date();
        // The header reads the date as yyyy-MM-dd, then the full weekday name in the default
        // locale, then 第N周 with the week of the year, which follows the default Calendar's rule
        // for the first day of the week.
        sdate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        sdate += " " + new SimpleDateFormat("EEEE").format(date);
        Calendar cal = Calendar.getInstance();
        //设置日历时间和指定的时间一致
        cal.setTime(date);
        //对应周数
        int week_of_year = cal.get(Calendar.WEEK_OF_YEAR);
        sdate += " 第" + week_of_year + "周";
        datetv.setText(sdate);

        img_main_add.setOnClickListener(this);
        bt_bt1.setOnClickListener(this);
        bt_bt2.setOnClickListener(this);
        bt_bt3.setOnClickListener(this);
        // An empty chart is drawn first so the view has chart data while the first request is
        // pending, and a successful reply then replaces it.
        inityuan();
        loadStatistics("3");
        return view;
    }

    /**
     * Builds the empty chart from three entries of value 0 at x indices 0 to 2, with blank labels
     * and the no-data centre text. Values go through PercentFormatter here, while inityuanhuan
     * prints plain integers. It runs at start-up and whenever a successful reply has all three
     * counts at zero.
     */
    private void inityuan() {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(0, 0));
        entries.add(new Entry(0, 1));
        entries.add(new Entry(0, 2));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(0xFFEDB906);
        colors.add(0xFF58C886);
        colors.add(0xFFBFBFBF);
        dataSet.setColors(colors);

        // Slice spacing, selection shift, colours and outside-slice value lines are the same as in
        // inityuanhuan, so the two states differ only in values, value format and centre text.
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xFFBFBFBF);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // Three empty labels, one per entry index, so the slices carry no label text.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("");
        labels.add("");
        labels.add("");
        PieData pieData = new PieData(labels, dataSet);
        //使用百分比
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(0xFFBFBFBF);
        pieData.setDrawValues(true);

        pieChart1.setData(pieData);
        Legend legend = pieChart1.getLegend();
        legend.setEnabled(false);
        pieChart1.setDescription("");
        pieChart1.setCenterText(generateNoDataCenterSpannableText("暂时没有统计数据"));
        pieChart1.invalidate();


    }

    /**
     * Styles the centre label by fixed positions: characters 0 to 3 small and grey, index 4 (the
     * newline that inityuanhuan adds) left plain, and index 5 to the end larger and black. For a
     * count of 12 the text is "应查勘量\n12(笔)", 10 characters long, so the second group of spans
     * covers "12(笔)". The text needs at least five characters, which the call in inityuanhuan
     * gives.
     */
    private SpannableString generateCenterSpannableText(String centerContent) {
        SpannableString s = new SpannableString(centerContent);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, 4, 0);
        s.setSpan(new ForegroundColorSpan(0xFFBFBFBF), 0, 4, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 5, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(0xFF000000), 5, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 5, s.length(), 0);
        return s;
    }

    /**
     * One small grey style covers the whole string, so this works for text of any length.
     */
    private SpannableString generateNoDataCenterSpannableText(String centerContent) {
        SpannableString s = new SpannableString(centerContent);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, centerContent.length(), 0);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, centerContent.length(), 0);
        s.setSpan(new ForegroundColorSpan(0xFFBFBFBF), 0, centerContent.length(), 0);
        return s;
    }

    /**
     * Posts timeType with the headers from TonkenUtils. onError and onResponse both dismiss the
     * loading dialog first, because the dialog cannot be cancelled by the user.
     */
    private void loadStatistics(String timeType) {
        showLoadingDialog("正在加载");
        OkHttpUtils.post().url("https://api.survey.example/business/statisticalOfSingle").addParams("timeType", timeType).headers(TonkenUtils.getHeaders(getActivity())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(getActivity(), "当前网络不稳定,加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: " + response);
                Gson gson = new Gson();
                StatisticsBean statisticsBean = gson.fromJson(response, StatisticsBean.class);
                // Only code 100 updates the fields, the list and the chart. Any other code leaves
                // the earlier data on screen and shows a toast.
                if (statisticsBean.getCode() == 100) {
                    listbean.clear();
                    StatisticsBean.DataBean datasBean = statisticsBean.getData();
                    NotSurvey = datasBean.getNotSurvey();//未被勘察
                    InSurvey = datasBean.getInSurvey();//勘察中
                    HaveSurvey = datasBean.getHaveSurvey();//已完成勘查
                    // For example, counts of 2, 3 and 5 give 10, so inityuanhuan draws slices of
                    // 2, 3 and 5 under the centre text "应查勘量\n10(笔)".
                    should_survey_count = NotSurvey + InSurvey + HaveSurvey;

                    // Both branches refill the list the same way and differ only in which chart
                    // they draw.
                    if (should_survey_count > 0) {
                        listbean.addAll(datasBean.getSurveyArray());
                        adapter.setDataRefresh(listbean);
                        inityuanhuan();
                    } else {
                        listbean.addAll(datasBean.getSurveyArray());
                        adapter.setDataRefresh(listbean);
                        inityuan();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "获取信息失败");
                }
            }
        });
    }

    /**
     * Rebuilds the chart from the stored counts. Entry i takes one count as its value at x index
     * i, in the order NotSurvey, InSurvey, HaveSurvey, and is coloured by the same ordered colour
     * list as in inityuan. It must run after onResponse has set the three fields.
     */
    private void inityuanhuan() {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(NotSurvey, 0));
        entries.add(new Entry(InSurvey, 1));
        entries.add(new Entry(HaveSurvey, 2));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The cast drops the fraction so each slice shows a whole count, for example 5.0
                // shows as "5" rather than a percentage.
                return ((int) value) + "";
            }
        });
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(0xFFEDB906);
        colors.add(0xFF58C886);
        colors.add(0xFFBFBFBF);
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xFFBFBFBF);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<String> labels = new ArrayList<>();
        labels.add("");
        labels.add("");
        labels.add("");


        // No formatter is set on pieData here, so the integer formatter set on the data set above
        // stays in effect.
        PieData pieData = new PieData(labels, dataSet);

        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(0xFFBFBFBF);
        pieData.setDrawValues(true);
        pieChart1.setData(pieData);
        Legend legend = pieChart1.getLegend();
        legend.setEnabled(false);
        pieChart1.setDescription("");
        // The total comes from should_survey_count, which onResponse computed just before calling
        // this method.
        pieChart1.setCenterText(generateCenterSpannableText("应查勘量\n" + should_survey_count + "(笔)"));
        pieChart1.invalidate();


    }

    @Override
    public void onClick(View v) {
        // bt_bt1 sends timeType "3", bt_bt2 sends "2" and bt_bt3 sends "1". Each tap starts a new
        // request and a new loading dialog.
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
            case R.id.img_main_add:
                intent = new Intent(getActivity(), StatisticsBossActivity.class);
                startActivity(intent);
                break;

        }
    }


    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String text) {
        // The dialog is created once, on first use, and the same instance is reused for every
        // later request.
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(getContext(), R.style.MyDialog);
        if (text != null && text.length() != 0) {
            mLoadingDialog.setLoadingText(text);
        } else {
            mLoadingDialog.setLoadingText(text);
        }
        // The dialog cannot be cancelled, so it stays up until onError, onResponse or onDestroy dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from staying on screen after the fragment is gone if a
        // request is still pending.
        dismissLoadingDialog();
    }

}
