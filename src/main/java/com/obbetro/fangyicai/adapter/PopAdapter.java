package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;

/**
 * Option list for a popup. The row whose text equals the current choice s gets a check icon.
 */
public class PopAdapter extends BaseAdapter {

    private Context context;
    private String[] ss;
    private String s;

    public PopAdapter(Context context, String[] ss, String s) {
        this.context = context;
        this.ss = ss;
        this.s=s;
    }

    @Override
    public int getCount() {
        return ss.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            // A fresh row is inflated on every call, so the check icon and divider below start
            // from the layout defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, null);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.pop_tv_item);
            holder.imgview = (ImageView) convertView.findViewById(R.id.pop_img_item);
            holder.view= convertView.findViewById(R.id.pop_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textview.setText(ss[position]);
        // A null or empty s marks no row.
        if(!TextUtils.isEmpty(s)){
            if(s.equals(ss[position])){
                holder.imgview.setImageResource(R.mipmap.pop_box_yes);
            }
        }
        // Only the last row hides its divider line.
        if(ss.length-position==1){
            holder.view.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView textview;
        private ImageView imgview;
        private View view;
    }

}
