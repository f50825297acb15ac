/*
 * Signs a user in with a username and password and, on success, saves the session and location
 * details and opens MainActivity. initView binds the views, prefills the last username and asks
 * for runtime permissions, and onStart takes a one-shot location fix that fills Area, the
 * coordinates and the place names. A tap on the login button checks both fields, shows a loading
 * dialog and calls login. login hashes the password, signs a set of headers and posts the form.
 * Its callback closes the dialog and either stores the results through SpUtils and opens
 * MainActivity, or shows an error toast.
 */
package com.obbetro.fangyicai.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.settingup.ForgetPassActivity;
import com.obbetro.fangyicai.bean.UserBean;
import com.obbetro.fangyicai.utils.MApp;
import com.obbetro.fangyicai.utils.MD5Utils;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    private MApp mapp;
    private EditText et_username, et_password;
    private Button bt_login;
    private TextView tv_password;
    /**
     * Area code from the latest successful location fix; it stays "empty" until onLocationChanged
     * overwrites it, and whatever it holds when login runs goes into both the Area header and the
     * signature.
     */
    private String Area = "empty";
    private ImageView iv_open,iv_clear;
    /**
     * Request code sent with requestAppPermissions and matched again in onRequestPermissionsResult
     * to recognise its answer.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x01;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mapp = MApp.getInstance();
        spUtils = new SpUtils(context);
        //沙盒比对获得用户名
        et_username = (EditText) findViewById(R.id.et_username);
        // The raw preference read only decides whether to prefill; the text actually shown is
        // fetched again through SpUtils under the same key.
        SharedPreferences sharedPreferences = getSharedPreferences("fangyicai_preference", MODE_PRIVATE);
        String user_name = sharedPreferences.getString("user_name", "");
        if(user_name.length()>0){
            //如果沙盒文件存储有id
            et_username.setText(spUtils.getMessString("user_name"));
        }
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_password = (TextView) findViewById(R.id.tv_password);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        ////获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestAppPermissions();// 动态申请
            }
        }
    }
    /**
     * 动态申请权限
     */
    private void requestAppPermissions() {
        //判断Android版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request code is checked and a log line written; grantResults is not read, so
        // nothing else on this screen changes with the user's answer.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 权限给了");
        }
    }

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Coordinates of the last successful fix; they stay 0.0 if no fix has arrived before login
     * succeeds, and are saved as strings.
     */
    private double latitude;
    private double longitude;

    public AMapLocationClientOption mLocationOption = null;

    /**
     * 声明定位回调监听器
     */
    private String provinceinfo;
    private String cityinfo;
    private String districtinfo;
    /**
     * Runs on each location result; a null result or a non-success error code leaves Area, the
     * coordinates and the place names at their previous values, so a failed first fix keeps Area
     * at "empty".
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Area = aMapLocation.getAdCode();
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    provinceinfo = aMapLocation.getProvince();
                    cityinfo = aMapLocation.getCity();
                    districtinfo = aMapLocation.getDistrict();
                    Log.e(TAG, "onLocationChanged: " + provinceinfo + cityinfo);
                }
            }
        }
    };
    private SpUtils spUtils;

    @Override
    protected void onStart() {
        super.onStart();
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式 ,Battery_Saving为低功耗模式,Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只是一次定位
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart makes a new client
        mLocationClient.onDestroy();
    }

    @Override
    protected void setListener() {
        bt_login.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        iv_open.setOnClickListener(this);
        // The clear icon follows the password field: it is visible only when the trimmed text is
        // non-empty, so a field holding just spaces shows no clear icon.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_password.getText().toString().trim().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        iv_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Both values are trimmed before the empty check and before sending, so leading or
                // trailing spaces never reach the request.
                String userName = et_username.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (isFilled(userName, password)) {
                    // The dialog opened here is closed by login's error or response callback.
                    showLoadingDialog("正在登录");
                    login(userName, password);
                } else {
                    ToastUtils.showToast(LoginActivity.this, "帐号或密码不能为空");
                }
                break;
            case R.id.tv_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.iv_clear:
                et_password.setText("");
                break;
            case R.id.iv_open:
                // The selected state of iv_open records whether the password is shown as plain
                // text: unselected means hidden, and each tap flips both the state and the
                // transformation.
                if (iv_open.isSelected() == false) {
                    iv_open.setSelected(true);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //光标移到末尾
                    if(et_password.getText()==null&&et_password.getText().toString().equals("")){
                        break;}
                    // Changing the transformation method resets the cursor, so it is moved to the
                    // end, e.g. to position 6 for a six-character password.
                    int textLength = et_password.getText().toString().length();
                    et_password.setSelection(textLength);
                } else {
                    iv_open.setSelected(false);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if(et_password.getText()==null&&et_password.getText().toString().equals("")){
                        break;}
                    int textLength = et_password.getText().toString().length();
                    et_password.setSelection(textLength);
                }
                break;
        }

    }


    /**
     * Returns false when either value is empty; since callers trim first, a username of three
     * spaces arrives as "" and fails.
     */
    private boolean isFilled(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    private void login(final String username, String password) {
        Log.e(TAG, "login: " + Area);
        // Only the MD5 hex of the password is posted, not the typed text.
        String pass = MD5Utils.md5(password);
        String Token = "guest";
        String Client = Build.MODEL + "," + Build.VERSION.RELEASE;
        // Nonce comes from System.nanoTime, a relative counter, while Time is wall-clock
        // milliseconds; both are sent as strings and also fed into the signature.
        String Nonce = System.nanoTime() + "";
        String Time = System.currentTimeMillis() + "";
        // The signature is the MD5 of the five header values joined without separators in this
        // fixed order, e.g. Token "guest", Area "empty", Nonce "12345", Client "M1,9" and Time
        // "1000" hash the string "guestempty12345M1,91000"; changing the order or adding a
        // separator changes every Sign.
        String Sign = MD5Utils.md5(Token + Area + Nonce + Client + Time);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", Token);
        headerMap.put("Area", Area);
        headerMap.put("Client", Client);
        headerMap.put("Nonce", Nonce);
        headerMap.put("Time", Time);
        headerMap.put("Sign", Sign);
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://api.company.example/login");
        postFormBuilder.headers(headerMap);
        // The username and the hashed password go in the form body, while the signed values travel
        // as headers.
        postFormBuilder.addParams("user_name", username)
                .addParams("password", pass)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e);
                dismissLoadingDialog();
                ToastUtils.showToast(LoginActivity.this, "登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing so it closes on both outcomes.
                dismissLoadingDialog();
                Gson gson = new Gson();
                UserBean userbean = gson.fromJson(response, UserBean.class);
                Log.d(TAG, "onResponse: " + userbean.getCode());
                // A code of 100 is the only value treated as success; any other code shows the
                // wrong-credentials toast and leaves stored data untouched.
                if (userbean.getCode() == 100) {
                    ToastUtils.showToast(LoginActivity.this, "成功");
                    //保存到本地
                    spUtils.addMess("user_name", username);
                    spUtils.addMess("Token", userbean.getData().getToken());
                    spUtils.addMess("uid", userbean.getData().getUid());
                    spUtils.addMess("is_login", true);
                    spUtils.addMess("Area", Area);
                    spUtils.addMess("latitude", String.valueOf(latitude));
                    spUtils.addMess("longitude", String.valueOf(longitude));
                    spUtils.addMess("provinceinfo", provinceinfo);
                    spUtils.addMess("cityinfo", cityinfo);
                    spUtils.addMess("districtinfo", districtinfo);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("dakaitype",88);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.showToast(LoginActivity.this, "帐号或密码有误,请确认后重新输入");
                }

            }
        });
    }
}
