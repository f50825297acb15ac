/*
 * Binds a photo grid for PhotoAlbumInActivity and sizes every tile from the screen width on each
 * bind. getItemCount and onBindViewHolder use the same mode test on img_size and the same
 * either-list-empty test, so the rows drawn match the count. In "no" mode the rows come from the
 * list of maps, which setDataRefresh can swap before redrawing. Taps go to four listener fields,
 * and each field is set by its own overload of setOnItemClickListener.
 */
package com.obbetro.fangyicai.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.task.PhotoAlbumInActivity;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * Grid of photo tiles with two modes, chosen by img_size. In "yes" mode it shows server images
 * from whichever of housesImages or buildImages has entries. In "no" mode it shows local entries
 * from list, followed by one add tile.
 */
public class PhotoAlbumInAdapter extends RecyclerView.Adapter {

    /**
     * Kept as the activity type rather than a plain Context because onBindViewHolder calls its
     * getWindowManager to read the screen width.
     */
    private PhotoAlbumInActivity context;
    /**
     * Local entries, read only in "no" mode: each map supplies "INTEXT" (label string), "IMGFILE"
     * (file path) and "_id" (cast to Integer).
     */
    private List<Map<String, Object>> list;
    /**
     * Compared with equals, so it must be non-null; any value other than "yes" or "no" gives a
     * count of zero.
     */
    private String img_size;
    /**
     * Server image lists, read only in "yes" mode, where both must be non-null because the size of
     * each is checked.
     */
    private List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages;
    private List<BuildInfoBean.DataBean.BuildImagesBean> buildImages;

    public PhotoAlbumInAdapter(PhotoAlbumInActivity context, List<Map<String, Object>> list, String img_size, List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages, List<BuildInfoBean.DataBean.BuildImagesBean> buildImages) {
        this.context = context;
        this.list = list;
        this.img_size = img_size;
        this.housesImages = housesImages;
        this.buildImages = buildImages;
    }

    /**
     * Keeps the given list by reference and redraws every row; in "no" mode the count becomes the
     * new size plus one.
     */
    public void setDataRefresh(List<Map<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row root's layout attributes and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_photoalbumin, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        WindowManager manager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Example: on a 1080-pixel-wide screen where dip2px returns 108, 390 and 450 for 36, 130
        // and 150, the tile is 486, the image 345 and the local image height 315.
        int img_width_all = (width - DensityUtil.dip2px(context, 36)) / 2;
        int img_width = (width - DensityUtil.dip2px(context, 130)) / 2;
        int local_img_height = (width - DensityUtil.dip2px(context, 150)) / 2;
        // Sizes are rewritten on every bind because holders are reused. This also resets the image
        // height that the local-image branch changes, so a recycled tile becomes square again.
        ViewGroup.LayoutParams param = itemViewHolder.item.getLayoutParams();
        param.height = img_width_all;
        param.width = img_width_all;
        itemViewHolder.item.setLayoutParams(param);
        ViewGroup.LayoutParams params = itemViewHolder.photoalbum_img.getLayoutParams();
        params.height = img_width;
        params.width = img_width;
        itemViewHolder.photoalbum_img.setLayoutParams(params);

        if (img_size.equals("yes")) {
            itemViewHolder.img_delete.setVisibility(View.GONE);
            itemViewHolder.photoalbum_ll.setVisibility(View.VISIBLE);
            // Exactly one list is drawn. Indexing by position is in range because getItemCount
            // returned that list's size under the same test.
            if (housesImages.size() <= 0 && buildImages.size() > 0) {
                // The label is the text before the first dot; a name without one shows whole, and
                // a missing name shows nothing.
                String imgName = buildImages.get(position).getImgName();
                itemViewHolder.photoalbum_text.setText(imgName == null || imgName.indexOf(".") < 0 ? imgName : imgName.substring(0, imgName.indexOf(".")));
                // The URL is the fixed host prefix followed by getImgUrl, and Glide shows morentu
                // if the load fails.
                Glide.with(context).load("https://pic.photo-host.example/" + buildImages.get(position).getImgUrl()).error(R.mipmap.morentu).into(itemViewHolder.photoalbum_img);
            }
            if (housesImages.size() > 0 && buildImages.size() <= 0) {
                String imgName = housesImages.get(position).getImgName();
                itemViewHolder.photoalbum_text.setText(imgName == null || imgName.indexOf(".") < 0 ? imgName : imgName.substring(0, imgName.indexOf(".")));
                Glide.with(context).load("https://pic.photo-host.example/" + housesImages.get(position).getImgUrl()).error(R.mipmap.morentu).into(itemViewHolder.photoalbum_img);
            }
            // The listener is created again on each bind, so the captured position always matches
            // the row currently shown.
            itemViewHolder.photoalbum_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnImgClickListener.onItemClick(position);
                }
            });
            itemViewHolder.iv_img.setVisibility(View.GONE);
        } else {
            // The count here is list.size() + 1, so this position is the trailing tile. With 3
            // entries, positions 0 to 2 are photos and 3 is the add tile.
            if (position == list.size()) {
                itemViewHolder.img_delete.setVisibility(View.GONE);
                // INVISIBLE hides the label strip but still keeps its space in the layout.
                itemViewHolder.photoalbum_ll.setVisibility(View.INVISIBLE);
                itemViewHolder.photoalbum_img.setImageResource(R.mipmap.photo_add);
                itemViewHolder.photoalbum_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnAddImgClickListener.onItemClick();
                    }
                });
            } else {
                // Local images keep img_width as their width but take local_img_height as their height.
                // FIT_XY then stretches the bitmap to fill that box.
                ViewGroup.LayoutParams localImgParams = itemViewHolder.photoalbum_img.getLayoutParams();
                localImgParams.height = local_img_height;
                itemViewHolder.photoalbum_img.setLayoutParams(localImgParams);
                itemViewHolder.photoalbum_ll.setVisibility(View.VISIBLE);
                itemViewHolder.photoalbum_text.setText((String) (list.get(position).get("INTEXT")));
                // decodeFile returns null when the path can't be decoded, and setImageBitmap(null)
                // then leaves the tile without an image.
                Bitmap bmp = BitmapFactory.decodeFile((String) (list.get(position).get("IMGFILE")));
                itemViewHolder.photoalbum_img.setImageBitmap(bmp);
                itemViewHolder.photoalbum_img.setScaleType(ImageView.ScaleType.FIT_XY);
                itemViewHolder.img_delete.setVisibility(View.VISIBLE);
                itemViewHolder.photoalbum_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnImgClickListener.onItemClick(position);
                    }
                });
                // The callback receives the entry's "_id" value, not the adapter position, so the
                // listener must find the entry by id.
                itemViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDeleteClickListener.onItemClick((Integer) (list.get(position).get("_id")));
                    }
                });
                itemViewHolder.photoalbum_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the label view itself, so it can change the text in
                        // place. The second argument is the "_id" value, even though the interface
                        // names it position.
                        mOnTextClickListener.onItemClick(itemViewHolder.photoalbum_text, (Integer) (list.get(position).get("_id")));
                    }
                });
            }
        }
    }

    /**
     * Holds the views of item_photoalbumin, looked up once when each row is inflated.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageButton img_delete;
        ImageView photoalbum_img;
        LinearLayout photoalbum_ll;
        TextView photoalbum_text;
        RelativeLayout item;
        ImageView iv_img;

        ItemViewHolder(View view) {
            super(view);
            img_delete = view.findViewById(R.id.img_delete);
            photoalbum_img = view.findViewById(R.id.photoalbum_img);
            photoalbum_ll = view.findViewById(R.id.photoalbum_ll);
            photoalbum_text = view.findViewById(R.id.photoalbum_text);
            item = view.findViewById(R.id.item);
            iv_img = view.findViewById(R.id.iv_img);
        }
    }

    /**
     * All four start null, and the click handlers call them without a check, so the matching
     * setter must run before that kind of tile can be tapped.
     */
    private OnDeleteClickListener mOnDeleteClickListener = null;
    private OnTextClickListener mOnTextClickListener = null;
    private OnImgClickListener mOnImgClickListener = null;
    private OnAddImgClickListener mOnAddImgClickListener = null;

    public interface OnDeleteClickListener {
        void onItemClick(int id);
    }

    /**
     * The four overloads share one name and are chosen by the listener's static type. An
     * implicitly typed one-argument lambda fits both OnDeleteClickListener and OnImgClickListener,
     * so such a call is ambiguous and needs a cast.
     */
    public void setOnItemClickListener(OnDeleteClickListener listener) {
        this.mOnDeleteClickListener = listener;
    }

    public interface OnTextClickListener {
        void onItemClick(TextView text, int position);
    }

    public void setOnItemClickListener(OnTextClickListener listener) {
        this.mOnTextClickListener = listener;
    }

    public interface OnImgClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnImgClickListener listener) {
        this.mOnImgClickListener = listener;
    }

    public interface OnAddImgClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(OnAddImgClickListener listener) {
        this.mOnAddImgClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Starting at 0 means that in "yes" mode, two empty lists or two non-empty lists both give
        // an empty grid.
        int length = 0;
        if (img_size.equals("yes")) {
            if (housesImages.size() <= 0 && buildImages.size() > 0) {
                length = buildImages.size();
            }
            if (housesImages.size() > 0 && buildImages.size() <= 0) {
                length = housesImages.size();
            }
        }
        if (img_size.equals("no")) {
            length = list.size() + 1;
        }
        return length;
    }

}
