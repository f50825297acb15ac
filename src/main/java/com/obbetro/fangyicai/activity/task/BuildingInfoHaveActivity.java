/*
 * Shows one building's details as read-only fields, fetched from the server by build_id, and opens
 * a photo album when the building has photos. initView reads the extras, disables typing in the
 * editable fields and calls getdata. getdata's callback fills every field and stores datasBean,
 * which onClick needs before it will open the album. Nothing is sent back to the server from this
 * screen.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BuildingInfoHaveActivity extends BaseActivity{
    private ImageView img_black;
    private TextView tv_title;
    private ImageView img_main_add;
    private Intent intent;
    private TextView tv_location_state;
    private TextView tv_photo_count;
    private RelativeLayout rl_photograph;
    private Bundle bundle;
    private String build_id;
    private String houses_id;
    /**
     * Null until getdata succeeds. It is passed whole, as a Serializable, to the photo album
     * screen.
     */
    private BuildInfoBean.DataBean datasBean;
    private EditText building_name;
    private EditText building_alias;
    private EditText building_total_storey;
    private TextView building_purpose;
    private TextView is_elevator;
    private TextView maintain_condition;
    private TextView structure;
    private TextView build_time;
    private EditText stair_household;
    private TextView building_around;
    private EditText building_remark;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buildinginfo);
        // The extras are expected to carry build_id and houses_id; houses_id is only logged here.
        bundle = getIntent().getExtras();

        // The title bar's search icon becomes a back arrow, which onClick handles by finishing the
        // activity.
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);

        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);

        tv_location_state = (TextView) findViewById(R.id.textview1);
        tv_photo_count = (TextView) findViewById(R.id.textview2);

        rl_photograph = (RelativeLayout) findViewById(R.id.rl_photograph);

        building_name = (EditText)findViewById(R.id.building_name);
        building_alias = (EditText)findViewById(R.id.building_alias);
        building_total_storey = (EditText)findViewById(R.id.building_total_storey);
        building_purpose = (TextView)findViewById(R.id.building_purpose);
        is_elevator = (TextView)findViewById(R.id.is_elevator);
        maintain_condition = (TextView) findViewById(R.id.maintain_condition);
        structure = (TextView)findViewById(R.id.structure);
        build_time = (TextView)findViewById(R.id.build_time);
        stair_household = (EditText)findViewById(R.id.stair_household);
        building_around = (TextView)findViewById(R.id.building_around);
        building_remark = (EditText)findViewById(R.id.building_remark);



        tv_title.setText("楼栋详情");
        build_id = bundle.getString("build_id");
        houses_id = bundle.getString("houses_id");
        Log.e(TAG, "onItemClick: "+houses_id );

        // Removing the key listener stops typing in these fields while still letting setText show
        // the server values, which makes the form read-only.
        building_name.setKeyListener(null);
        building_alias.setKeyListener(null);
        building_total_storey.setKeyListener(null);
        stair_household.setKeyListener(null);
        building_remark.setKeyListener(null);
        // Fetching from initView means the details load once per creation, not on every return to
        // the screen.
        getdata();
     
    }
    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        rl_photograph.setOnClickListener(this);

    }

    /**
     * Shows a loading dialog, then posts build_id with the auth headers. Both callbacks dismiss
     * the dialog first, so it closes on success, on failure and on unparseable bodies alike.
     */
    public void getdata(){
        showLoadingDialog("正在加载中");
        OkHttpUtils.post()
                .url("https://api.app.example/business/buildingDetail")
                .addParams("build_id", build_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(BuildingInfoHaveActivity.this, "当前网络不稳定,操作失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: "+response );
                        Gson gson = new Gson();
                        BuildInfoBean task = null;
                        try {
                            task = gson.fromJson(response, BuildInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON answer (an error page): shown as a failed load below
                        }

                        // Fields are filled only when the body parses and its code is 100;
                        // otherwise they keep the layout's defaults and a failure toast is shown.
                        if (task != null && task.getCode() == 100) {
                            datasBean = task.getData();

                            building_name.setText(datasBean.getBuild_name());
                            building_alias.setText(datasBean.getBuild_alias());
                            // The storey value is turned into a String before setText, since
                            // TextView.setText(int) would treat a bare int as a string resource
                            // id.
                            building_total_storey.setText(datasBean.getBuild_total_storey()+"");
                            building_purpose.setText(datasBean.getBuild_purpose());
                            is_elevator.setText(datasBean.getIs_elevator());
                            maintain_condition.setText(datasBean.getMaintain_condition());
                            structure.setText(datasBean.getStructure());
                            build_time.setText(datasBean.getBuild_time());
                            stair_household.setText(datasBean.getStair_household());
                            building_around.setText(datasBean.getBuild_around());
                            building_remark.setText(datasBean.getBuild_remark());

                            if (!TextUtils.isEmpty(datasBean.getLatitude())){
                                tv_location_state.setText("已定位");
                            }
                            // A count of 3, for example, shows the photographed label with "(3)";
                            // zero or less shows the not-photographed label.
                            if (datasBean.getBuild_image_count() > 0){
                                tv_photo_count.setText("已拍照"+"("+datasBean.getBuild_image_count()+")"+"张");
                            }else {
                                tv_photo_count.setText("未拍照");
                            }

                        }else {
                            ToastUtils.showToast(BuildingInfoHaveActivity.this, "当前网络不稳定,操作失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_main_search:
                finish();
                break;
            case R.id.rl_photograph:
                // details may not be loaded yet
                if (datasBean != null && datasBean.getBuild_image_count() >0){
                    intent = new Intent(BuildingInfoHaveActivity.this,PhotoAlbumHaveActivity.class);
                    Bundle bundle = new Bundle();
                    // The album screen receives "intent_type" as "build" as a plain extra, next to
                    // the bundle holding the detail object. A tap while the count is zero does
                    // nothing.
                    intent.putExtra("intent_type","build");
                    bundle.putSerializable("datasBean",datasBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
