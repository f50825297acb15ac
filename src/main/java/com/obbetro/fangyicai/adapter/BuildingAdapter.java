/*
 * Shows a house's buildings through XRefreshView's BaseRecyclerAdapter, one row per
 * BuildTabBean.DatasBean, with its name, room count, image count and whether it has a latitude.
 * Two listeners receive taps, and the caller sets them before any row is clicked. One listener
 * handles a tap on the whole row and gets the building's fields as strings. The other handles a
 * tap on the details text and gets only the build id. setDataRefresh swaps the backing list and
 * redraws every row.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.BuildTabBean;

import java.util.List;

/**
 * 楼栋适配器
 */

public class BuildingAdapter  extends BaseRecyclerAdapter<BuildingAdapter.ItemViewHolder> {

    /**
     * Receives the build name, the build id, the image count as text, and the building's latitude.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String build_name , String building_id, String image_count, String latitude);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Receives the build id when the details text of a row is tapped.
     */
    public static interface OnDetailsClickListener {
        void onItemClick(View view, String data);
    }

    private OnDetailsClickListener mOnDetailsClickListener = null;


    private Context context;
    /**
     * Read at bind time and again at click time, so a row click reports whatever sits at that
     * position when it is tapped.
     */
    private List<BuildTabBean.DatasBean> list;

    public BuildingAdapter(Context context, List<BuildTabBean.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新adapter
     *
     * @param list
     */
    public void setDataRefresh(List<BuildTabBean.DatasBean> list) {
        // Keeps the caller's list reference itself, so later changes to that list show after the
        // next notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder getViewHolder(View view) {
        // Holders made here pass isItem false and skip the findViewById calls, so all their view
        // fields are null.
        return new ItemViewHolder(view, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates item_building and passes isItem true so the holder looks up its child views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_building, parent, false);
        return new ItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position, boolean isItem) {
        final ItemViewHolder itemViewHolder =  holder;

        itemViewHolder.item_building.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The image count is turned into a string with an empty-string prefix to fit the
                // listener's String parameter; a count of 12 is sent as "12".
                mOnItemClickListener.onItemClick(v,list.get(position).getBuild_name(),
                        list.get(position).getBuild_id(),
                        ""+list.get(position).getBuild_image_count(),list.get(position).getLatitude());
            }
        });
        itemViewHolder.task_building_name.setText(list.get(position).getBuild_name());

        if (!TextUtils.isEmpty(""+list.get(position).getRoom_count())){
            itemViewHolder.task_building_room_number.setText(list.get(position).getRoom_count()+"栋");
        }
        if (!TextUtils.isEmpty(""+list.get(position).getBuild_image_count())){
            itemViewHolder.task_building_img_mumber.setText(list.get(position).getBuild_image_count()+"张");
        }
        // Both branches set the label, so a recycled row never keeps the previous building's
        // located state.
        if (!TextUtils.isEmpty(list.get(position).getLatitude())){
            itemViewHolder.task_building_is_location.setText("已定位");
        } else {
            itemViewHolder.task_building_is_location.setText("未定位");
        }
        itemViewHolder.task_building_particulars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDetailsClickListener.onItemClick(v,list.get(position).getBuild_id());
            }
        });

        // 最后一项不显示分隔线
        if (position == list.size() - 1){
            // Both branches set visibility because rows are recycled; a holder that hid the line
            // for the last row shows it again when it is reused higher up.
            itemViewHolder.task_building_line.setVisibility(View.GONE);
        } else {
            itemViewHolder.task_building_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView task_building_name;
        TextView task_building_room_number;
        TextView task_building_img_mumber;
        TextView task_building_is_location;
        TextView task_building_particulars;
        View task_building_line;
        LinearLayout item_building;

        public ItemViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                task_building_name = (TextView) view.findViewById(R.id.task_building_name);
                task_building_room_number = (TextView) view.findViewById(R.id.task_building_room_number);
                task_building_img_mumber = (TextView) view.findViewById(R.id.task_building_img_mumber);
                task_building_is_location = (TextView) view.findViewById(R.id.task_building_is_location);
                task_building_particulars = (TextView) view.findViewById(R.id.task_building_particulars);
                task_building_line = view.findViewById(R.id.task_building_line);
                item_building = (LinearLayout) view.findViewById(R.id.item_building);
            }
        }
    }

    /**
     * This must be set before any row is tapped, because the click handler calls it directly.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDetailsClickListener(OnDetailsClickListener listener) {
        mOnDetailsClickListener = listener;
    }
}
