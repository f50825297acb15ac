/*
 * Settings screen with entries for changing the gesture password, changing the login password,
 * clearing an image cache on external storage, and logging out. The size of the fangyicaiimg
 * directory is measured when the view is built and again after clearing. That size label also
 * decides whether the clear dialog is offered. onStart shows a hint line when LockUtil reports
 * that a gesture password is set. A confirmed logout with code 100, or a result of 66 from the
 * password screen, both finish this activity with result 55 for its caller.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.utils.DataCleanManager;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.NotificationButton;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @detaile 设置列表
 */

public class SettingActivity extends BaseActivity {

    private LinearLayout ll_revamp_gesture, ll_revamp_pass, ll_clear_cache;
    /**
     * Reused for each navigation click; the field carries nothing from one click to the next.
     */
    private Intent intent;
    private ImageView img_main_search, img_main_add;
    private TextView tv_main_title, tv_main_logout, huancun_tv, text_tv;
    private NotificationButton button;
    /**
     * Cache directory set by shuaxinhuancun and later emptied by deletehuancun, so a size refresh
     * must run before any clear.
     */
    private File file;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        img_main_search = (ImageView) findViewById(R.id.img_main_search);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        tv_main_logout = (TextView) findViewById(R.id.tv_main_logout);

        img_main_search.setVisibility(View.VISIBLE);
        img_main_search.setImageResource(R.mipmap.title_black);
        tv_main_title.setText(getResources().getString(R.string.tilte_setting));
        img_main_add.setVisibility(View.GONE);
        tv_main_logout.setVisibility(View.VISIBLE);

        ll_revamp_gesture = (LinearLayout) findViewById(R.id.ll_revamp_gesture);
        ll_revamp_pass = (LinearLayout) findViewById(R.id.ll_revamp_pass);
        button = (NotificationButton) findViewById(R.id.bt_notification);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        huancun_tv = (TextView) findViewById(R.id.huancun_tv);

        text_tv = (TextView) findViewById(R.id.text_tv);


        button.SetOnChangedListener(new NotificationButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {

            }
        });

        // Fills huancun_tv with the current cache size and also sets the file field that clearing
        // depends on.
        shuaxinhuancun();
    }

    @Override
    protected void setListener() {
        img_main_search.setOnClickListener(this);
        tv_main_logout.setOnClickListener(this);
        ll_revamp_gesture.setOnClickListener(this);
        ll_revamp_pass.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
    }

    /**
     * 根据是否已设置手势密码显示提示文字
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart rather than initView so the hint updates after returning from the
        // gesture password screen.
        if (LockUtil.getPwdStatus(getApplicationContext())) {
            text_tv.setVisibility(View.VISIBLE);
        } else {
            text_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows 0KB in place of DataCleanManager's 0.0Byte text, so the clear entry's comparison
     * against 0KB recognises an empty cache. Any exception leaves the label's previous text in
     * place.
     */
    private void shuaxinhuancun() {
        try {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fangyicaiimg");
            Log.d("size", "getView: " + DataCleanManager.getCacheSize(file));
            if (DataCleanManager.getCacheSize(file).equals("0.0Byte")) {
                huancun_tv.setText("0KB");
            } else
                huancun_tv.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_revamp_gesture://修改手势密码
                intent = new Intent(this, GesturePassActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_revamp_pass://修改登录密码//forget的type等于1的时候是修改密码
                intent = new Intent(this, ForgetPassActivity.class);
                intent.putExtra("type", "1");
                // Request code 66 is matched in onActivityResult to pass the outcome up to this
                // activity's caller.
                startActivityForResult(intent, 66);
                break;
            case R.id.ll_clear_cache://深度清理缓存
                // Skips the dialog when the label reads 0KB. The check uses the displayed text,
                // not a freshly measured size.
                if (!huancun_tv.getText().toString().equals("0KB")) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定清除缓存?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletehuancun();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                break;
            case R.id.img_main_search://返回
                finish();
                break;
            case R.id.tv_main_logout://注销
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定注销帐号?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
        }
    }

    private void deletehuancun() {
        // Deletes files in the directory measured by the last size refresh, then remeasures it so
        // the label reflects what is left.
        DataCleanManager.deleteFilesByDirectory(file);
        ToastUtils.showToast(this, "清除缓存成功");
        shuaxinhuancun();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 66 for request 66 is acted on. This activity then finishes with result
        // 55, the same code that logout uses.
        if (requestCode == 66 && resultCode == 66) {
            setResult(55);
            finish();
        }
    }

    private void logout() {
        // Sends the stored uid (an empty string if none is saved) with the auth headers. Only a
        // code of 100 finishes the activity; any other code leaves it open with no message.
        OkHttpUtils.post().url("https://api.company.example/logout")
                .addParams("uid", SpUtils.getString(this, "uid", ""))
                .headers(TonkenUtils.getHeaders(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(SettingActivity.this, "网络连接不稳定,注销失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("code").equals("100")) {
                        ToastUtils.showToast(SettingActivity.this, "注销成功");
                        setResult(55);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
