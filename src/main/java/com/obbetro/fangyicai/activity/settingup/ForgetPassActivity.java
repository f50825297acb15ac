/*
 * Resets or changes a password through a two-step server exchange: first it requests a
 * verification code for the entered user name, then it sends that code, its captcha_id and the new
 * password. The intent's "type" extra, "0" for forgot and anything else for change, picks the
 * header title, the type parameter of the code request and what happens after success. getcode
 * stores captcha_id from its response, and getcodeinfo refuses to submit until it is set, so the
 * code request must come first.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.utils.MD5Utils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {

    private ImageView img_black, img_gone;
    private TextView tv_title, bt_get_code;
    private Button bt_confirm;
    private EditText et_username, et_auth_code, et_pass_new;
    private Map<String, String> params;
    /**
     * captcha_id stays null until a code request succeeds; it is the field that enforces the order
     * of the two steps.
     */
    private String type, set_username, set_auth_code, set_pass_new, captcha_id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpass);
        type = getIntent().getStringExtra("type");
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        et_username = (EditText) findViewById(R.id.et_phone);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        et_pass_new = (EditText) findViewById(R.id.et_pass_new);
        bt_get_code = (TextView) findViewById(R.id.bt_get_code);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        if (type.equals("0")) {
            tv_title.setText("忘记密码");
        } else {
            tv_title.setText("修改密码");
        }
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    /**
     * The back icon closes the screen, the get-code text requests a code, and the confirm button
     * runs the validation that leads to updatepass.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.bt_get_code:
                getuserinfo();
                break;
            case R.id.bt_confirm:
                getcodeinfo();
                break;
        }
    }

    /**
     * Only a non-empty trimmed user name is needed to request a code.
     */
    public void getuserinfo() {
        set_username = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(set_username)) {
            ToastUtils.showToast(this, "请输入用户名");
        } else {
            getcode();
        }
    }

    /**
     * Re-reads all three fields, so edits made after the code request are used. Checks run in the
     * order name, code, captcha_id, new password, and only the first failing one is reported.
     */
    public void getcodeinfo() {
        set_username = et_username.getText().toString().trim();
        set_auth_code = et_auth_code.getText().toString().trim();
        set_pass_new = et_pass_new.getText().toString().trim();
        if (TextUtils.isEmpty(set_username)) {
            ToastUtils.showToast(this, "请输入用户名");
        } else if (TextUtils.isEmpty(set_auth_code)) {
            ToastUtils.showToast(this, "请输入验证码");
        } else if (captcha_id == null) {
            ToastUtils.showToast(this, "请先获取验证码");
        } else if (TextUtils.isEmpty(set_pass_new)) {
            ToastUtils.showToast(this, "请输入新密码");
        } else {
            updatepass();
        }
    }

    /**
     * Builds a fresh params map on each call; type becomes "forget" when type is "0" and "update"
     * otherwise.
     */
    public void getcode() {
        params = new HashMap<>();
        if (type.equals("0")) {
            params.put("type", "forget");
        } else {
            params.put("type", "update");
        }
        params.put("user_name", set_username);
        showLoadingDialog("正在操作");
        OkHttpUtils.post().url("https://api.company.example/getVerificationCode")
                .params(params)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(ForgetPassActivity.this, "当前网络不稳定,操作获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On code "100" captcha_id is taken from data, and a later request
                            // replaces it, so the newest code is the one paired on submit. A body
                            // that is not JSON only prints a stack trace and shows no toast.
                            if (obj.getString("code").equals("100")) {
                                captcha_id = obj.getJSONObject("data").getString("captcha_id");
                                ToastUtils.showToast(ForgetPassActivity.this, "验证码已发送");
                            } else {
                                ToastUtils.showToast(ForgetPassActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the new password as the MD5Utils hash of the trimmed input, along with the user name,
     * captcha_id and typed code.
     */
    public void updatepass() {
        showLoadingDialog("正在操作");
        OkHttpUtils.post().url("https://api.company.example/changePassword")
                .addParams("user_name", set_username)
                .addParams("captcha_id", captcha_id)
                .addParams("captcha", set_auth_code)
                .addParams("newpassword", MD5Utils.md5(set_pass_new))
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(ForgetPassActivity.this, "当前网络不稳定,操作获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("100")) {
                                ToastUtils.showToast(ForgetPassActivity.this, "修改成功");
                                // In forgot mode the screen just closes. In change mode, result
                                // code 66 is set before finishing, so the caller receives 66 as
                                // its result.
                                if (type.equals("0")) {
                                    ForgetPassActivity.this.finish();
                                } else {
                                    ForgetPassActivity.this.setResult(66);
                                    ForgetPassActivity.this.finish();
                                }
                            } else {
                                ToastUtils.showToast(ForgetPassActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ForgetPassActivity.this, "当前网络不稳定,操作获取失败");
                        }
                    }
                });
    }

}
