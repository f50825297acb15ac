/*
 * Adds a new room or edits an existing one, chosen by the boolean extra "is"; edit mode first
 * loads the room into the form through getdata. The seven selector TextViews open a centered popup
 * list from PopInfoList, and the picked entry goes to the field recorded in popTarget. The upload
 * icon asks for confirmation; then getinfo snapshots every field, ismust checks four required ones
 * and builds params, and commitdata posts them. The window is dimmed while a popup shows and
 * restored in onDismiss.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.PopAdapter;
import com.obbetro.fangyicai.bean.RoomInfoBean;
import com.obbetro.fangyicai.utils.PopInfoList;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//添加或修改房号
public class RoomInfoInActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_title;
    private String build_id;
    private String room_id;
    /**
     * True when editing an existing room; decides the title, whether getdata runs and whether
     * room_id is sent on submit.
     */
    private boolean isEdit;
    private EditText room_start_storey, room_end_storey, room_at_unit, room_at_room_num, room_area, room_remark;
    private TextView room_room_use, room_room_orientation, room_landscape, room_ventilation_lighting, room_noise_situation, room_type_structure, room_type;
    private RoomInfoBean.DataBean datasBean;
    /**
     * popItems, popCurrent and popTarget are set together in onClick just before showpop. They
     * hold the options, the tapped field's current text and which of the seven fields (1 to 7)
     * receives the pick.
     */
    private String[] popItems;
    private String popCurrent;
    private int popTarget;
    private ListView lv_pop;
    private PopupWindow pop;
    private View view;
    private PopAdapter adapter;
    private int width;
    /**
     * Trimmed snapshots of the form, filled by getinfo and read by ismust; they are only current
     * right after getinfo runs.
     */
    private String Sroom_start_storey, Sroom_end_storey;
    private String Sroom_at_unit, Sroom_at_room_num;
    private String Sroom_room_use, Sroom_room_orientation, Sroom_landscape, Sroom_ventilation_lighting, Sroom_noise_situation, Sroom_type_structure, Sroom_type, Sroom_remark;
    private String Sroom_area;
    /**
     * Rebuilt each time validation passes in ismust, then read by commitdata.
     */
    private Map<String, String> params;
    /**
     * Anchor view for showAtLocation; the popup is centered over it.
     */
    private LinearLayout ll_root;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen width is measured once; the popup is 70% of it, e.g. 1080 px gives (int)(1080 *
        // 0.7) = 756 px.
        width = metric.widthPixels;


        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        // Here the title-bar icon is shown as an upload button, which starts the
        // confirm-then-submit path in onClick.
        img_main_add.setImageResource(R.mipmap.survey_upload);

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
        ll_root = (LinearLayout) findViewById(R.id.ll);

        Bundle bundle = getIntent().getExtras();
        // getBoolean returns false when "is" is absent, so a launch without it opens add mode.
        isEdit = bundle.getBoolean("is");
        build_id = bundle.getString("build_id");
        if (isEdit) {
            tv_title.setText("修改房号");
            // room_id is only read in edit mode; in add mode it stays null and is never sent.
            room_id = bundle.getString("room_id");
            getdata();
        } else {
            tv_title.setText("添加房号");
        }
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        img_main_add.setOnClickListener(this);
        room_room_use.setOnClickListener(this);
        room_room_orientation.setOnClickListener(this);
        room_landscape.setOnClickListener(this);
        room_ventilation_lighting.setOnClickListener(this);
        room_noise_situation.setOnClickListener(this);
        room_type_structure.setOnClickListener(this);
        // The six EditTexts get no click listener; only the back icon, the upload icon and the
        // seven selector fields are clickable.
        room_type.setOnClickListener(this);
    }

    //获取控件里的内容
    private void getinfo() {
        // trim removes outer whitespace, so a field holding only spaces becomes empty and fails
        // the required check in ismust.
        Sroom_start_storey = room_start_storey.getText().toString().trim();
        Sroom_end_storey = room_end_storey.getText().toString().trim();
        Sroom_at_unit = room_at_unit.getText().toString().trim();
        Sroom_at_room_num = room_at_room_num.getText().toString().trim();
        Sroom_room_use = room_room_use.getText().toString().trim();
        Sroom_room_orientation = room_room_orientation.getText().toString().trim();
        Sroom_landscape = room_landscape.getText().toString().trim();
        Sroom_ventilation_lighting = room_ventilation_lighting.getText().toString().trim();
        Sroom_noise_situation = room_noise_situation.getText().toString().trim();
        Sroom_area = room_area.getText().toString().trim();
        Sroom_type_structure = room_type_structure.getText().toString().trim();
        Sroom_type = room_type.getText().toString().trim();
        Sroom_remark = room_remark.getText().toString().trim();
    }

    //判断是否为空
    private void ismust() {
        // Checks run in form order and stop at the first empty required field, so only one toast
        // shows per attempt. The other nine fields may be empty and are then sent as empty
        // strings.
        if (TextUtils.isEmpty(Sroom_start_storey)) {
            ToastUtils.showToast(this, "起始楼层不能为空");
        } else if (TextUtils.isEmpty(Sroom_end_storey)) {
            ToastUtils.showToast(this, "终止楼层不能为空");
        } else if (TextUtils.isEmpty(Sroom_at_unit)) {
            ToastUtils.showToast(this, "所在单元不能为空");
        } else if (TextUtils.isEmpty(Sroom_at_room_num)) {
            ToastUtils.showToast(this, "所在室号不能为空");
        } else {
            // A fresh map on each attempt keeps values from an earlier attempt from carrying over.
            params = new HashMap<>();
            if (isEdit) {
                // Edit mode adds room_id; add mode posts to the same endpoint without it.
                params.put("room_id", room_id);
            }
            params.put("build_id", build_id);
            params.put("start_storey", Sroom_start_storey);
            params.put("end_storey", Sroom_end_storey);
            params.put("at_unit", Sroom_at_unit);
            params.put("at_room_num", Sroom_at_room_num);
            params.put("room_use", Sroom_room_use);
            params.put("room_orientation", Sroom_room_orientation);
            params.put("landscape", Sroom_landscape);
            params.put("ventilation_lighting", Sroom_ventilation_lighting);
            params.put("noise_situation", Sroom_noise_situation);
            params.put("room_area", Sroom_area);
            params.put("room_type_structure", Sroom_type_structure);
            params.put("room_type", Sroom_type);
            params.put("room_remark", Sroom_remark);
            commitdata();
        }
    }

    private void commitdata() {
        // The dialog is closed first in both callbacks, whatever the outcome.
        showLoadingDialog("正在提交");
        OkHttpUtils.post().url("https://api.company.example/business/addRoom").params(params).headers(TonkenUtils.getHeaders(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(RoomInfoInActivity.this, "当前网络不稳定,提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: " + response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // getString coerces a numeric code to text, so both 100 and "100" count as
                    // success. A missing code or msg key, or a non-JSON body, throws JSONException
                    // and ends in the catch with the generic failure toast.
                    if (obj.getString("code").equals("100")) {
                        ToastUtils.showToast(RoomInfoInActivity.this, "提交成功");
                        // Finishing returns to the previous screen; no result is set here.
                        finish();
                    } else {
                        ToastUtils.showToast(RoomInfoInActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RoomInfoInActivity.this, "当前网络不稳定,提交失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_room_use:
                // Each selector case sets the three pop fields before showpop, which reads them
                // when building the list and the item-click handler.
                popItems = PopInfoList.lroom_use;
                popCurrent = room_room_use.getText().toString();
                popTarget = 1;
                showpop();
                break;
            case R.id.room_room_orientation:
                popItems = PopInfoList.lroom_orientation;
                popCurrent = room_room_orientation.getText().toString();
                popTarget = 2;
                showpop();
                break;
            case R.id.room_landscape:
                popItems = PopInfoList.lroom_landscape;
                popCurrent = room_landscape.getText().toString();
                popTarget = 3;
                showpop();
                break;
            case R.id.room_ventilation_lighting:
                popItems = PopInfoList.lroom_ventilation_lighting;
                popCurrent = room_ventilation_lighting.getText().toString();
                popTarget = 4;
                showpop();
                break;
            case R.id.room_noise_situation:
                popItems = PopInfoList.lroom_noise_situation;
                popCurrent = room_noise_situation.getText().toString();
                popTarget = 5;
                showpop();
                break;
            case R.id.room_type_structure:
                popItems = PopInfoList.lroom_type_structure;
                popCurrent = room_type_structure.getText().toString();
                popTarget = 6;
                showpop();
                break;
            case R.id.room_type:
                popItems = PopInfoList.lroom_type;
                popCurrent = room_type.getText().toString();
                popTarget = 7;
                showpop();
                break;
            case R.id.img_main_search:
                finish();
                break;
            case R.id.img_main_add:
                // Confirming runs getinfo before ismust because ismust only reads the snapshot
                // getinfo has just taken; cancel only closes the dialog.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确定上传房号任务?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getinfo();
                        ismust();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
        }
    }

    private void showpop() {
        // If the keyboard is attached to any of the six inputs, focus moves to the title so the
        // input loses it. The keyboard is then hidden through the now-focused window's token
        // before the popup shows.
        if (inputMethodManager.isActive(room_start_storey) || inputMethodManager.isActive(room_end_storey) || inputMethodManager.isActive(room_at_unit)
                || inputMethodManager.isActive(room_at_room_num) || inputMethodManager.isActive(room_area) || inputMethodManager.isActive(room_remark)) {
            tv_title.setFocusable(true);
            tv_title.setFocusableInTouchMode(true);
            tv_title.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A new PopupWindow and content view are made on every call and replace the previous ones
        // in the fields.
        pop = new PopupWindow((int) (width * 0.7), RelativeLayout.LayoutParams.WRAP_CONTENT);
        view = getLayoutInflater().inflate(R.layout.pop, null);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_pop_out);
        // Being focusable and outside-touchable, with a background set, lets a tap outside or the
        // back key close the popup, which also triggers onDismiss.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        lv_pop = (ListView) view.findViewById(R.id.pop_list);
        // PopAdapter receives the options and the tapped field's current text.
        adapter = new PopAdapter(this, popItems, popCurrent);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // popTarget is read at click time, so the pick goes to the field whose tap opened
                // this popup: 1 use, 2 orientation, 3 landscape, 4 ventilation/lighting, 5 noise,
                // 6 type structure, 7 type.
                if (popTarget == 1) {
                    room_room_use.setText(popItems[position]);
                }
                if (popTarget == 2) {
                    room_room_orientation.setText(popItems[position]);
                }
                if (popTarget == 3) {
                    room_landscape.setText(popItems[position]);
                }
                if (popTarget == 4) {
                    room_ventilation_lighting.setText(popItems[position]);
                }
                if (popTarget == 5) {
                    room_noise_situation.setText(popItems[position]);
                }
                if (popTarget == 6) {
                    room_type_structure.setText(popItems[position]);
                }
                if (popTarget == 7) {
                    room_type.setText(popItems[position]);
                }
                // Dismissing after the pick also runs onDismiss, which undims the window.
                pop.dismiss();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup shows; onDismiss sets it back to
        // 1.
        lp.alpha = 0.7f;// 0.0-1.0
        getWindow().setAttributes(lp);
        // Setting the listener after showAtLocation still works because dismissal can only happen
        // later, through a pick or an outside touch.
        pop.setOnDismissListener(this);
    }

    /**
     * Same load as the read-only detail screen but only called in edit mode; the fields it fills
     * stay editable and are what getinfo later reads.
     */
    public void getdata() {
        showLoadingDialog("正在加载中");
        OkHttpUtils.post().url("https://api.company.example/business/roomDetail").addParams("room_id", room_id).headers(TonkenUtils.getHeaders(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(RoomInfoInActivity.this, "当前网络不稳定,加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: " + response);
                Gson gson = new Gson();
                RoomInfoBean task = null;
                try {
                    // A body that is not JSON throws here and leaves task null.
                    task = gson.fromJson(response, RoomInfoBean.class);
                } catch (JsonSyntaxException e) {
                    // not the JSON answer (an error page): shown as a failed load below
                }
                // Code 100 fills all thirteen fields; anything else leaves the form as it was and
                // shows the load-failure toast, while submitting is still possible.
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
                    ToastUtils.showToast(RoomInfoInActivity.this, "当前网络不稳定,加载失败");
                }
            }
        });
    }



    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
