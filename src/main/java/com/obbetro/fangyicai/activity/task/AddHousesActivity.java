/*
 * Collects a new building project's name, type and district, then posts them to a remote endpoint.
 * The type comes from a centered popup list built from PopInfoList.houese_type. That popup dims
 * the window while it is open, and onDismiss restores it. The district comes from a three-level
 * province/city/county picker. Its lists are rebuilt from a downloaded area tree each time the
 * region row is tapped, and picking a county stores that county's code in area_code, which
 * upload() later sends. When the response carries the success code, the screen opens MainActivity
 * with an extra and closes itself.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.adapter.PopAdapter;
import com.obbetro.fangyicai.bean.ProvinceCityBean;
import com.obbetro.fangyicai.callback.BasicCallBack;
import com.obbetro.fangyicai.utils.PopInfoList;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the popup's dismiss listener, so the window alpha is restored however the
 * type list closes: by a selection, by back, or by an outside touch.
 */
public class AddHousesActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    private ImageView img_black, img_gone;
    private TextView tv_title, tv_house_type, bt_cancel, bt_confirm;
    private EditText et_house_name;
    private LinearLayout ll_next, ll_type_next, ll_root;
    private View view;

    private TextView tv_administrative_region;

    private String[] popItems;
    private PopupWindow pop;
    /**
     * Text shown in the type field when the popup opens; it is passed to PopAdapter together with
     * popItems.
     */
    private String popCurrent;
    private ListView lv_pop;
    private PopAdapter adapter;
    /**
     * Screen width in pixels, read once in initView and used to size the type popup.
     */
    private int width;

    private String houses_name;//楼盘名
    private String houses_type;//楼盘类别
    private String administrative_region;//行政区

    /**
     * Area tree from the last download, in the same order as the three picker lists, so picker
     * positions index straight back into it to fetch a county's area code.
     */
    private List<ProvinceCityBean> pclist;
    /**
     * Holds null until a county is picked; upload() sends whatever it holds.
     */
    private String area_code;// 城市区域接口上传的Code

    private SpUtils spUtils;//保存上次选择的城市位置
    private String provinceinfo;//用户选择的省
    private String cityinfo;//用户选择的城市
    private String districtinfo;//用户选择的县
    /**
     * Picker columns kept in parallel: province titles, city titles per province, and county
     * titles per city of each province.
     */
    List<String> provinceItems = new ArrayList<>();
    List<List<String>> cityItems = new ArrayList<>();
    List<List<List<String>>> countyItems = new ArrayList<>();
    /**
     * Positions of the saved province, city and county names, used only to preselect the picker.
     */
    private int provinceIndex, cityIndex, districtIndex;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, since every view comes from
        // it.
        setContentView(R.layout.activity_addhouses);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）

        // The shared header is reused: the search icon becomes a back arrow that finishes the
        // screen, and the add icon is hidden.
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("创建新楼盘");
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);

        et_house_name = (EditText) findViewById(R.id.et_house_name);
        tv_house_type = (TextView) findViewById(R.id.tv_house_type);
        tv_administrative_region = (TextView) findViewById(R.id.tv_administrative_region);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_type_next = (LinearLayout) findViewById(R.id.ll_type_next);
        bt_cancel = (TextView) findViewById(R.id.bt_cancel);
        bt_confirm = (TextView) findViewById(R.id.bt_confirm);
        ll_root = (LinearLayout) findViewById(R.id.ll);

        // Read later in showAddressDialog to preselect the last saved area.
        spUtils = new SpUtils(context);
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        ll_type_next.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records the current type text before showing the list, so the adapter receives both
            // the items and the present choice.
            case R.id.ll_type_next:
                popItems = PopInfoList.houese_type;
                popCurrent = tv_house_type.getText().toString();
                showpop();
                break;
            case R.id.ll_next:
                // The region row downloads the area tree first; the picker appears only after a
                // non-null response.
                provinceRequest();
                break;
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_confirm:
                upload();
                break;
            case R.id.img_main_search:
                finish();
                break;
        }
    }

    private void upload() {
        // Values are trimmed, so input made only of spaces counts as empty; only the name and
        // region are checked, and the type is sent as it stands.
        houses_name = et_house_name.getText().toString().trim();
        houses_type = tv_house_type.getText().toString().trim();
        administrative_region = tv_administrative_region.getText().toString().trim();
        if (TextUtils.isEmpty(houses_name)) {
            ToastUtils.showToast(this, "楼盘名不能为空");
        } else if (TextUtils.isEmpty(administrative_region)) {
            ToastUtils.showToast(this, "行政区不能为空");
        } else {
            // The loading dialog is dismissed in both callbacks before anything else happens.
            showLoadingDialog("正在创建");
            Log.e(TAG, "upload: houses_name:" + houses_name + "area_code:" + area_code + "   houses_type:" + houses_type);
            OkHttpUtils.post().url("https://api.host.example/business/addHouses")
                    .addParams("houses_name", houses_name)
                    .addParams("area_code", area_code)
                    .addParams("houses_type", houses_type)
                    .headers(TonkenUtils.getHeaders(AddHousesActivity.this))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(AddHousesActivity.this, "当前网络不稳定,创建失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissLoadingDialog();
                    Log.e(TAG, "onResponse: " + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Success is the string "100"; getString also matches a numeric 100
                        // because it coerces values to text. If code or msg is missing, a
                        // JSONException lands in the catch, which shows the same failure toast as
                        // a network error.
                        if (obj.getString("code").equals("100")) {
                            ToastUtils.showToast(AddHousesActivity.this, "创建楼盘成功");
                            // On success, MainActivity is started with the dakaitype extra set to
                            // 77, and this screen finishes so back does not return to the form.
                            Intent intent = new Intent(AddHousesActivity.this, MainActivity.class);
                            intent.putExtra("dakaitype", 77);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code shows the server's msg text.
                            ToastUtils.showToast(AddHousesActivity.this, obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(AddHousesActivity.this, "当前网络不稳定,创建失败");
                    }
                }
            });
        }
    }

    private void showpop() {
        // Moves focus to the title and hides the keyboard if the name field has it, so the soft
        // input does not stay open over the list.
        if (inputMethodManager.isActive(et_house_name)) {
            tv_title.setFocusable(true);
            tv_title.setFocusableInTouchMode(true);
            tv_title.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The popup is 70% of the screen width; for example, 1080 px wide gives 756 px, with
        // height wrapping the list.
        pop = new PopupWindow((int) (width * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        view = getLayoutInflater().inflate(R.layout.pop, null);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_pop_out);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Focusable, outside-touchable and given a background, so a touch outside or back closes
        // it and fires onDismiss.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        lv_pop = (ListView) view.findViewById(R.id.pop_list);
        adapter = new PopAdapter(this, popItems, popCurrent);
        lv_pop.setAdapter(adapter);
        // A tap copies the item's text into the type field, then dismisses the popup, which also
        // restores the alpha.
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_house_type.setText(popItems[position]);
                pop.dismiss();
            }
        });
        // Dims the activity window to alpha 0.7 while the popup is shown; onDismiss sets it back
        // to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f; //0.0-1.0
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Resets alpha to full opacity; pairs with the dimming in showpop.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 查询表行政区
     */
    private void provinceRequest() {
        // BasicCallBack is given a TypeToken so the response arrives already parsed as a list of
        // ProvinceCityBean.
        showLoadingDialog("努力加载");
        OkHttpUtils.get().url("https://api.host.example/api/area_provincial_city_county.json").build()
                .execute(new BasicCallBack<List<ProvinceCityBean>>(new TypeToken<List<ProvinceCityBean>>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; no picker opens and the region field keeps its
                        // text.
                        dismissLoadingDialog();
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(List<ProvinceCityBean> response, int id) {
                        dismissLoadingDialog();
                        pclist = new ArrayList<>();
                        if (response != null) {
                            pclist.addAll(response);
                            Log.d(TAG, "onResponse: " + response.size());
                            // 重新加载时清空旧数据，保持与 pclist 的下标一致（没有区县的城市也占一个空列表）
                            provinceItems.clear();
                            cityItems.clear();
                            countyItems.clear();
                            for (int i = 0; i < response.size(); i++) {
                                List<String> cityTitles = new ArrayList<>();
                                List<List<String>> countyLists = new ArrayList<>();
                                // A province with a null city list gets an empty city list. Each
                                // city gets a county list, empty when counties are null, so
                                // positions stay aligned; a province with two cities where the
                                // second has no counties yields countyLists [[...], []].
                                for (int j = 0; response.get(i).getCity() != null && j < response.get(i).getCity().size(); j++) {
                                    cityTitles.add(response.get(i).getCity().get(j).getTitle());
                                    List<String> countyTitles = new ArrayList<>();
                                    if (response.get(i).getCity().get(j).getCounty() != null) {
                                        for (int k = 0; k < response.get(i).getCity().get(j).getCounty().size(); k++) {
                                            countyTitles.add(response.get(i).getCity().get(j).getCounty().get(k).getTitle());
                                        }
                                    }
                                    countyLists.add(countyTitles);
                                }
                                cityItems.add(cityTitles);
                                provinceItems.add(response.get(i).getTitle());
                                countyItems.add(countyLists);
                            }
                            // The picker opens only once all three lists are built.
                            showAddressDialog();
                        }
                    }
                });
    }

    /**
     * 显示行政区选择框
     */
    private void showAddressDialog() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1, option2 and options3 are the province, city and county positions.
                // Selecting a province without cities, or a city without counties, changes
                // nothing, and the short-circuit avoids indexing an empty city list.
                if (cityItems.get(options1).isEmpty() || countyItems.get(options1).get(option2).isEmpty()) {
                    return;//该省或城市下没有区县可选
                }
                String districtName = countyItems.get(options1).get(option2).get(options3);//变成String 字符串
                // Reads the code from pclist at the same three positions; this works because the
                // title lists were built from it in the same order.
                area_code = pclist.get(options1).getCity().get(option2).getCounty().get(options3).getAreacode();
                tv_administrative_region.setText(districtName);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("城市选择")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(0xFFFFFFFF)//标题文字颜色
                .setSubmitColor(0xFFECB906)//确定按钮文字颜色
                .setCancelColor(0xFFECB906)//取消按钮文字颜色
                .setTitleBgColor(0xFFffffff)//标题背景颜色 Night mode
                .setBgColor(0xFFffffff)//滚轮背景颜色 Night mode
                .setContentTextSize(18)//滚轮文字大小
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isDialog(true)//是否显示为对话框样式
                .build();
        pvOptions.setPicker(provinceItems, cityItems, countyItems);//三级选择器
        // Preselection runs only when the stored "Area" value is not the literal "empty";
        // otherwise the picker opens at its first entries.
        if (!spUtils.getMessString("Area").equals("empty")) {
            provinceinfo = spUtils.getMessString("provinceinfo");
            cityinfo = spUtils.getMessString("cityinfo");
            districtinfo = spUtils.getMessString("districtinfo");
            // Linear search for the saved province name; when the loop runs to the end, index 0 is
            // used instead.
            for (provinceIndex = 0; provinceIndex < provinceItems.size(); provinceIndex++) {
                if (provinceItems.get(provinceIndex).equals(provinceinfo)) {
                    break;
                }
            }
            if (provinceIndex == provinceItems.size()) {
                provinceIndex = 0;//保存的省不在列表中
            }
            // The city search happens inside the chosen province, falling back to its first city;
            // for example, a saved city missing from the list gives cityIndex = size, which is
            // reset to 0.
            for (cityIndex = 0; cityIndex < cityItems.get(provinceIndex).size(); cityIndex++) {
                if (cityItems.get(provinceIndex).get(cityIndex).equals(cityinfo)) {
                    break;
                }
            }
            if (cityIndex == cityItems.get(provinceIndex).size()) {
                cityIndex = 0;//保存的城市不在列表中
            }
            // The county is looked up in the list for the province and city found above.
            for (districtIndex = 0; districtIndex < countyItems.get(provinceIndex).get(cityIndex).size(); districtIndex++) {
                if (countyItems.get(provinceIndex).get(cityIndex).get(districtIndex).equals(districtinfo)) {
                    break;
                }
            }
            pvOptions.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        }
        pvOptions.show();
    }



}
