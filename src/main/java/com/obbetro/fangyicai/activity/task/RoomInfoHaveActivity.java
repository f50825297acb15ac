/*
 * Shows one room's details read-only. initView binds the shared room layout, reads room_id from
 * the launching intent's extras and calls getdata. getdata posts room_id with the header map from
 * TonkenUtils.getHeaders and fills every field from the parsed reply. The six text inputs stay
 * EditTexts but lose their key listener, so nothing can be typed, and the selector TextViews get
 * no click listeners here. The title bar's back icon finishes the activity.
 */
package com.obbetro.fangyicai.activity.task;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.bean.RoomInfoBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//房号详情，只读展示
public class RoomInfoHaveActivity extends BaseActivity {
    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_title;
    private String build_id;
    private String room_id;
    private EditText room_start_storey, room_end_storey, room_at_unit, room_at_room_num, room_area, room_remark;
    private TextView room_room_use, room_room_orientation, room_landscape, room_ventilation_lighting, room_noise_situation, room_type_structure, room_type;
    /**
     * Holds the data part of the last successful reply; only getdata writes it.
     */
    private RoomInfoBean.DataBean datasBean;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room);
        img_black = (ImageView) findViewById(R.id.img_main_search);
        // The title bar's left icon is reused as the back button, and onClick finishes the
        // activity on its id.
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        // The add/upload icon is hidden because this screen submits nothing.
        img_main_add.setVisibility(View.GONE);

        room_start_storey = (EditText) findViewById(R.id.room_start_storey);
        room_end_storey = (EditText) findViewById(R.id.room_end_storey);
        room_at_unit = (EditText) findViewById(R.id.room_at_unit);
        room_at_room_num = (EditText) findViewById(R.id.room_at_room_num);
        room_room_use = (TextView) findViewById(R.id.room_room_use);
        room_room_orientation = (TextView) findViewById(R.id.room_room_orientation);
        room_landscape = (TextView) findViewById(R.id.room_landscape);
        room_ventilation_lighting = (TextView) findViewById(R.id.room_ventilation_lighting);
        room_noise_situation = (TextView) findViewById(R.id.room_noise_situation);
        room_area = (EditText) findViewById(R.id.room_area);
        room_type_structure = (TextView) findViewById(R.id.room_type_structure);
        room_type = (TextView) findViewById(R.id.room_type);
        room_remark = (EditText) findViewById(R.id.room_remark);

        tv_title.setText("房号详情");
        Bundle bundle = getIntent().getExtras();
        build_id = bundle.getString("build_id");
        // room_id from the extras is the only value getdata sends to the server.
        room_id = bundle.getString("room_id");
        getdata();

        // Removing the key listener blocks typing while the field still shows text. This can run
        // right after getdata because the reply is handled later, in the callback.
        room_start_storey.setKeyListener(null);
        room_end_storey.setKeyListener(null);
        room_at_unit.setKeyListener(null);
        room_at_room_num.setKeyListener(null);
        room_area.setKeyListener(null);
        room_remark.setKeyListener(null);
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
        }
    }

    public void getdata() {
        // The loading dialog opened here is closed first in both callbacks, so it goes away on
        // success, on network failure and on an unparseable reply alike.
        showLoadingDialog("正在加载中");
        OkHttpUtils.post().url("https://api.company.example/business/roomDetail").addParams("room_id", room_id).headers(TonkenUtils.getHeaders(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(RoomInfoHaveActivity.this, "当前网络不稳定,加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: " + response);
                Gson gson = new Gson();
                RoomInfoBean task = null;
                try {
                    // Gson maps the reply onto RoomInfoBean; a body that is not JSON throws and
                    // leaves task null.
                    task = gson.fromJson(response, RoomInfoBean.class);
                } catch (JsonSyntaxException e) {
                    // not the JSON answer (an error page): shown as a failed load below
                }
                // Only code 100 counts as success; a null task or any other code shows the same
                // load-failure toast and changes no field.
                if (task != null && task.getCode() == 100) {
                    datasBean = task.getData();
                    room_start_storey.setText(datasBean.getStart_storey());
                    room_end_storey.setText(datasBean.getEnd_storey());
                    room_at_unit.setText(datasBean.getAt_unit());
                    room_at_room_num.setText(datasBean.getAt_room_num());
                    room_room_use.setText(datasBean.getRoom_use());
                    room_room_orientation.setText(datasBean.getRoom_orientation());
                    room_landscape.setText(datasBean.getLandscape());
                    room_ventilation_lighting.setText(datasBean.getVentilation_lighting());
                    room_noise_situation.setText(datasBean.getNoise_situation());
                    room_area.setText(datasBean.getRoom_area());
                    room_type_structure.setText(datasBean.getRoom_type_structure());
                    room_type.setText(datasBean.getRoom_type());
                    room_remark.setText(datasBean.getRoom_remark());

                } else {
                    ToastUtils.showToast(RoomInfoHaveActivity.this, "当前网络不稳定,加载失败");
                }
            }
        });
    }
}
