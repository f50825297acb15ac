/*
 * Shows a two-column grid of photos for either an estate or a building, chosen by the intent_type
 * extra, and opens a tapped photo full-size in PhotoBigImgActivity by its URL.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.PhotoAlbumHaveAdapter;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumHaveActivity extends BaseActivity implements PhotoAlbumHaveAdapter.OnImgClickListener {
    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_title;
    private RecyclerView survey_recycler;
    private PhotoAlbumHaveAdapter adapter;
    /**
     * The two lists start empty, and the one not selected by intent_type stays that way.
     */
    private List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages;
    private Intent intent;
    private List<BuildInfoBean.DataBean.BuildImagesBean> buildImages;
    private HaveHousesInfoBean.DataBean housesData;
    private BuildInfoBean.DataBean buildData;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photoalbumin);
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("相册");
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);
        survey_recycler = (RecyclerView) findViewById(R.id.survey_recycler);
        GridLayoutManager mgr=new GridLayoutManager(this,2);
        survey_recycler.setLayoutManager(mgr);
        housesImages = new ArrayList<>();
        buildImages = new ArrayList<>();
        // "houses" reads the estate images from a HaveHousesInfoBean.DataBean extra, and any other
        // value reads the building images from a BuildInfoBean.DataBean extra. A missing
        // intent_type makes equals throw a NullPointerException.
        if (getIntent().getStringExtra("intent_type").equals("houses")){
            housesData = (HaveHousesInfoBean.DataBean) getIntent().getSerializableExtra("datasBean");
            housesImages = housesData.getHouses_images_array();
        }else {
            buildData = (BuildInfoBean.DataBean) getIntent().getSerializableExtra("datasBean");
            buildImages = buildData.getBuild_images();
        }
        // The adapter gets both lists, one of which is empty, and shows whichever holds the
        // images.
        adapter = new PhotoAlbumHaveAdapter(this,housesImages,buildImages);
        survey_recycler.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position) {
        intent=new Intent(this,PhotoBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgtype","url");
        if (getIntent().getStringExtra("intent_type").equals("houses")){
            bundle.putString("imgurl",housesImages.get(position).getImgUrl());
        }else {
            bundle.putString("imgurl",buildImages.get(position).getImgUrl());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
