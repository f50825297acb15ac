/*
 * Shows a dialog-style screen for one reminder. It reads the house and task identifiers from the
 * launching intent's extras and displays the region and house name. Cancel simply closes the
 * screen. Confirm posts the task_id with status 0 to the status-update endpoint. If the JSON
 * reply's code is 100, it toasts and opens MainActivity with the dakaitype extra set to 77;
 * otherwise it shows the reply's msg in a toast.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderDialogActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ReminderDialogActivity";
    private TextView tv_reminder_notification_dialog_qu, tv_reminder_notification_dialog_houses_name,
            bt_reminder_notification_dialog_cancel, bt_reminder_notification_dialog_confirm;
    private String house_name, administrative_region, houses_id, task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminderdialog);

        // All four values are read as strings, and Bundle.getString returns null for any key the
        // sender did not put.
        Bundle bundle = getIntent().getExtras();
        houses_id = bundle.getString("houses_id");
        task_id = bundle.getString("task_id");

        administrative_region = bundle.getString("administrative_region");
        house_name = bundle.getString("house_name");

        Log.e(TAG, "onReceive: " + house_name + "//" + administrative_region);

        // Must run after the extras are read, because it copies the region and house name into the
        // text views.
        initView();
        setlistener();
    }

    private void initView() {
        tv_reminder_notification_dialog_qu = (TextView) findViewById(R.id.tv_reminder_notification_dialog_qu);
        tv_reminder_notification_dialog_houses_name = (TextView) findViewById(R.id.tv_reminder_notification_dialog_houses_name);
        bt_reminder_notification_dialog_cancel = (TextView) findViewById(R.id.bt_reminder_notification_dialog_cancel);
        bt_reminder_notification_dialog_confirm = (TextView) findViewById(R.id.bt_reminder_notification_dialog_confirm);

        tv_reminder_notification_dialog_qu.setText(administrative_region);
        tv_reminder_notification_dialog_houses_name.setText(house_name);
    }

    private void setlistener() {
        bt_reminder_notification_dialog_cancel.setOnClickListener(this);
        bt_reminder_notification_dialog_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reminder_notification_dialog_cancel:
                finish();
                break;
            // The screen stays open after the request, whatever the outcome; only cancel calls
            // finish.
            case R.id.bt_reminder_notification_dialog_confirm:
                OkHttpUtils.post().url("https://api.company.example/business/updateStatus")
                        .addParams("task_id", task_id)
                        .addParams("status", "0")
                        .headers(TonkenUtils.getHeaders(this))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ReminderDialogActivity.this, "当前网络不稳定,操作失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResp: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Reading code with getString also matches a numeric 100 in the JSON,
                            // because org.json converts the number to its string form.
                            if (obj.getString("code").equals("100")) {
                                ToastUtils.showToast(ReminderDialogActivity.this, "开始查勘");
                                Intent intent = new Intent(ReminderDialogActivity.this, MainActivity.class);
                                intent.putExtra("dakaitype", 77);
                                startActivity(intent);
                            } else {
                                ToastUtils.showToast(ReminderDialogActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
