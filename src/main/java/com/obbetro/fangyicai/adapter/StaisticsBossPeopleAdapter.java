/*
 * Shows one row per surveyor in a ListView, with counts and percentages for three survey states
 * taken from each SurveyArrayBean. The hosting screen passes in a list at construction and swaps
 * in new data through setDataRefresh, which triggers a redraw. getView inflates a row and fills a
 * ViewHolder. It then either sizes three weighted columns and prints formatted percentages, or
 * hides two columns and shows zeros when every count is zero. formatNum rounds each percentage to
 * two decimal places before it is printed.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.StatisticsForBossBean;

import java.util.List;

public class StaisticsBossPeopleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference as given, with no copy made; setDataRefresh replaces it whole.
     */
    private List<StatisticsForBossBean.DataBean.SurveyArrayBean> list;

    public StaisticsBossPeopleAdapter(Context context, List<StatisticsForBossBean.DataBean.SurveyArrayBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data by position straight from the list in getView rather than through
        // this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id.
        return position;
    }

    /**
     * Replaces the backing list and asks the ListView to redraw every row; a null list would fail
     * at the next getCount.
     */
    public void setDataRefresh(List<StatisticsForBossBean.DataBean.SurveyArrayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // a fresh row is inflated every time
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_statistics_boss1, null);
            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.statistics_user_name);
            holder.will_survey_tv = (TextView) convertView.findViewById(R.id.new_task_tv);
            holder.will_survey_percent_tv = (TextView) convertView.findViewById(R.id.new_task_percent_tv);
            holder.on_survey_tv = (TextView) convertView.findViewById(R.id.on_survey_tv);
            holder.on_survey_percent_tv = (TextView) convertView.findViewById(R.id.on_survey_percent_tv);
            holder.have_survey_tv = (TextView) convertView.findViewById(R.id.have_survey_tv);
            holder.have_survey_percent_tv = (TextView) convertView.findViewById(R.id.have_survey_percent_tv);
            holder.should_survey_tv = (TextView) convertView.findViewById(R.id.statistics_should_survey_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.username.setText(list.get(position).getExploer_name());
        int to = list.get(position).getNotSurvey();
        int in = list.get(position).getInSurvey();
        int have = list.get(position).getHaveSurvey();
        // zong is a float so the divisions below yield fractions rather than integer zeros; for
        // example to=2, in=3, have=5 gives zong=10.
        float zong = to + in + have;
        // Guards the divisions below, because with all counts at zero they would be 0/0, which in
        // float arithmetic prints NaN percentages.
        if(zong != 0){
            holder.will_survey_tv.setVisibility(View.VISIBLE);
            holder.on_survey_tv.setVisibility(View.VISIBLE);
            holder.will_survey_percent_tv.setVisibility(View.VISIBLE);
            holder.on_survey_percent_tv.setVisibility(View.VISIBLE);
            holder.will_survey_tv.setText(to+"笔");
            holder.on_survey_tv.setText(in+"笔");
            holder.have_survey_tv.setText(have+ "笔");
            holder.should_survey_tv.setText("应查勘量"+(int)zong+"(笔)");
            // With the example counts these come to fto=0.2, fin=0.3 and fhava=0.5.
            float fto = to/zong;
            float fin = in/zong;
            float fhava = have/zong;

            // Each column's layout weight is zong minus its own count, so the example gives
            // weights 8, 7 and 5; the percent cells below reuse the same weights so they line up
            // with the count cells.
            holder.will_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - to));
            holder.on_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - in));
            holder.have_survey_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - have));
            holder.will_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - to));
            holder.on_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - in));
            holder.have_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, zong - have));
            // A share of 0.2 prints as 20.0%, and a share of one third gives 33.333..., which
            // formatNum turns into 33.33%.
            holder.will_survey_percent_tv.setText(formatNum(fto*100) + "%");
            holder.on_survey_percent_tv.setText(formatNum(fin*100) + "%");
            holder.have_survey_percent_tv.setText(formatNum(fhava*100) + "%");
        }else{
            // Only the pending and in-progress cells are hidden and the completed cell stays;
            // because each row is freshly inflated, these GONE states never carry over into other
            // rows.
            holder.will_survey_tv.setVisibility(View.GONE);
            holder.on_survey_tv.setVisibility(View.GONE);
            holder.will_survey_percent_tv.setVisibility(View.GONE);
            holder.on_survey_percent_tv.setVisibility(View.GONE);
            // Resets the completed percent cell to layout params with no weight, since it is now
            // the only percent column shown.
            holder.have_survey_percent_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.have_survey_tv.setText(0+ "笔");
            holder.have_survey_percent_tv.setText(0 + "%");
            holder.should_survey_tv.setText("应查勘量"+0+"(笔)");
        }

        return convertView;
    }

    /**
     * Scales by 100, rounds to the nearest whole number, then divides back to keep two decimals:
     * 12.3456 becomes 1234.56, rounds to 1235 and returns 12.35.
     */
    public float formatNum(float value) {
        return (float) (Math.round(value * 100)) / 100;
    }

    /**
     * Caches the row's views on the tag; since getView always inflates anew, each holder serves
     * only one bind.
     */
    static class ViewHolder {
        TextView username;
        TextView will_survey_tv;//待查勘
        TextView on_survey_tv;//查勘中
        TextView have_survey_tv;//已查勘
        TextView should_survey_tv;
        TextView will_survey_percent_tv;
        TextView on_survey_percent_tv;
        TextView have_survey_percent_tv;
    }
}
