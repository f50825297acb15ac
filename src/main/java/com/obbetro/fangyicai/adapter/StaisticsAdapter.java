/*
 * Shows one statistics row per SurveyArrayBean: its date and its not-surveyed, in-survey and
 * surveyed counts in four text views. setDataRefresh swaps the list and redraws, and getCount
 * reads the current list.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.StatisticsBean;

import java.util.List;

public class StaisticsAdapter extends BaseAdapter {

    private Context context;

    private List<StatisticsBean.DataBean.SurveyArrayBean> list;

    public StaisticsAdapter(Context context, List<StatisticsBean.DataBean.SurveyArrayBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDataRefresh(List<StatisticsBean.DataBean.SurveyArrayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so row identity comes from
        // position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (holder == null) {
            // A new row is inflated on every call, and all four texts are set below, so nothing
            // carries over between rows.
            view = LayoutInflater.from(context).inflate(R.layout.item_statistics_list, null);
            holder = new viewHolder();
            holder.statistics_time = view.findViewById(R.id.statistics_time);
            holder.statistics_to = view.findViewById(R.id.statistics_to);
            holder.statistics_in = view.findViewById(R.id.statistics_in);
            holder.statistics_have = view.findViewById(R.id.statistics_have);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        holder.statistics_time.setText(list.get(position).getDate());
        // Appending "" turns the value into a String, so setText shows the number. A bare int
        // would select the setText(int) overload, which looks up a string resource by id.
        holder.statistics_to.setText(list.get(position).getNotSurvey() + "");
        holder.statistics_in.setText(list.get(position).getInSurvey() + "");
        holder.statistics_have.setText(list.get(position).getHaveSurvey() + "");


        return view;
    }

    class viewHolder {
        TextView statistics_time;
        TextView statistics_to;
        TextView statistics_in;
        TextView statistics_have;
    }

}
