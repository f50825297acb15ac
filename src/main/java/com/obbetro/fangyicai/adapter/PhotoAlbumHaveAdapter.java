/*
 * Shows collected photos in a grid of square tiles, each with a name and a Glide-loaded picture.
 * The photos come either from a house's image list or from a building's image list. Tile sizes are
 * worked out from the screen width on every bind. A tap on the picture passes the row position to
 * the listener set through setOnItemClickListener.
 */
package com.obbetro.fangyicai.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.task.PhotoAlbumHaveActivity;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 已采集图片
 */

public class PhotoAlbumHaveAdapter extends RecyclerView.Adapter {
    /**
     * Supplies both the inflater context and the window manager that gives the screen width.
     */
    private PhotoAlbumHaveActivity context;
    private List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages;
    private List<BuildInfoBean.DataBean.BuildImagesBean>  buildImages;

    public static interface OnImgClickListener {
        void onItemClick(int position);
    }

    private OnImgClickListener mOnImgClickListener = null;


    /**
     * Only one of the two lists is expected to hold items; housesImages takes
     * precedence in the item count.
     */
    public PhotoAlbumHaveAdapter(PhotoAlbumHaveActivity context, List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages,List<BuildInfoBean.DataBean.BuildImagesBean> buildImages) {
        this.context = context;
        this.housesImages = housesImages;
        this.buildImages = buildImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photoalbumhave, parent, false);
        return new PhotoAlbumHaveAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        /**图像自适应*/
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The tile side is half of the screen width left after a 36 dp margin, and the picture
        // side is half of what is left after a 130 dp margin. On a 1080-pixel screen where dip2px
        // gives 108 and 390, the tile is 486 px and the picture 345 px.
        int height = (screenWidth - DensityUtil.dip2px(context, 36)) / 2;
        int width = (screenWidth - DensityUtil.dip2px(context, 130)) / 2;
        ViewGroup.LayoutParams param = itemViewHolder.item.getLayoutParams();
        param.height = height;
        // The width takes the height value too, so the tile stays square.
        param.width = height;
        itemViewHolder.item.setLayoutParams(param);

        ViewGroup.LayoutParams lp = itemViewHolder.photoalbum_img.getLayoutParams();
        lp.height = width;
        lp.width = width;
        itemViewHolder.photoalbum_img.setLayoutParams(lp);
        // Reads from buildImages only when housesImages is empty.
        if (housesImages.size() <= 0 && buildImages.size() > 0) {
            String imgName = buildImages.get(position).getImgName();
            // Shows the name up to its first dot, so "a.b.jpg" becomes "a"; a name without a dot
            // shows whole, and a missing name shows nothing.
            itemViewHolder.photoalbum_text.setText(imgName == null || imgName.indexOf(".") < 0 ? imgName : imgName.substring(0,imgName.indexOf(".")));

            // The stored path is appended to a fixed image host; if loading fails, Glide shows the
            // morentu drawable.
            Glide.with(context).load( "https://pic.company.example/" + buildImages.get(position).getImgUrl())
                    .error(R.mipmap.morentu)
                    .into(itemViewHolder.photoalbum_img);
        }
        // House images are bound only when there are no building images.
        if (housesImages.size() > 0 && buildImages.size()<=0) {
            String imgName = housesImages.get(position).getImgName();
            itemViewHolder.photoalbum_text.setText(imgName == null || imgName.indexOf(".") < 0 ? imgName : imgName.substring(0,imgName.indexOf(".")));

            Glide.with(context).load( "https://pic.company.example/" + housesImages.get(position).getImgUrl())
                    .error(R.mipmap.morentu)
                    .into(itemViewHolder.photoalbum_img);
        }
        itemViewHolder.photoalbum_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the position; the listener has to index the same list this adapter
                // reads.
                mOnImgClickListener.onItemClick(position);
            }
        });
    }

    /**
     * 点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnImgClickListener listener){
        mOnImgClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A non-empty housesImages sets the count; otherwise buildImages does, and with both empty
        // the grid has no rows.
        return housesImages.size()>0?housesImages.size():buildImages.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView photoalbum_img;
        TextView photoalbum_text;
        RelativeLayout item;

        ItemViewHolder(View view) {
            super(view);
            photoalbum_img = view.findViewById(R.id.photoalbum_img);
            photoalbum_text = view.findViewById(R.id.photoalbum_text);
            item = view.findViewById(R.id.item);
        }
    }
}
