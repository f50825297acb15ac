/*
 * Binds UndoneTabBean.DatasBean entries to the same item_task_house card layout used for task
 * houses, but with the status badge hidden. Holders made in onCreateViewHolder resolve their views
 * once. onBindViewHolder then copies the region, name, building count, image count and location
 * text straight from the bean. A card click forwards the view and position to the listener set
 * through setOnItemClickListener, and setDataRefresh swaps the list and redraws every row.
 */
package com.obbetro.fangyicai.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.UndoneTabBean;

import java.util.List;

public class UndoneAdapter extends BaseRecyclerAdapter<UndoneAdapter.ItemViewHolder> {

    private Context context;
    private List<UndoneTabBean.DatasBean> list;
    /**
     * Stays null until setOnItemClickListener is called, and clicks invoke it without a check, so
     * it must be set before any card is tapped.
     */
    private UndoneAdapter.OnTaskHousesItemClickListener mOnItemClickListener = null;

    public UndoneAdapter(Context context, List<UndoneTabBean.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDataRefresh(List<UndoneTabBean.DatasBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public UndoneAdapter.ItemViewHolder getViewHolder(View view) {
        // With isItem false no views are looked up, so every field stays null and this holder must
        // not go through onBindViewHolder.
        return new UndoneAdapter.ItemViewHolder(view, false);
    }

    @Override
    public UndoneAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_house, parent, false);
        return new UndoneAdapter.ItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(UndoneAdapter.ItemViewHolder holder, final int position, boolean isItem) {
        holder.task_house_region.setText(list.get(position).getAdministrative_region());
        holder.task_house_name.setText(list.get(position).getHouses_name());
        holder.task_house_number.setText(list.get(position).getBuild_count());
        // Appending an empty string turns the count into text for setText.
        holder.task_house_img_mumber.setText(list.get(position).getHouses_image_count()+"");
        // The location label comes straight from the bean, whereas TaskHousesAdapter derives it
        // from the latitude.
        holder.task_house_is_location.setText(list.get(position).getHouses_location());
        // Each bind attaches a fresh listener that captures this position.
        holder.item_task_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null; an empty list shows no data rows.
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView task_house_region;
        TextView task_house_name;
        TextView task_house_number;
        TextView task_house_img_mumber;
        TextView task_house_is_location;
        CardView item_task_card_view;
        ImageView task_type;

        ItemViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                task_house_region = (TextView) view.findViewById(R.id.task_house_region);
                task_house_name = (TextView) view.findViewById(R.id.task_house_name);
                task_house_number = (TextView) view.findViewById(R.id.task_house_number);
                task_house_img_mumber = (TextView) view.findViewById(R.id.task_house_img_mumber);
                task_house_is_location = (TextView) view.findViewById(R.id.task_house_is_location);
                item_task_card_view = (CardView) view.findViewById(R.id.item_task_card_view);
                task_type = (ImageView) view.findViewById(R.id.task_type);
                // The badge is hidden once per holder at creation, so no row from this adapter,
                // recycled or not, ever shows it.
                task_type.setVisibility(View.GONE);
            }
        }
    }

    public interface OnTaskHousesItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(UndoneAdapter.OnTaskHousesItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
