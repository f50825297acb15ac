/*
 * Shows the details of one housing estate, fetched from the server by the houses_id extra the
 * activity is started with. initView binds the views, stops typing in the EditTexts and then calls
 * loadHouseInfo. That method's callback parses the JSON reply with Gson and, when the code is 100,
 * fills every field and stores the parsed data in datasBean. onClick later reads datasBean to open
 * the photo album screen, and the top-left image closes the activity.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HousesInfoHaveActivity extends BaseActivity {


    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_title;

    private Intent intent;
    private TextView tv_location_state, tv_photo_count;
    /**
     * Key of the estate to load; it is read once in initView and sent as the request's only form
     * parameter.
     */
    private String houses_id;
    private TextView house_name;
    private EditText houses_alias;
    private TextView administrative_region;
    private TextView area;
    private EditText houses_address;
    private TextView four_direction;
    private TextView main_use;
    private TextView property_form;
    private TextView completed_time;
    private EditText total_buildings;
    private EditText total_room;
    private EditText developers;
    private EditText tenement;
    private TextView tube_quality;
    private EditText carport_count;
    private TextView parking_situation;
    private TextView houses_remark_yes;
    private TextView houses_remark_no;

    /**
     * Stays null until a response with code 100 arrives, which is why onClick checks it before
     * opening the album.
     */
    private HaveHousesInfoBean.DataBean datasBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_housesinfohave);
        // getExtras() returns null when the launching intent has no extras, so callers must put a
        // "houses_id" string extra on it.
        houses_id = getIntent().getExtras().getString("houses_id");
        // The search slot in the shared title bar is reused as the back button: its icon is
        // swapped, and onClick finishes the activity when it is tapped.
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("楼盘详情");
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);
        // The generic ids textview1 and textview2 hold the location status and the photo count.
        tv_location_state = (TextView) findViewById(R.id.textview1);
        tv_photo_count = (TextView) findViewById(R.id.textview2);

        house_name = (TextView) findViewById(R.id.house_name);
        houses_alias = (EditText) findViewById(R.id.houses_alias);
        administrative_region = (TextView) findViewById(R.id.administrative_region);
        area = (TextView) findViewById(R.id.area);
        houses_address = (EditText) findViewById(R.id.houses_address);
        four_direction = (TextView) findViewById(R.id.four_direction);
        main_use = (TextView) findViewById(R.id.main_use);
        property_form = (TextView) findViewById(R.id.property_form);
        completed_time = (TextView) findViewById(R.id.completed_time);
        total_buildings = (EditText) findViewById(R.id.total_buildings);
        total_room = (EditText) findViewById(R.id.total_room);
        developers = (EditText) findViewById(R.id.developers);
        tenement = (EditText) findViewById(R.id.tenement);
        tube_quality = (TextView) findViewById(R.id.tube_quality);
        carport_count = (EditText) findViewById(R.id.carport_count);
        parking_situation = (TextView) findViewById(R.id.parking_situation);
        houses_remark_yes = (TextView) findViewById(R.id.houses_remark_yes);
        houses_remark_no = (TextView) findViewById(R.id.houses_remark_no);
        // Removing the key listeners blocks keyboard input, so these EditTexts only show the
        // values set from the response.
        houses_alias.setKeyListener(null);
        houses_address.setKeyListener(null);
        total_buildings.setKeyListener(null);
        total_room.setKeyListener(null);
        developers.setKeyListener(null);
        tenement.setKeyListener(null);
        carport_count.setKeyListener(null);
        // Runs last because the response callback writes into every view bound above.
        loadHouseInfo();
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_location_state.setOnClickListener(this);
        tv_photo_count.setOnClickListener(this);
    }

    private void loadHouseInfo() {
        // The dialog is dismissed in both onError and onResponse, so it closes whether the request
        // fails or succeeds.
        showLoadingDialog("正在加载");
        // POST with the estate id as a form field and the headers built by TonkenUtils from this
        // context.
        OkHttpUtils.post().url("https://api.appserver.example/business/loadExplored")
                .addParams("houses_id", houses_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown; the views keep their layout text and
                        // datasBean stays null, so tapping the photo count does nothing.
                        dismissLoadingDialog();
                        ToastUtils.showToast(HousesInfoHaveActivity.this, "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        // Any reply whose code is not 100 leaves the screen unfilled and shows no
                        // message.
                        HaveHousesInfoBean task = gson.fromJson(response, HaveHousesInfoBean.class);
                        if (task.getCode() == 100) {
                            datasBean = task.getData();
                            house_name.setText(datasBean.getHouses_name());
                            houses_alias.setText(datasBean.getHouses_alias());
                            administrative_region.setText(datasBean.getAdministrative_region());
                            area.setText(datasBean.getArea_name());
                            houses_address.setText(datasBean.getHouses_address());
                            dong = datasBean.getDong_direction();
                            nan = datasBean.getNan_direction();
                            xi = datasBean.getXi_direction();
                            bei = datasBean.getBei_direction();
                            // Reset before each build so the text does not keep parts from an
                            // earlier response. Each present side is prefixed with its direction
                            // character; the first three also get a trailing comma. For example,
                            // values X for east, empty for south, Y for west and empty for north
                            // give "东X,西Y,", with the trailing comma kept.
                            Sfour_direction = "";
                            if (!TextUtils.isEmpty(dong)) {
                                Sfour_direction = "东" + dong + ",";
                            }
                            if (!TextUtils.isEmpty(nan)) {
                                Sfour_direction += "南" + nan + ",";
                            }
                            if (!TextUtils.isEmpty(xi)) {
                                Sfour_direction += "西" + xi + ",";
                            }
                            if (!TextUtils.isEmpty(bei)) {
                                Sfour_direction += "北" + bei;
                            }

                            four_direction.setText(Sfour_direction);
                            main_use.setText(datasBean.getMain_use());
                            property_form.setText(datasBean.getProperty_form());
                            completed_time.setText(datasBean.getCompleted_time());
                            // Appending "" turns the value into a String, so a numeric value is
                            // shown as digits rather than read as a string resource id by setText.
                            total_buildings.setText(datasBean.getTotal_builds() + "");
                            total_room.setText(datasBean.getTotal_room() + "");
                            developers.setText(datasBean.getDevelopers());
                            tenement.setText(datasBean.getTenement());
                            tube_quality.setText(datasBean.getTube_quality());
                            carport_count.setText(datasBean.getCarport_count());
                            parking_situation.setText(datasBean.getParking_situation());
                            houses_remark_yes.setText(datasBean.getHouses_advantage());
                            houses_remark_no.setText(datasBean.getHouses_disadvantage());

                            // The choice between the two labels depends on the size of the image
                            // array, but the number shown comes from the separate image-count
                            // field.
                            if (datasBean.getHouses_images_array().size() > 0) {
                                tv_photo_count.setText("已拍照(" + datasBean.getHouses_image_count() + ")张");
                            } else {
                                tv_photo_count.setText("未拍照");
                            }

                            // tv_location_state changes only when there is no latitude. Otherwise it keeps
                            // its layout text.
                            if (TextUtils.isEmpty(datasBean.getLatitude())) {
                                tv_location_state.setText("未定位");
                            }
                        }
                    }
                });
    }

    /**
     * Scratch values for the direction text; only onResponse writes and reads them.
     */
    private String Sfour_direction, dong, nan, xi, bei;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview2:
                // The album opens only after a successful load and when there is at least one
                // image. For example, an empty image array leaves the tap with no effect.
                if (datasBean != null && datasBean.getHouses_images_array().size() > 0) {
                    intent = new Intent(HousesInfoHaveActivity.this, PhotoAlbumHaveActivity.class);
                    Bundle bundle = new Bundle();
                    // intent_type is put on the intent directly, while putExtras then merges in
                    // the bundle that carries the whole data bean as a Serializable.
                    intent.putExtra("intent_type", "houses");
                    bundle.putSerializable("datasBean", datasBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.img_main_search:
                finish();
                break;
        }
    }
}
