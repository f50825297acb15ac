/*
 * Shows and edits the survey form for one building estate, identified by the houses_id extra, then
 * posts the edited values back to the server. initView loads the saved record through
 * loadHouseInfo, which fills the fields and keeps the parsed record in datasBean. onClick sends
 * each tap to a list popup, a date wheel popup, a province/city/county picker or a child activity,
 * and onActivityResult writes back results matched by request code 1 to 5. Upload runs getinfo to
 * snapshot the fields, then ismust to check the required ones, build params and call uploading.
 * The direction counts, sAeacode, latitude and longitude are kept in fields between these steps
 * and sent as they stand.
 */
package com.obbetro.fangyicai.activity.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.bean.ProvinceCityBean;
import com.obbetro.fangyicai.callback.BasicCallBack;
import com.obbetro.fangyicai.utils.PopInfoList;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.selecttime.DateUtils;
import com.obbetro.fangyicai.view.selecttime.JudgeDate;
import com.obbetro.fangyicai.view.selecttime.ScreenInfo;
import com.obbetro.fangyicai.view.selecttime.WheelMain;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘信息
 */

public class HousesInfoInActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    /**
     * img_black is the view with id img_main_search, shown with a back image, and tapping it
     * finishes the activity; img_main_add is shown with an upload image and opens the upload
     * confirmation.
     */
    private ImageView img_black, img_main_add;
    private TextView tv_title;
    private ListView lv_pop;
    /**
     * house_name is a TextView, not an EditText, so its text comes only from loaded data, yet
     * ismust still requires it to be non-empty.
     */
    private TextView house_name, administrative_region;//楼盘名称
    private TextView area;
    private EditText houses_alias, houses_address, total_buildings, carport_count;
    private TextView houses_remark_yes, houses_remark_no, four_direction, main_use, property_form, completed_time;
    /**
     * houses_id is read once from the starting intent and sent with the load request, with the
     * upload and to the photo album screen.
     */
    private String popCurrent, houses_id;
    /**
     * popItems is replaced on each list-field tap, and the item click indexes it by the clicked
     * row position.
     */
    private String[] popItems;
    /**
     * pop is overwritten by each showpop call, so only the latest list popup is reachable through
     * this field.
     */
    private PopupWindow pop;
    private View view;
    private TextView tube_quality, parking_situation;
    private LinearLayout ll_root;
    /**
     * popTarget is set just before showpop and read later by the item click, so the two must agree
     * on the numbering.
     */
    private int popTarget;
    /**
     * intent is reused by every click that starts a child activity; each case builds a new one
     * before use.
     */
    private Intent intent;
    /**
     * Screen width in pixels, measured once in initView and used to size the list popup. For
     * example, 1080 px gives a popup 756 px wide.
     */
    private int width;
    /**
     * tv_location_state and tv_photo_count are only updated by loadHouseInfo, so a location picked
     * in this session does not change the location text.
     */
    private TextView tv_location_state, tv_photo_count;//是否定位和图片数量
    private RelativeLayout is_houses_location, is_houses_image;//楼盘定位和拍照
    /**
     * Stays null until a load returns code 100, so any code that reads it must check for null
     * first, as the photo click does.
     */
    private HaveHousesInfoBean.DataBean datasBean = null;
    private EditText total_room;//总套数
    private EditText developers, tenement;//开发商，物业
    /**
     * spUtils supplies the saved province, city and county names that preselect the region picker.
     */
    private SpUtils spUtils;

    //取字段信息
    private String Shouse_name, Shouses_alias, Sadministrative_region, Sarea, Shouses_address, Smain_use,
            Sproperty_form, Scompleted_time, Stotal_buildings, Stotal_room, Sdevelopers, Stenement, Stube_quality
            , Scarport_count, Sparking_situation, Shouses_remark_yes, Shouses_remark_no;
    /**
     * Rebuilt from dong, nan, xi and bei after a load or a direction result. With dong "2", nan
     * empty, xi "1" and bei "3" it becomes "东2,西1,北3"; with only dong "2" it ends in a comma,
     * "东2,".
     */
    private String Sfour_direction = "";
    /**
     * Both start as empty strings and change only through the LocationActivity result, so an
     * upload without a new location sends empty values.
     */
    private String latitude = "", longitude = "";
    /**
     * Built fresh by each ismust call that passes the checks, and then read by uploading and by
     * its logging.
     */
    private Map<String, String> params;

    /**
     * Four direction values, filled by loadHouseInfo() from the server or by the FourDirectionActivity
     * result (request 3). They are sent unchanged, so they stay null if neither has happened.
     */
    private String dong, nan, xi, bei;

    /**
     * The starting intent must carry extras holding houses_id, because getExtras() returns null
     * when there are none and the call chained on it would throw.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_housesinfoin);

        // Only the width is kept; the height is not used by the list popup.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        houses_id = getIntent().getExtras().getString("houses_id");

        spUtils = new SpUtils(getApplicationContext());

        // The left title-bar view reuses the search id but is turned into a back button by the
        // image set here and the finish in onClick.
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);

        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("楼盘信息");

        img_main_add = (ImageView) findViewById(R.id.img_main_add);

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

        // ll_root is the anchor view that both the list popup and the date popup are shown
        // against.
        ll_root = (LinearLayout) findViewById(R.id.ll);
        is_houses_location = (RelativeLayout) findViewById(R.id.is_houses_location);
        is_houses_image = (RelativeLayout) findViewById(R.id.is_houses_image);
        tv_location_state = (TextView) findViewById(R.id.textview1);
        tv_photo_count = (TextView) findViewById(R.id.textview2);

        img_main_add.setImageResource(R.mipmap.survey_upload);

        // loadHouseInfo() loads the saved data for houses_id and fills the form
        // asynchronously. Until it returns, datasBean stays null.
        loadHouseInfo();
    }

    /**
     * Each view here is handed this as its click listener, so the activity must be a
     * View.OnClickListener, which it gets through BaseActivity because this class only declares
     * OnDismissListener.
     */
    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        img_main_add.setOnClickListener(this);
        is_houses_image.setOnClickListener(this);
        administrative_region.setOnClickListener(this);
        area.setOnClickListener(this);
        four_direction.setOnClickListener(this);
        main_use.setOnClickListener(this);
        property_form.setOnClickListener(this);
        completed_time.setOnClickListener(this);
        tube_quality.setOnClickListener(this);
        parking_situation.setOnClickListener(this);
        houses_remark_yes.setOnClickListener(this);
        houses_remark_no.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. Every branch either edits a field in place, opens a popup or picker,
     * starts a child activity whose result comes back through onActivityResult, or confirms the
     * upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case only fires after loadHouseInfo() attaches the listener, which it does only when
            // the loaded data has no latitude. setListener does not register it.
            case R.id.is_houses_location://是否定位
                // Request code 4; onActivityResult acts only when the result code is also 4.
                intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.is_houses_image://是否拍照
                intent = new Intent(this, PhotoAlbumInActivity.class);
                // The loaded record is passed along only when it already has images, and
                // "img_size" tells the album which case applies. Request code 5 makes a matching
                // result reload the whole record.
                if (datasBean != null && datasBean.getHouses_image_count() > 0) {
                    intent.putExtra("img_size", "yes");
                    intent.putExtra("datasBean", datasBean);
                } else {
                    intent.putExtra("img_size", "no");
                }
                intent.putExtra("intent_type", "houses");
                intent.putExtra("houses_id", houses_id);
                startActivityForResult(intent, 5);
                break;
            case R.id.administrative_region:
                // The full area tree is fetched again on every tap, and the picker opens only
                // after the download succeeds.
                provinceRequest();
                break;
            case R.id.area://片区，待定
                // Tapping the area field only shows a toast; the area text shown comes from the
                // loaded record.
                ToastUtils.showToast(HousesInfoInActivity.this, "去选择片区吧皮卡丘");
                break;
            case R.id.four_direction://四个朝向
                intent = new Intent(HousesInfoInActivity.this, FourDirectionActivity.class);
                // The current counts are passed so the next screen can start from them; they are
                // null if no load has succeeded yet.
                intent.putExtra("dong", dong);
                intent.putExtra("nan", nan);
                intent.putExtra("xi", xi);
                intent.putExtra("bei", bei);
                startActivityForResult(intent, 3);
                break;
            case R.id.main_use://主用途
                // popItems holds the choices, popCurrent holds the current text the adapter marks,
                // and popTarget tells the item click which field to write: 1 main_use,
                // 2 property_form, 3 tube_quality, 4 parking_situation.
                popItems = PopInfoList.lhouese_purpose;
                popCurrent = main_use.getText().toString();
                popTarget = 1;
                showpop();
                break;
            case R.id.property_form://产权形式
                popItems = PopInfoList.lhouese_property_form;
                popCurrent = property_form.getText().toString();
                popTarget = 2;
                showpop();
                break;
            case R.id.completed_time://竣工时间
                // Opens the date wheel popup; its confirm button writes the chosen text into
                // completed_time.
                showBottoPopupWindow();
                break;
            case R.id.tube_quality://管道气
                popItems = PopInfoList.lhouese_tube_quality;
                popCurrent = tube_quality.getText().toString();
                popTarget = 3;
                showpop();
                break;
            case R.id.parking_situation://停车情况
                popItems = PopInfoList.lhouese_parking_situation;
                popCurrent = parking_situation.getText().toString();
                popTarget = 4;
                showpop();
                break;
            case R.id.houses_remark_yes://备注优势
                // Request code 1 is used for advantages and 2 for disadvantages, and each result
                // code must match its request code for the text to be taken.
                intent = new Intent(HousesInfoInActivity.this, HouseRemarkActivity.class);
                intent.putExtra("type", "yes");
                startActivityForResult(intent, 1);
                break;
            case R.id.houses_remark_no://备注不足
                intent = new Intent(HousesInfoInActivity.this, HouseRemarkActivity.class);
                intent.putExtra("type", "no");
                startActivityForResult(intent, 2);
                break;
            case R.id.img_main_search://退出
                finish();
                break;
            case R.id.img_main_add://上传
                // Nothing is read or checked until the user confirms, so edits made while the
                // dialog is open are still included.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定上传楼盘任务?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getinfo must run first because ismust validates and sends the
                                // S-prefixed snapshot, not the live views.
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

    /**
     * Copies every form field, trimmed, into the S-prefixed strings, so a field holding only
     * spaces counts as empty in ismust.
     */
    private void getinfo() {
        Shouse_name = house_name.getText().toString().trim();
        Shouses_alias = houses_alias.getText().toString().trim();
        Sadministrative_region = administrative_region.getText().toString().trim();
        Sarea = area.getText().toString().trim();
        Shouses_address = houses_address.getText().toString().trim();
        Smain_use = main_use.getText().toString().trim();
        Sproperty_form = property_form.getText().toString().trim();
        Scompleted_time = completed_time.getText().toString().trim();
        Stotal_buildings = total_buildings.getText().toString().trim();
        Stotal_room = total_room.getText().toString().trim();
        Sdevelopers = developers.getText().toString().trim();
        Stenement = tenement.getText().toString().trim();
        Stube_quality = tube_quality.getText().toString().trim();
        Scarport_count = carport_count.getText().toString().trim();
        Sparking_situation = parking_situation.getText().toString().trim();
        Shouses_remark_yes = houses_remark_yes.getText().toString().trim();
        Shouses_remark_no = houses_remark_no.getText().toString().trim();
    }

    /**
     * Checks the five required fields in a fixed order and shows a toast only for the first empty
     * one. For example, with a name but no region, only the region message appears and nothing is
     * sent.
     */
    private void ismust() {
        if (TextUtils.isEmpty(Shouse_name)) {
            ToastUtils.showToast(this, "楼盘名称不能为空");
        } else if (TextUtils.isEmpty(Sadministrative_region)) {
            ToastUtils.showToast(this, "行政区不能为空");
        } else if (TextUtils.isEmpty(Shouses_address)) {
            ToastUtils.showToast(this, "楼盘地址不能为空");
        } else if (TextUtils.isEmpty(Smain_use)) {
            ToastUtils.showToast(this, "主用途不能为空");
        } else if (TextUtils.isEmpty(Sproperty_form)) {
            ToastUtils.showToast(this, "产权形式不能为空");
        } else {
            // Optional fields go in even when empty, and dong, nan, xi, bei and sAeacode go in as
            // they are, which can still be null if nothing has set them.
            params = new HashMap<>();
            params.put("houses_id", houses_id);//楼盘id
            params.put("houses_name", Shouse_name);//楼盘名称
            params.put("houses_alias", Shouses_alias);//楼盘别名
            params.put("administrative_region", Sadministrative_region);//行政区
            // sAeacode comes from the loaded record or, after a pick, from the county chosen in
            // the region picker.
            params.put("area_code",sAeacode);//行政区id
            params.put("area_name", Sarea);//片区
            params.put("houses_address", Shouses_address);//楼盘地址
            params.put("dong_direction", dong);//东各数
            params.put("nan_direction", nan);//南各数
            params.put("xi_direction", xi);//西各数
            params.put("bei_direction", bei);//北各数
            params.put("main_use", Smain_use);//主用途
            params.put("property_form", Sproperty_form);//产权形式
            params.put("completed_time", Scompleted_time);//竣工时间
            params.put("total_builds", Stotal_buildings);//总幢数
            params.put("total_room", Stotal_room);//总套数
            params.put("developers", Sdevelopers);//开发商
            params.put("tenement", Stenement);//物业
            params.put("tube_quality", Stube_quality);//管道气
            params.put("carport_count", Scarport_count);//车位数
            params.put("parking_situation", Sparking_situation);//停车情况
            params.put("houses_advantage", Shouses_remark_yes);//楼盘优势
            params.put("houses_disadvantage", Shouses_remark_no);//楼盘不足
            params.put("latitude", latitude);//纬度
            params.put("longitude", longitude);//经度
            uploading();
        }
    }

    /**
     * Posts params with the token headers behind a loading dialog, which both callbacks dismiss
     * before doing anything else.
     */
    private void uploading() {
        showLoadingDialog("正在上传");
        OkHttpUtils
                .post()
                .url("https://api.company.example/business/uploadHousesDetail")
                .params(params)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(HousesInfoInActivity.this, "当前网络不稳定,上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        Log.e(TAG, "onResponse: " + params);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The code is compared as the string "100". Success closes the screen,
                            // and any other code shows the server's msg text while keeping the
                            // form open.
                            if (obj.getString("code").equals("100")) {
                                ToastUtils.showToast(HousesInfoInActivity.this, "上传成功");
                                finish();
                            } else {
                                ToastUtils.showToast(HousesInfoInActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(HousesInfoInActivity.this, "当前网络不稳定,上传失败");
                        }
                    }
                });
    }

    /**
     * Posts houses_id and, on code 100, writes every field from the reply. It runs from initView
     * and again after a photo-album result, and that second run overwrites any unsent edits with
     * the server values.
     */
    private void loadHouseInfo() {
        showLoadingDialog("正在加载");
        OkHttpUtils.post()
                .url("https://api.company.example/business/loadExplored")
                .addParams("houses_id", houses_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(HousesInfoInActivity.this, "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        // A malformed reply leaves task null, and the check below then skips
                        // filling the form.
                        Gson gson = new Gson();
                        HaveHousesInfoBean task = null;
                        try {
                            task = gson.fromJson(response, HaveHousesInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // Only code 100 fills the form. Any other code, or a reply that is not
                        // JSON, leaves the fields as they were, without a message.
                        if (task != null && task.getCode() == 100) {
                            // Replaced on each successful load, so the photo click always passes
                            // the latest record.
                            datasBean = task.getData();
                            house_name.setText(datasBean.getHouses_name());
                            houses_alias.setText(datasBean.getHouses_alias());
                            administrative_region.setText(datasBean.getAdministrative_region());
                            // The area code is taken from the record so that an upload without a
                            // new region pick still sends the stored code.
                            sAeacode = datasBean.getArea_code();
                            area.setText(datasBean.getArea_name());
                            houses_address.setText(datasBean.getHouses_address());
                            dong = datasBean.getDong_direction();
                            nan = datasBean.getNan_direction();
                            xi = datasBean.getXi_direction();
                            bei = datasBean.getBei_direction();
                            // Reset before appending so a reload does not add to the previous
                            // text; the labels are appended in the order east, south, west, north.
                            Sfour_direction = "";
                            if (!TextUtils.isEmpty(dong)) {
                                Sfour_direction = "东" + dong + ",";
                            }

                            if (!TextUtils.isEmpty(nan)) {
                                Sfour_direction = Sfour_direction + "南" + nan + ",";
                            }

                            if (!TextUtils.isEmpty(xi)) {
                                Sfour_direction = Sfour_direction + "西" + xi + ",";
                            }

                            if (!TextUtils.isEmpty(bei)) {
                                Sfour_direction = Sfour_direction + "北" + bei;
                            }
                            four_direction.setText(Sfour_direction);

                            main_use.setText(datasBean.getMain_use());
                            property_form.setText(datasBean.getProperty_form());
                            completed_time.setText(datasBean.getCompleted_time());
                            // Appending an empty string turns the value into text for setText.
                            total_buildings.setText(datasBean.getTotal_builds() + "");
                            if (!TextUtils.isEmpty(String.valueOf(datasBean.getTotal_room()))) {
                                total_room.setText(datasBean.getTotal_room() + "");
                            }
                            developers.setText(datasBean.getDevelopers());
                            tenement.setText(datasBean.getTenement());
                            tube_quality.setText(datasBean.getTube_quality());
                            carport_count.setText(datasBean.getCarport_count());
                            parking_situation.setText(datasBean.getParking_situation());
                            houses_remark_yes.setText(datasBean.getHouses_advantage());
                            houses_remark_no.setText(datasBean.getHouses_disadvantage());

                            // The photo text is set only when there is at least one image;
                            // otherwise the layout's own text stays.
                            if (datasBean.getHouses_image_count() > 0) {
                                tv_photo_count.setText("已拍照(" + datasBean.getHouses_image_count() + ")张");
                            }
                            // A later reload that finds a latitude does not remove a listener
                            // attached by an earlier load.
                            if (!TextUtils.isEmpty(datasBean.getLatitude())) {
                                tv_location_state.setText("已定位");
                            } else {
                                is_houses_location.setOnClickListener(HousesInfoInActivity.this);
                            }
                        }
                    }
                });
    }


    /**
     * Each request code acts only with the same result code, so a cancelled child activity, which
     * returns another code, changes nothing. When the codes match, data is expected to carry
     * extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            houses_remark_yes.setText(data.getExtras().getString("text"));
        } else if (requestCode == 2 && resultCode == 2) {
            houses_remark_no.setText(data.getExtras().getString("text"));
        } else if (requestCode == 3 && resultCode == 3) {
            // All four counts are replaced together, so a key missing from the result sets that
            // count to null.
            dong = data.getExtras().getString("dong");
            nan = data.getExtras().getString("nan");
            xi = data.getExtras().getString("xi");
            bei = data.getExtras().getString("bei");
            Sfour_direction = "";
            if (!TextUtils.isEmpty(dong)) {
                Sfour_direction = "东" + dong + ",";
            }
            if (!TextUtils.isEmpty(nan)) {
                Sfour_direction = Sfour_direction + "南" + nan + ",";
            }
            if (!TextUtils.isEmpty(xi)) {
                Sfour_direction = Sfour_direction + "西" + xi + ",";
            }
            if (!TextUtils.isEmpty(bei)) {
                Sfour_direction = Sfour_direction + "北" + bei;
            }
            four_direction.setText(Sfour_direction);
        } else if (requestCode == 4 && resultCode == 4) {
            // The coordinates are only stored here for the next upload and are not shown on
            // screen.
            latitude = data.getExtras().getString("latitude");
            longitude = data.getExtras().getString("longitude");
        } else if (requestCode == 5 && resultCode == 5) {
            // Reloads the record so the photo count and datasBean reflect the album's changes.
            loadHouseInfo();
        }
    }

    private void showpop() {
        // If any text field holds the input method, focus moves to the title so the keyboard can
        // be hidden before the popup covers the form.
        if (inputMethodManager.isActive(houses_alias)
                || inputMethodManager.isActive(houses_address)
                || inputMethodManager.isActive(total_buildings)
                || inputMethodManager.isActive(total_room)
                || inputMethodManager.isActive(developers)
                || inputMethodManager.isActive(tenement)
                || inputMethodManager.isActive(carport_count)) {
            // The title has to be made focusable first, because otherwise requestFocus would not
            // move focus away from the EditText.
            tv_title.setFocusable(true);
            tv_title.setFocusableInTouchMode(true);
            tv_title.requestFocus();
            // getCurrentFocus now returns the title, whose window token is used to hide the
            // keyboard.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The popup is 70% of the screen width and as tall as its list needs.
        pop = new PopupWindow((int) (width * 0.7),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view = getLayoutInflater().inflate(R.layout.pop, null);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_pop_out);
        // Focusable, outside-touchable and a background drawable together let a tap outside or the
        // back key close the popup, which then runs onDismiss.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        lv_pop = (ListView) view.findViewById(R.id.pop_list);
        // A new popup and adapter are built on every open, using the popItems, popCurrent and
        // popTarget set by the click that opened it.
        adapter = new PopAdapter(this, popItems, popCurrent);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the branch matching popTarget writes, and any other value changes no field
                // while still closing the popup.
                if (popTarget == 1) {
                    main_use.setText(popItems[position]);
                }
                if (popTarget == 2) {
                    property_form.setText(popItems[position]);
                }
                if (popTarget == 3) {
                    tube_quality.setText(popItems[position]);
                }
                if (popTarget == 4) {
                    parking_situation.setText(popItems[position]);
                }

                // Dismissing runs onDismiss, which undims the window.
                pop.dismiss();
            }
        });

        // Dims the activity window to 0.7 while the list popup is open; onDismiss restores it to
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(this);

    }

    /**
     * Restores full window opacity after the list popup closes; the date popup uses
     * poponDismissListener for the same purpose.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    //存放省份
    private List<ProvinceCityBean> pclist;
    //存放省份
    List<String> provinceItems = new ArrayList<>();
    //存放城市
    List<List<String>> cityItems = new ArrayList<>();
    //存放区县
    List<List<List<String>>> countyItems = new ArrayList<>();
    /**
     * Area code of the selected county, set by loadHouseInfo or by the region picker and sent as
     * area_code.
     */
    private String sAeacode;//获取id

    /**
     * GETs the province, city and county tree and parses it through BasicCallBack with a TypeToken
     * into a list of ProvinceCityBean, then rebuilds the three title lists used by the picker.
     */
    private void provinceRequest() {
        showLoadingDialog("努力加载");
        OkHttpUtils
                .get()
                .url("https://api.company.example/api/area_provincial_city_county.json")
                .build()
                .execute(new BasicCallBack<List<ProvinceCityBean>>(new TypeToken<List<ProvinceCityBean>>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        Log.d(TAG, "onError: " + e.getMessage());
                        ToastUtils.showToast(HousesInfoInActivity.this, "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(List<ProvinceCityBean> response, int id) {
                        dismissLoadingDialog();
                        // pclist is replaced and the title lists are cleared on each response, so
                        // repeated taps do not add duplicate entries.
                        pclist = new ArrayList<>();
                        provinceItems.clear();
                        cityItems.clear();
                        countyItems.clear();
                        if (response != null) {
                            pclist.addAll(response);
                            Log.d(TAG, "onResponse: " + response.size());
                            // The three option lists stay index-aligned. provinceItems[i] is the
                            // province title, cityItems[i] its city titles, and
                            // countyItems[i][j] the county titles of city j.
                            for (int i = 0; i < response.size(); i++) {
                                List<String> cityTitles = new ArrayList<>();
                                List<List<String>> countyLists = new ArrayList<>();

                                // A province with no cities gets one " " city and one " " county,
                                // and a city with no counties gets one "" county, so every wheel
                                // position has a row; the selection handler trims these and treats
                                // them as empty.
                                if (response.get(i).getCity() != null && response.get(i).getCity().size() > 0) {
                                    for (int j = 0; j < response.get(i).getCity().size(); j++) {
                                        cityTitles.add(response.get(i).getCity().get(j).getTitle());
                                        List<String> countyTitles = new ArrayList<>();

                                        if (response.get(i).getCity().get(j).getCounty() != null && response.get(i).getCity().get(j).getCounty().size() > 0) {
                                            for (int k = 0; k < response.get(i).getCity().get(j).getCounty().size(); k++) {
                                                countyTitles.add(response.get(i).getCity().get(j).getCounty().get(k).getTitle());
                                            }
                                            countyLists.add(countyTitles);
                                        } else {
                                            Log.d(TAG, "onResponse: 为空");
                                            countyTitles.add("");
                                            countyLists.add(countyTitles);
                                        }

                                    }
                                } else {
                                    Log.d(TAG, "onResponse: 为空");
                                    cityTitles.add(" ");
                                    List<String> countyTitles = new ArrayList<>();
                                    countyTitles.add(" ");
                                    countyLists.add(countyTitles);
                                }
                                // The province title is added in the same pass as its city and
                                // county lists, which keeps index i the same in all three lists
                                // and in pclist.
                                provinceItems.add(response.get(i).getTitle());
                                cityItems.add(cityTitles);
                                countyItems.add(countyLists);

                            }

                            // The picker opens only when the response is not null; a null response
                            // just closes the loading dialog.
                            showAddressDialog();
                        }
                    }

                });
    }

    /**
     * Builds a three-level picker over provinceItems, cityItems and countyItems, preselects saved
     * names when present, and on confirm sets the region text and sAeacode.
     */
    private void showAddressDialog() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (countyItems.get(options1).get(option2).get(options3).trim().isEmpty()) {
                    return;//占位项：该省或城市下没有区县
                }
                // The county title and its area code are read at the same three indices, which
                // works because countyItems mirrors pclist. For example, the selection (2, 0, 3)
                // reads countyItems[2][0][3] and pclist[2], city 0, county 3.
                Sadministrative_region = countyItems.get(options1).get(option2).get(options3);
                sAeacode = pclist.get(options1).getCity().get(option2).getCounty().get(options3).getAreacode();
                administrative_region.setText(Sadministrative_region);

            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("城市选择")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(0xffECB906)//确定按钮文字颜色
                .setCancelColor(0xffECB906)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setContentTextSize(18)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isDialog(true)//是否显示为对话框样式
                .build();
        // The three lists must have matching shapes, which provinceRequest ensures by building
        // them in one pass.
        pvOptions.setPicker(provinceItems, cityItems, countyItems);//添加数据源

        //按保存的省市县定位默认选中项
        if (!spUtils.getMessString("Area").equals("empty")) {
            provinceinfo = spUtils.getMessString("provinceinfo");
            cityinfo = spUtils.getMessString("cityinfo");
            districtinfo = spUtils.getMessString("districtinfo");
            // Linear search by name, with province and city falling back to index 0 when the saved
            // name is not found. For example, a saved province missing from the list starts the
            // wheel on the first province.
            provinceIndex = 0;
            while (provinceIndex < provinceItems.size()) {
                if (provinceItems.get(provinceIndex).equals(provinceinfo)) {
                    break;
                }
                provinceIndex++;
            }
            if (provinceIndex == provinceItems.size()) {
                provinceIndex = 0;//保存的省不在列表中
            }

            cityIndex = 0;
            while (cityIndex < cityItems.get(provinceIndex).size()) {
                if (cityItems.get(provinceIndex).get(cityIndex).equals(cityinfo)) {
                    break;
                }
                cityIndex++;
            }
            if (cityIndex == cityItems.get(provinceIndex).size()) {
                cityIndex = 0;//保存的城市不在列表中
            }

            // The county search runs inside the province and city just found, so a fallback above
            // also changes which county list is searched.
            districtIndex = 0;
            while (districtIndex < countyItems.get(provinceIndex).get(cityIndex).size()) {
                if (countyItems.get(provinceIndex).get(cityIndex).get(districtIndex).equals(districtinfo)) {
                    break;
                }
                districtIndex++;
            }

            pvOptions.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        }


        pvOptions.show();
    }


    /**
     * These hold the saved names and the indices found for them during the last preselection; they
     * are reassigned on every picker open.
     */
    private String provinceinfo;//记录省份
    private int provinceIndex;//记录省份的id
    private String cityinfo;//记录城市
    private int cityIndex;//记录城市的id
    private String districtinfo;//记录区县
    private int districtIndex;//记录区县的id
    /**
     * Date wheel inside the completion-time popup, created fresh on each open; its getTime gives
     * the confirmed text.
     */
    private WheelMain wheelMainDate;
    private PopupWindow mPopupWindow;
    /**
     * Last confirmed completion time, copied straight into completed_time.
     */
    private String beginTime;
    private View menuView;

    private PopAdapter adapter;

    /**
     * Builds a popup 90% of the screen width holding a date wheel, shows it at the bottom of
     * ll_root 20 px up, dims the window, and writes the chosen date on confirm.
     */
    public void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // 获取屏幕宽、高用
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // 加载popupWindow的布局文件
        LayoutInflater inflater = getLayoutInflater();
        menuView = inflater.inflate(R.layout.popup_select_time1, null);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);

        mPopupWindow = new PopupWindow(menuView, (int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(HousesInfoInActivity.this);
        wheelMainDate = new WheelMain(menuView, false);
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        // The calendar starts at the current moment and is moved to time only if JudgeDate accepts
        // it; a parse exception leaves it at the current moment.
        String time = DateUtils.currentMonth();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Calendar months are zero-based, so January arrives as 0 and is passed on unchanged to
        // initDateTimePicker.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, h, min);

        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        //设置PopupWindow是否能响应点击事件
        mPopupWindow.setTouchable(true);
        //设置PopupWindow是否获取焦点
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //显示PopupWindow
        mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 20);
        //popupWindow消失屏幕变为不透明
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims to 0.6 after showing; poponDismissListener sets it back to 1 when the popup closes.
        backgroundAlpha(0.6f);
        tv_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the confirm button writes a value, so closing the popup any other way
                // leaves completed_time unchanged.
                beginTime = wheelMainDate.getTime();
                completed_time.setText(beginTime);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 弹出popupwindow使屏幕变暗 //参数设置屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 1 is fully opaque and lower values let
        // more of what is behind show through.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * PopupWindow关闭时恢复屏幕透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undims the window after the date popup closes by any route, including the confirm
            // button's dismiss.
            backgroundAlpha(1f);
        }
    }
}
