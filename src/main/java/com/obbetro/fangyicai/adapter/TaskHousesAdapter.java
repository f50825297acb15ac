/*
 * Binds TaskBean.DatasBean entries to card rows in a RecyclerView built on the refresh library's
 * BaseRecyclerAdapter. onCreateViewHolder inflates item_task_house and builds a holder that looks
 * up its views once. onBindViewHolder fills in the region, name, building and image counts,
 * location status and badge, plus a house picture that alternates by row. Card clicks are
 * forwarded with their position to the listener set through SetOnTaskHousesItemClickListener, and
 * setDataRefresh swaps the list and redraws.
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
import com.obbetro.fangyicai.bean.TaskBean;

import java.util.List;

/**
 * Lists the houses of a task. type picks the status badge shown on every row.
 */
public class TaskHousesAdapter extends BaseRecyclerAdapter<TaskHousesAdapter.ItemViewHolder> {

    private Context context;
    private List<TaskBean.DatasBean> list;
    private String type;
    /**
     * Null until SetOnTaskHousesItemClickListener is called; clicks invoke it with no null check,
     * so it must be set before rows can be tapped.
     */
    private OnTaskHousesItemClickListener mOnItemClickListener = null;

    /**
     * type must be non-null, because each bind calls equals on it.
     */
    public TaskHousesAdapter(Context context, List<TaskBean.DatasBean> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Replaces the backing list and redraws every row; getAdapterItemCount then reads the new
     * size.
     */
    public void setDataRefresh(List<TaskBean.DatasBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public TaskHousesAdapter.ItemViewHolder getViewHolder(View view) {
        // The false flag skips every view lookup, so all fields of this holder stay null and it
        // must not go through onBindViewHolder.
        return new ItemViewHolder(view,false);
    }

    @Override
    public TaskHousesAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_house, parent, false);
        // Passing true makes the holder resolve its views once here, so each bind only sets
        // content.
        return new TaskHousesAdapter.ItemViewHolder(view,true);
    }

    @Override
    public void onBindViewHolder(TaskHousesAdapter.ItemViewHolder holder, final int position, boolean isItem) {
        holder.task_house_region.setText(list.get(position).getAdministrative_region());
        holder.task_house_name.setText(list.get(position).getHouses_name());
        if(!TextUtils.isEmpty("" + list.get(position).getBuild_count())){
            holder.task_house_number.setText(list.get(position).getBuild_count() + "栋");
        }
        if(!TextUtils.isEmpty(""+list.get(position).getHouses_image_count())){
            holder.task_house_img_mumber.setText(list.get(position).getHouses_image_count() + "张");
        }
        // TextUtils.isEmpty treats null and empty alike, so a missing latitude shows the
        // not-located label.
        if(!TextUtils.isEmpty(list.get(position).getLatitude())){
            holder.task_house_is_location.setText("已定位");
        }else{
            holder.task_house_is_location.setText("未定位");
        }
        // Any other type value leaves the badge untouched, so a recycled row keeps the image it
        // last had, or the layout default.
        if (type.equals("wait")) {
            holder.task_type.setImageResource(R.mipmap.task_tosurvey);
        } else if (type.equals("going")) {
            holder.task_type.setImageResource(R.mipmap.task_insurvey);
        } else if (type.equals("complete")) {
            holder.task_type.setImageResource(R.mipmap.task_havasurvey);
        }
        // Even positions get the first picture and odd ones the second: rows 0 and 2 share one
        // image, while row 1 shows the other.
        if(position % 2 == 0){
            holder.task_house_img.setImageResource(R.mipmap.task_houses1);
        }else{
            holder.task_house_img.setImageResource(R.mipmap.task_houses2);
        }
        // A new listener is attached on every bind and captures this position, so the index
        // reported is the one from bind time.
        holder.item_task_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only data rows; the list must be non-null.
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

        ItemViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem){
                task_house_region = (TextView) view.findViewById(R.id.task_house_region);
                task_house_name = (TextView) view.findViewById(R.id.task_house_name);
                task_house_number = (TextView) view.findViewById(R.id.task_house_number);
                task_house_img_mumber = (TextView) view.findViewById(R.id.task_house_img_mumber);
                task_house_is_location = (TextView) view.findViewById(R.id.task_house_is_location);
                task_uploading = (LinearLayout) view.findViewById(R.id.task_uploading);
                task_type = (ImageView) view.findViewById(R.id.task_type);
                task_house_img = (ImageView) view.findViewById(R.id.task_house_img);
                item_task_card_view = (CardView) view.findViewById(R.id.item_task_card_view);
            }
        }
    }

    /**
     * Receives the tapped card view and the row's position in the list.
     */
    public interface OnTaskHousesItemClickListener {
        void onItemClick(View view,int position);
    }

    public void SetOnTaskHousesItemClickListener(OnTaskHousesItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
