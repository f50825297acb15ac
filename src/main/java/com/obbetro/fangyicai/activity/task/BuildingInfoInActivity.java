/*
 * Shows a form for adding a building to a housing project, or for editing one, and saves it to the
 * server. In edit mode initView calls getdata, which fills the fields from the server and keeps
 * the record in datasBean; the photo row depends on that record. Choice fields open a centered
 * list popup through the shared popItems, popCurrent and popTarget, and the build time opens a
 * bottom wheel picker; both popups dim the window and restore it when dismissed. The upload button
 * asks for confirmation, then getinfo, ismust and commitdata run in turn to read, validate and
 * post the form. The location and photo screens report back through onActivityResult with request
 * codes 4 and 5.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.utils.PopInfoList;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.selecttime.DateUtils;
import com.obbetro.fangyicai.view.selecttime.JudgeDate;
import com.obbetro.fangyicai.view.selecttime.ScreenInfo;
import com.obbetro.fangyicai.view.selecttime.WheelMain;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopupWindow.OnDismissListener so the list popup from showpop can restore the window
 * alpha through onDismiss; setListener passes this class as a click listener, so it or
 * BaseActivity must implement View.OnClickListener.
 */
public class BuildingInfoInActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    //标题栏
    private TextView tv_title;
    private ImageView img_black;
    private ImageView imgview1;
    private TextView tv_location_state;
    private TextView tv_photo_count;
    private ImageView imgview2;
    /**
     * The time picker popup, built again on each build_time click by showBottoPopupWindow.
     */
    private PopupWindow mPopupWindow;
    //布局id
    private LinearLayout ll_root;
    private RelativeLayout rl_location;
    private RelativeLayout rl_photograph;
    //控件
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
    private LinearLayout ll_down;

    //入参
    private String Sbuilding_name;
    private String Sbuilding_alias;
    private String Sbuilding_total_storey;
    private String Sbuilding_purpose;
    private String Sis_elevator;
    private String Smaintain_condition;
    private String Sstructure;
    private String Sbuild_time;
    private String Sstair_household;
    private String Sbuilding_around;
    private String Sbuilding_remark;
    /**
     * build_id is set only in edit mode, while houses_id is read from the extras in both modes and
     * is always sent with a save.
     */
    private String build_id, houses_id;
    /**
     * Rebuilt by ismust only after validation passes, then read by commitdata.
     */
    private Map<String, String> params;
    //实体类数据
    private BuildInfoBean.DataBean datasBean;
    private String[] popItems;
    private String popCurrent;
    private int popTarget;
    private boolean isEdit;
    private String beginTime;
    /**
     * Empty strings unless the location screen returns request and result code 4; they are sent as
     * they stand otherwise.
     */
    private String latitude = "";
    private String longitude = "";
    private PopAdapter adapter;
    private PopupWindow pop;
    private View view;
    private ListView lv_pop;
    /**
     * Screen width in pixels, captured once in initView and used for the list popup's width.
     */
    private int width;
    private SpUtils sp;
    private Bundle bundle;
    private Intent intent;
    private ImageView img_main_add;
    private WheelMain wheelMainDate;
    private View menuView;

    /**
     * The launching intent must carry extras, because getExtras() returns null without them and
     * the getBoolean call below would then throw.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_buildinginfo);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        sp = new SpUtils(getApplicationContext());
        bundle = getIntent().getExtras();
        isEdit = bundle.getBoolean("is");
        /********************标题栏*********************/
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setImageResource(R.mipmap.survey_upload);
        /********************入参控件*********************/
        ll_root = (LinearLayout) findViewById(R.id.ll);

        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        tv_location_state = (TextView) findViewById(R.id.textview1);
        tv_photo_count = (TextView) findViewById(R.id.textview2);
        rl_photograph = (RelativeLayout) findViewById(R.id.rl_photograph);
        ll_down = (LinearLayout) findViewById(R.id.ll_down);

        building_name = (EditText) findViewById(R.id.building_name);
        building_alias = (EditText) findViewById(R.id.building_alias);
        building_total_storey = (EditText) findViewById(R.id.building_total_storey);
        building_purpose = (TextView) findViewById(R.id.building_purpose);
        is_elevator = (TextView) findViewById(R.id.is_elevator);
        maintain_condition = (TextView) findViewById(R.id.maintain_condition);
        structure = (TextView) findViewById(R.id.structure);
        build_time = (TextView) findViewById(R.id.build_time);
        stair_household = (EditText) findViewById(R.id.stair_household);
        building_around = (TextView) findViewById(R.id.building_around);
        building_remark = (EditText) findViewById(R.id.building_remark);
        // Edit mode loads the stored record and locks the name field. Add mode hides ll_down, and
        // the photo row does nothing until the building's record has loaded.
        if (isEdit) {
            tv_title.setText("修改楼栋");
            build_id = bundle.getString("build_id");
            houses_id = bundle.getString("houses_id");
            Log.e(TAG, "onItemClick: " + houses_id);
            building_name.setKeyListener(null);
            getdata();
        } else {
            tv_title.setText("添加楼栋");
            ll_down.setVisibility(View.GONE);
            houses_id = bundle.getString("houses_id");
            Log.e(TAG, "onItemClick: " + houses_id);
        }
    }

    /**
     * rl_location is not wired here; only getdata attaches this activity to it, and only when the
     * loaded record has no latitude.
     */
    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        img_main_add.setOnClickListener(this);
        rl_photograph.setOnClickListener(this);
        building_purpose.setOnClickListener(this);
        is_elevator.setOnClickListener(this);
        maintain_condition.setOnClickListener(this);
        structure.setOnClickListener(this);
        build_time.setOnClickListener(this);
        building_around.setOnClickListener(this);
    }

    /**
     * Posts build_id with the headers from TonkenUtils and fills the form from the reply. It runs
     * from initView in edit mode, and again from onActivityResult when the photo screen returns,
     * so the photo count is refreshed.
     */
    public void getdata() {
        showLoadingDialog("正在加载中");
        OkHttpUtils
                .post()
                .url("https://api.survey.example/business/buildingDetail")
                .addParams("build_id", build_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(BuildingInfoInActivity.this, "当前网络不稳定,操作失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        BuildInfoBean task = null;
                        try {
                            task = gson.fromJson(response, BuildInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON answer (an error page): shown as a failed load below
                        }

                        // Success is the numeric code 100. Any other code, or no JSON answer, shows
                        // the network toast and leaves the form as it was.
                        if (task != null && task.getCode() == 100) {
                            datasBean = task.getData();
                            building_name.setText(datasBean.getBuild_name());
                            building_alias.setText(datasBean.getBuild_alias());
                            // Concatenating with an empty string turns the storey value into text
                            // for setText.
                            building_total_storey.setText(datasBean.getBuild_total_storey() + "");
                            building_purpose.setText(datasBean.getBuild_purpose());
                            is_elevator.setText(datasBean.getIs_elevator());
                            maintain_condition.setText(datasBean.getMaintain_condition());
                            structure.setText(datasBean.getStructure());
                            build_time.setText(datasBean.getBuild_time());
                            stair_household.setText(datasBean.getStair_household());
                            building_around.setText(datasBean.getBuild_around());
                            building_remark.setText(datasBean.getBuild_remark());

                            // A building with no stored latitude can be sent to LocationActivity.
                            // One that already has a latitude only shows the located label, and no
                            // listener is attached to the row by this call.
                            if (TextUtils.isEmpty(datasBean.getLatitude())) {
                                //此时未定位
                                rl_location.setOnClickListener(BuildingInfoInActivity.this);
                            } else {
                                //已定位
                                tv_location_state.setText("已定位");
                            }
                            // A count of 0 leaves the label as the layout defines it; a count of 3
                            // shows 3 inside the label text.
                            if (datasBean.getBuild_image_count() > 0) {
                                tv_photo_count.setText("已拍照(" + datasBean.getBuild_image_count() + ")张");
                            }
                        } else {
                            ToastUtils.showToast(BuildingInfoInActivity.this, "当前网络不稳定,操作失败");
                        }
                    }
                });
    }
    /**
     * Must run before ismust, which validates these snapshots and not the views themselves.
     */
    private void getinfo() {
        Sbuilding_name = building_name.getText().toString().trim();
        Sbuilding_alias = building_alias.getText().toString().trim();
        Sbuilding_total_storey = building_total_storey.getText().toString().trim();
        Sbuilding_purpose = building_purpose.getText().toString().trim();
        Sis_elevator = is_elevator.getText().toString().trim();
        Smaintain_condition = maintain_condition.getText().toString().trim();
        Sstructure = structure.getText().toString().trim();
        Sbuild_time = build_time.getText().toString().trim();
        Sstair_household = stair_household.getText().toString().trim();
        Sbuilding_around = building_around.getText().toString().trim();
        Sbuilding_remark = building_remark.getText().toString().trim();
    }

    /**
     * Checks five required fields in a fixed order: name, total storeys, purpose, elevator and
     * maintenance. Only the first empty one is reported, and nothing is sent. For example, with a
     * name but a blank storey count, only the storey toast appears. Alias, structure, time, stair
     * household, surroundings and remark are optional and are sent as empty strings when blank.
     */
    private void ismust() {
        if (TextUtils.isEmpty(Sbuilding_name)) {
            ToastUtils.showToast(this, "楼栋名称不能为空");
        } else if (TextUtils.isEmpty(Sbuilding_total_storey)) {
            ToastUtils.showToast(this, "总层数不能为空");
        } else if (TextUtils.isEmpty(Sbuilding_purpose)) {
            ToastUtils.showToast(this, "楼栋用途不能为空");
        } else if (TextUtils.isEmpty(Sis_elevator)) {
            ToastUtils.showToast(this, "是否带电梯不能为空");
        } else if (TextUtils.isEmpty(Smaintain_condition)) {
            ToastUtils.showToast(this, "维护情况不能为空");
        } else {
            params = new HashMap<>();
            // The request in the two modes differs only by this key, since both post to the same
            // endpoint.
            if (isEdit) {
                params.put("build_id", build_id);
            }
            params.put("houses_id", houses_id);
            params.put("build_name", Sbuilding_name);
            params.put("build_alias", Sbuilding_alias);
            params.put("build_total_storey", Sbuilding_total_storey);
            params.put("build_purpose", Sbuilding_purpose);
            params.put("is_elevator", Sis_elevator);
            params.put("maintain_condition", Smaintain_condition);
            params.put("structure", Sstructure);
            params.put("build_time", Sbuild_time);
            params.put("stair_household", Sstair_household);
            params.put("build_around", Sbuilding_around);
            params.put("build_remark", Sbuilding_remark);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            commitdata();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location:
                //定位
                intent = new Intent(this, LocationActivity.class);
                // Request code 4 pairs with result code 4 in onActivityResult, which stores the
                // coordinates.
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_photograph:
                //照片
                if (isEdit && datasBean != null) {
                    intent = new Intent(this, PhotoAlbumInActivity.class);
                    // img_size tells the album screen whether images exist, and the record is
                    // attached only in that case; putExtra with an object compiles only because
                    // DataBean is Serializable or Parcelable.
                    if (datasBean.getBuild_image_count() > 0) {
                        intent.putExtra("img_size", "yes");
                        intent.putExtra("datasBean", datasBean);
                    } else {
                        intent.putExtra("img_size", "no");
                    }
                    intent.putExtra("intent_type", "build");
                    intent.putExtra("build_id", build_id);
                    // Request code 5 pairs with result code 5 in onActivityResult, which calls
                    // getdata to refresh the photo count.
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.building_purpose:
                // popItems, popCurrent and popTarget are shared with the list click handler in
                // showpop: popItems holds the choices, popCurrent the current value passed to
                // PopAdapter, and popTarget which field receives the pick.
                popItems = PopInfoList.lbuilding_purpose;
                popCurrent = building_purpose.getText().toString();
                popTarget = 1;
                showpop();
                break;
            case R.id.is_elevator:
                popItems = PopInfoList.lis_elevator;
                popCurrent = is_elevator.getText().toString();
                popTarget = 2;
                showpop();
                break;
            case R.id.maintain_condition:
                popItems = PopInfoList.lmaintain_condition;
                popCurrent = maintain_condition.getText().toString();
                popTarget = 3;
                showpop();
                break;
            case R.id.structure:
                popItems = PopInfoList.lstructure;
                popCurrent = structure.getText().toString();
                popTarget = 4;
                showpop();
                break;
            case R.id.build_time:
                showBottoPopupWindow();
                break;
            case R.id.building_around:
                popItems = PopInfoList.lbuilding_around;
                popCurrent = building_around.getText().toString();
                popTarget = 5;
                showpop();
                break;
            case R.id.img_main_search:
                // The back icon closes the screen without saving anything typed.
                finish();
                break;
            case R.id.img_main_add:
                // The positive button runs getinfo before ismust; reversing them would validate
                // old or null snapshots. The negative button only closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定上传楼栋任务?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getinfo();
                                ismust();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == 4) {
            // Assumes the location screen put both coordinates in the result extras when it
            // returned code 4.
            latitude = data.getExtras().getString("latitude");
            longitude = data.getExtras().getString("longitude");
        } else if (requestCode == 5 && resultCode == 5) {
            getdata();
        }
    }

    /**
     * Opens a centered list popup for the choice field picked in onClick. It first hides the soft
     * keyboard if any of the five text fields is taking input, builds a popup 70% of the screen
     * wide, and dims the window until the popup closes.
     */
    private void showpop() {
        if (inputMethodManager.isActive(building_name) || inputMethodManager.isActive(building_alias)
                || inputMethodManager.isActive(building_total_storey) || inputMethodManager.isActive(stair_household)
                || inputMethodManager.isActive(building_remark)) {
            // Moving focus to the title takes it away from the edit field, so that field no longer
            // holds it while the list is open.
            tv_title.setFocusable(true);
            tv_title.setFocusableInTouchMode(true);
            tv_title.requestFocus();
            // The window token comes from the view that now has focus.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The width comes from the field captured in initView; on a screen 1080 px wide this is
        // 756 px.
        pop = new PopupWindow((int) ((width * 0.7)), WindowManager.LayoutParams.WRAP_CONTENT);
        // 指定布局盒子
        view = getLayoutInflater().inflate(R.layout.pop, null);
        // 让popwindow展示view。
        pop.setContentView(view);
        // 为了展示过场效果,指定动画效果
        pop.setAnimationStyle(R.style.anim_pop_out);
        // 设定popwindow可获得焦点
        pop.setFocusable(true);
        // 触摸外部取消
        pop.setOutsideTouchable(true);
        // 背景设置为一个空对象。
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 参照哪个控件进行展示
        pop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        /************************************************/
        //获取pop容器里面的内容
        lv_pop = (ListView) view.findViewById(R.id.pop_list);
        adapter = new PopAdapter(this, popItems, popCurrent);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 1 purpose, 2 elevator, 3 maintenance, 4 structure, 5 surroundings. A value of popTarget
                // outside these only closes the popup.
                if (popTarget == 1) {
                    // The position indexes popItems, the same array given to PopAdapter, so the
                    // text set always matches the row tapped.
                    building_purpose.setText(popItems[position]);
                }
                if (popTarget == 2) {
                    is_elevator.setText(popItems[position]);
                }
                if (popTarget == 3) {
                    maintain_condition.setText(popItems[position]);
                }
                if (popTarget == 4) {
                    structure.setText(popItems[position]);
                }
                if (popTarget == 5) {
                    building_around.setText(popItems[position]);
                }
                pop.dismiss();
            }
        });
        // The window is dimmed only after the popup is shown; onDismiss sets the alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //调节透明度
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //设置弹框消失监听
        pop.setOnDismissListener(this);
    }

    /**
     * Posts the validated params with the auth headers. The loading and failure texts depend on
     * the mode.
     */
    private void commitdata() {
        Log.e(TAG, "commitdata: " + params.toString());
        if (isEdit) {
            showLoadingDialog("正在上传");
        } else {
            showLoadingDialog("正在创建");
        }
        OkHttpUtils
                .post()
                .url("https://api.survey.example/business/addBuilding")
                .params(params)
                .headers(TonkenUtils.getHeaders(BuildingInfoInActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        Log.d(TAG, "onError: " + e.getMessage());
                        if (isEdit) {
                            ToastUtils.showToast(BuildingInfoInActivity.this, "当前网络不稳定,上传失败");
                        } else {
                            ToastUtils.showToast(BuildingInfoInActivity.this, "当前网络不稳定,创建失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "---------: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString returns the code as text even when the JSON holds it as a
                            // number, so a numeric 100 also counts as success. On success the
                            // screen closes; otherwise the server's msg is shown.
                            if (obj.getString("code").equals("100")) {
                                if (isEdit) {
                                    ToastUtils.showToast(BuildingInfoInActivity.this, "上传完成");
                                } else {
                                    ToastUtils.showToast(BuildingInfoInActivity.this, "创建完成");
                                }
                                finish();
                            } else {
                                ToastUtils.showToast(BuildingInfoInActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    /**
     * 底部弹出的pop
     * 包含设置时间
     */
    public void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕宽高度
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // This local width hides the field of the same name. On a screen 1080 px wide the popup is
        // 972 px.
        int width = outMetrics.widthPixels;
        menuView = this.getLayoutInflater().inflate(
                R.layout.popup_select_time1, null);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        mPopupWindow = new PopupWindow(menuView, (int) ((width * 0.9)),
                WindowManager.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, false);
        // The wheel receives the screen height from ScreenInfo before initDateTimePicker runs.
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        String time = DateUtils.currentMonth();
        Calendar calendar = Calendar.getInstance();

        // If the text fails the check, or parsing throws, the calendar keeps the current moment
        // from getInstance.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 for January and is passed to the wheel unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);

        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom of ll_root and raised 20 px.
        mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 20);
        //消失回调
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // This popup dims to 0.6, while the list popup uses 0.7.
        backgroundAlpha(0.6f);
        //确定
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The time text takes whatever format WheelMain.getTime returns. It is shown in
                // build_time, and getinfo later sends it as build_time.
                beginTime = wheelMainDate.getTime();
                build_time.setText(beginTime);
                mPopupWindow.dismiss();
            }
        });
    }

    //设置背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //设置消失后的回调函数，恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 此方法是dismiss销毁后触发的方法。写在这里处理例如屏幕恢复和其他收尾工作。
            backgroundAlpha(1f);
        }
    }
}
