/*
 * Binds house search results as cards from SearchBean.DatasBean entries on the refresh library's
 * BaseRecyclerAdapter. Each card shows region, name, building count and image count with unit
 * suffixes, a location label based on latitude, a status icon based on type, and one of two house
 * pictures by position. A tap passes the whole entry to the registered listener. setDataRefresh
 * replaces the list and redraws every row.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.SearchBean;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<SearchAdapter.ItemViewHolder> {

    private Context context;
    private List<SearchBean.DatasBean> list;
    /**
     * Holds only the type of the row bound most recently. It is overwritten on each bind and read
     * right after.
     */
    private String type;

    public SearchAdapter(Context context, List<SearchBean.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDataRefresh(List<SearchBean.DatasBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder getViewHolder(View view) {
        return new ItemViewHolder(view, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_house, parent, false);
        return new ItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position, boolean isItem) {
        final ItemViewHolder itemViewHolder = holder;
        itemViewHolder.task_house_region.setText(list.get(position).getAdministrative_region());
        itemViewHolder.task_house_name.setText(list.get(position).getHouses_name());
        // The count is followed by the unit "栋".
        itemViewHolder.task_house_number.setText(list.get(position).getBuild_count() + "栋");
        if (!TextUtils.isEmpty("" + list.get(position).getHouses_image_count())) {
            itemViewHolder.task_house_img_mumber.setText(list.get(position).getHouses_image_count() + "张");
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank latitude shows "未定位"
        // and any other value shows "已定位".
        if (!TextUtils.isEmpty(list.get(position).getLatitude())) {
            itemViewHolder.task_house_is_location.setText("已定位");
        } else {
            itemViewHolder.task_house_is_location.setText("未定位");
        }

        itemViewHolder.item_task_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole data bean rather than an id, so the listener can read any
                // field. The listener must be set first because it is called without a check.
                mOnItemClickListener.onItemClick(v, list.get(position));
            }
        });

        type = list.get(position).getType();
        // type must be non-null. Only "wait", "going" and "complete" set an icon; any other value
        // leaves whatever icon the reused holder showed before.
        if (type.equals("wait")) {
            itemViewHolder.task_type.setImageResource(R.mipmap.task_tosurvey);
        } else if (type.equals("going")) {
            itemViewHolder.task_type.setImageResource(R.mipmap.task_insurvey);
        } else if (type.equals("complete")) {
            itemViewHolder.task_type.setImageResource(R.mipmap.task_havasurvey);
        }
        // Alternates by parity: even positions get task_houses1 and odd ones task_houses2, so
        // position 3 shows task_houses2.
        if (position % 2 == 0) {
            itemViewHolder.task_house_img.setImageResource(R.mipmap.task_houses1);
        } else {
            itemViewHolder.task_house_img.setImageResource(R.mipmap.task_houses2);
        }

    }

    @Override
    public int getAdapterItemCount() {
        // Reads the current list, so the count follows setDataRefresh.
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView task_house_region;
        TextView task_house_name;
        TextView task_house_number;
        TextView task_house_img_mumber;
        TextView task_house_is_location;
        LinearLayout task_uploading;
        ImageView task_type;
        ImageView task_house_img;
        CardView item_task_card_view;

        /**
         * With isItem false no child view is looked up and all fields stay null, as for holders
         * from getViewHolder.
         */
        ItemViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                task_house_region = view.findViewById(R.id.task_house_region);
                task_house_name = view.findViewById(R.id.task_house_name);
                task_house_number = view.findViewById(R.id.task_house_number);
                task_house_img_mumber = view.findViewById(R.id.task_house_img_mumber);
                task_house_is_location = view.findViewById(R.id.task_house_is_location);
                task_uploading = view.findViewById(R.id.task_uploading);
                task_type = view.findViewById(R.id.task_type);
                task_house_img = view.findViewById(R.id.task_house_img);
                item_task_card_view = view.findViewById(R.id.item_task_card_view);
            }
        }
    }

    /**
     * Null until setOnItemClickListener runs.
     */
    private OnTaskHousesItemClickListener mOnItemClickListener = null;

    public interface OnTaskHousesItemClickListener {
        void onItemClick(View view, SearchBean.DatasBean data);
    }

    public void setOnItemClickListener(OnTaskHousesItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
