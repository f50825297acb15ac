/*
 * Lists reminders from string maps, each of which must hold "housesname", "region", "remindertime"
 * and "type". The "remindertime" value is shown raw and also passed through DateUtils.getSecond
 * and then getTodayOrYesterday for a second label. A "type" of "2" switches the icon and the time
 * colour.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.view.selecttime.DateUtils;

import java.util.List;
import java.util.Map;

public class ReminderAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;

    public ReminderAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // getItem returns null, so users of this adapter look up a row's map by position in their
        // own list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            // A new row is inflated on every call, so the icon and colour set for type "2" never
            // carry over to a row of another type.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reminder, null);
            holder = new ViewHolder();
            holder.reminder_housesname = (TextView) convertView.findViewById(R.id.reminder_housesname);
            holder.reminder_region = (TextView) convertView.findViewById(R.id.reminder_region);
            holder.reminder_time_tv = (TextView) convertView.findViewById(R.id.reminder_time_tv);
            holder.reminder_img = (ImageView) convertView.findViewById(R.id.reminder_img);
            holder.reminder_time = (TextView) convertView.findViewById(R.id.reminder_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.reminder_housesname.setText(list.get(position).get("housesname"));
        holder.reminder_region.setText(list.get(position).get("region"));
        // The same raw "remindertime" string feeds this label and the one below, so both must
        // accept its format.
        holder.reminder_time_tv.setText(DateUtils.getTodayOrYesterday(DateUtils.getSecond(list.get(position).get("remindertime"))));
        holder.reminder_time.setText(list.get(position).get("remindertime"));
        // Every map must contain "type": a missing key gives null, and calling equals on it
        // throws.
        if (list.get(position).get("type").equals("2")) {
            holder.reminder_img.setImageResource(R.mipmap.my_reminder_out);
            // Only type "2" changes the time colour; other types keep the colour from
            // item_reminder.
            holder.reminder_time.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView reminder_housesname;
        private TextView reminder_region;
        private TextView reminder_time_tv;
        private ImageView reminder_img;
        private TextView reminder_time;
    }

}
