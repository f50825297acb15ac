/*
 * Binds message entries to rows of item_notification, showing the sender, content and time, and
 * sizes each row's icon from the screen width. setDataRefresh replaces the list reference and
 * redraws every row.
 */
package com.obbetro.fangyicai.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.settingup.NotificationActivity;
import com.obbetro.fangyicai.bean.NotificationBean;
import com.obbetro.fangyicai.utils.DensityUtil;

import java.util.List;

/**
 *  消息列表适配器
 */

public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and to read the display metrics for the icon size.
     */
    private NotificationActivity context;
    private List<NotificationBean.DatasBean> list;


    public NotificationAdapter(NotificationActivity context, List<NotificationBean.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新adapter
     *
     * @param list
     */
    public void setDataRefresh(List<NotificationBean.DatasBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        /***图像自适应*/
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The icon is a square one sixth of the screen width left after a 16 dp margin; on a
        // 1080-pixel screen where dip2px returns 48, that is (1080 - 48) / 6 = 172 px.
        int icon_size = (width - DensityUtil.dip2px(context, 16)) / 6 ;
        // Edits the existing params and sets them back so the view lays itself out again at the
        // new size.
        ViewGroup.LayoutParams lp = itemViewHolder.my_message_user_icon.getLayoutParams();
        lp.height = icon_size;
        lp.width = icon_size;
        itemViewHolder.my_message_user_icon.setLayoutParams(lp);
        itemViewHolder.my_message_user_name.setText(list.get(position).getMessage_write());
        itemViewHolder.my_message_content.setText(list.get(position).getMessage_content());
        itemViewHolder.my_message_time.setText(list.get(position).getMessage_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView my_message_user_icon;
        TextView my_message_user_name;
        TextView my_message_content;
        TextView my_message_time;

        ItemViewHolder(View view) {
            super(view);
            my_message_user_icon = view.findViewById(R.id.my_message_user_icon);
            my_message_user_name = view.findViewById(R.id.my_message_user_name);
            my_message_content = view.findViewById(R.id.my_message_content);
            my_message_time = view.findViewById(R.id.my_message_time);
        }
    }
}
