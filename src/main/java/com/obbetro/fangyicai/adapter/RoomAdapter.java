/*
 * Lists rooms from RoomTabBean.DatasBean entries on the refresh library's BaseRecyclerAdapter.
 * onCreateViewHolder inflates item_room and looks up its views, while getViewHolder wraps a given
 * view without any lookups. Each row shows room number, start storey, use and orientation, and a
 * tap passes the room_id to the registered listener. setDataRefresh swaps the list and redraws,
 * and getAdapterItemCount reads the current list.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.RoomTabBean;

import java.util.List;

public class RoomAdapter extends BaseRecyclerAdapter<RoomAdapter.ItemViewHolder> {

    private Context context;
    private List<RoomTabBean.DatasBean> list;

    public RoomAdapter(Context context, List<RoomTabBean.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDataRefresh(List<RoomTabBean.DatasBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder getViewHolder(View view) {
        // Passing false skips the child lookups, so every view field of this holder stays null.
        return new ItemViewHolder(view, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room, parent, false);
        return new ItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position, boolean isItem) {
        final ItemViewHolder itemViewHolder = holder;
        itemViewHolder.task_room_number.setText(list.get(position).getAt_room_num());
        itemViewHolder.task_room_storey.setText(list.get(position).getStart_storey());
        itemViewHolder.task_room_type.setText(list.get(position).getRoom_use());
        itemViewHolder.task_room_orientation.setText(list.get(position).getRoom_orientation());
        // Created again on each bind to capture the current position. mOnItemClickListener must be
        // set before a tap because it is called without a check.
        itemViewHolder.item_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,list.get(position).getRoom_id());
            }
        });
        // The last row hides its divider: with 5 rooms, position 4. The else branch shows it again
        // because a holder that was last may later be reused for a middle row.
        if (position == list.size() - 1) {
            itemViewHolder.task_room_line.setVisibility(View.GONE);
        } else {
            itemViewHolder.task_room_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Reads the field at call time, so the count follows a list swapped in by setDataRefresh.
        return this.list.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView task_room_number;
        TextView task_room_storey;
        TextView task_room_type;
        TextView task_room_orientation;
        View task_room_line;
        LinearLayout item_room;

        /**
         * Only when isItem is true are the child views looked up; item_room is the view with id
         * ll.
         */
        public ItemViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                task_room_number=itemView.findViewById(R.id.task_room_number);
                task_room_storey=itemView.findViewById(R.id.task_room_storey);
                task_room_type=itemView.findViewById(R.id.task_room_type);
                task_room_orientation=itemView.findViewById(R.id.task_room_orientation);
                task_room_line=itemView.findViewById(R.id.task_room_line);
                item_room=itemView.findViewById(R.id.ll);
            }
        }
    }

    /**
     * Null until SetOnRecyclerViewItemClickListener runs.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view,String room_id);
    }

    public void SetOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
