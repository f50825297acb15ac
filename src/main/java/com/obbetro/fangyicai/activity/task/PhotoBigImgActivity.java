/*
 * Shows one photo, opened from the album grid. If imgtype is "url", Glide loads the server's image
 * path prefixed with the image host and falls back to a default image on error. Otherwise, imgurl
 * is decoded as a local file path. Tapping the image closes the screen.
 */
package com.obbetro.fangyicai.activity.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.bumptech.glide.Glide;

public class PhotoBigImgActivity extends BaseActivity {
    private ImageView bigimg;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photobigimg);
        bigimg = (ImageView) findViewById(R.id.bigimg);
        Bundle bundle = getIntent().getExtras();

        if (bundle.getString("imgtype").equals("url")) {
            Glide.with(context).load("https://pic.vendor.example/"+bundle.getString("imgurl"))
                    .error(R.mipmap.morentu)
                    .into(bigimg);
        } else {
            String IMGFILE = bundle.getString("imgurl");
            Bitmap bmp = BitmapFactory.decodeFile(IMGFILE);
            bigimg.setImageBitmap(bmp);
            // FIT_XY stretches the local bitmap to fill the view without keeping its aspect ratio.
            bigimg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    protected void setListener() {
        bigimg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
