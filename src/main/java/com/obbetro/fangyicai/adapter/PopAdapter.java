/*
 * Fills a popup list with one row per string in choices, puts a check on the row equal to
 * currentChoice and hides the divider under the last row. Rows are identified by position only:
 * getItem returns null and getItemId returns the position, so callers read the chosen text from
 * their own array.
 */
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
 * Option list for a popup. The row whose text equals the current choice, currentChoice, gets a check icon.
 */
public class PopAdapter extends BaseAdapter {

    private Context context;
    private String[] choices;
    private String currentChoice;

    public PopAdapter(Context context, String[] choices, String currentChoice) {
        this.context = context;
        this.choices = choices;
        this.currentChoice=currentChoice;
    }

    @Override
    public int getCount() {
        return choices.length;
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
            // Each call inflates a new row, so the check icon and divider start from the layout
            // defaults and need no reset. A null root means the layout attributes on pop_item's
            // root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, null);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.pop_tv_item);
            holder.imgview = (ImageView) convertView.findViewById(R.id.pop_img_item);
            holder.line= convertView.findViewById(R.id.pop_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textview.setText(choices[position]);
        // A null or empty currentChoice marks no row.
        if(!TextUtils.isEmpty(currentChoice)){
            // Matching uses exact string equality, so if a value appears twice in choices, both
            // rows get the check.
            if(currentChoice.equals(choices[position])){
                holder.imgview.setImageResource(R.mipmap.pop_box_yes);
            }
        }
        // This is true only at the last index. With 4 choices, position 3 gives 4 - 3 = 1.
        if(choices.length-position==1){
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView textview;
        private ImageView imgview;
        private View line;
    }

}
