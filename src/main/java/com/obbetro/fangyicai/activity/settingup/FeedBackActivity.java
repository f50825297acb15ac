/*
 * Collects user feedback: on start it fetches a list of feedback options from the server and shows
 * them as toggle rows, and on submit it posts the typed text with the chosen option numbers. The
 * adapter's click handlers record selections in the shared map, keyed by row position with the
 * option's message number as value. ismust reads that map, validates it, builds the joined string
 * and calls uploading. Both requests show a loading dialog and dismiss it in both callbacks.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.bean.FeedBackBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private ImageView img_black, img_gone;
    private TextView tv_title, tv_submit;
    private EditText feedback_et;
    private ListView feedback_lv;
    private FeedBackAdapter adapter;
    /**
     * Option rows from the server, assigned only on a successful load and before the adapter is
     * created, since getCount and getView read it.
     */
    private List<FeedBackBean.DatasBean> list;
    /**
     * Scratch list of selected message numbers, refilled from map on each submit.
     */
    private List<String> selectedItems;
    private String content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_feedback);
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText(getString(R.string.my_feedback));
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        tv_submit = (TextView) findViewById(R.id.tv_main_logout);
        tv_submit.setText("提交");
        tv_submit.setVisibility(View.VISIBLE);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_lv = (ListView) findViewById(R.id.feedback_lv);
        selectedItems = new ArrayList<String>();
        loadFeedbackOptions();
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                ismust();
                break;
        }
    }

    /**
     * Selected message numbers joined with "|", sent as the chooseItems parameter.
     */
    private String chooseItems;

    /**
     * Checks the selection before the text, so with nothing chosen the select prompt shows even if
     * the text is also empty. Upload happens only when at least one option is chosen and the
     * trimmed text is non-empty.
     */
    public void ismust() {
        content = feedback_et.getText().toString().trim();
        if (map.size() <= 0) {
            ToastUtils.showToast(this, "请选择");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入");
        }else{
            // rebuild the "|"-joined selection on every submit
            selectedItems.clear();
            chooseItems = "";
            for (String v :map.values()){
                selectedItems.add(v);

            }
            // Puts "|" after every item except the last, so selected values "3" and "5" become
            // "3|5" and a single "3" stays "3". The order follows the HashMap's iteration over
            // positions, not the order of taps.
            for (int i = 0; i < selectedItems.size(); i++) {
                if (i == selectedItems.size() - 1) {
                    chooseItems += selectedItems.get(i);
                } else {
                    chooseItems += selectedItems.get(i) + "|";
                }
            }
            uploading();
        }

    }

    /**
     * Posts content and chooseItems with the token headers. A code of "100" means success and
     * closes the screen, any other code shows the server's msg, and a body that is not JSON shows
     * the same network-failure toast as onError.
     */
    private void uploading() {
        showLoadingDialog("正在操作");
        OkHttpUtils.post().url("https://api.company.example/ideaFeedBack")
                .addParams("content", content)

                .addParams("chooseItems", chooseItems)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(FeedBackActivity.this,
                                "当前网络不稳定,上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("100")) {
                                ToastUtils.showToast(FeedBackActivity.this, "上传成功");
                                FeedBackActivity.this.finish();
                            } else {
                                ToastUtils.showToast(FeedBackActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(FeedBackActivity.this, "当前网络不稳定,上传失败");
                        }
                    }
                });
    }

    /**
     * Fetches the option list. Only when the parsed code is 100 are list and adapter set, so after
     * an error or any other code the ListView has no adapter.
     */
    private void loadFeedbackOptions() {
        showLoadingDialog("正在操作");
        OkHttpUtils.post()
                .url("https://api.company.example/ideaFeedbackOptional")
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(FeedBackActivity.this,
                                "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Gson gson = new Gson();
                        FeedBackBean feedBackBean = gson.fromJson(response, FeedBackBean.class);
                        Log.e(TAG, "onResponse: " + response);
                        if (feedBackBean.getCode() == 100) {
                            list = feedBackBean.getDatas();
                            adapter = new FeedBackAdapter();
                            feedback_lv.setAdapter(adapter);
                        } else {
                            ToastUtils.showToast(FeedBackActivity.this, "未知错误");
                        }

                    }
                });

    }

    /**
     * Selection state shared between the adapter and ismust: the key is the row position and the
     * value is that row's message_num. An empty map blocks submission.
     */
    private Map<Integer, String> map = new HashMap<>();

    /**
     * Binds each option to a row with an image toggle whose state is kept in map rather than in
     * the row view.
     */
    private class FeedBackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (holder == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_feedback, null);
                holder = new ViewHolder();
                holder.feedback_item_img = (ImageButton) convertView.findViewById(R.id.feedback_item_img);
                holder.feedback_item_tv = (TextView) convertView.findViewById(R.id.feedback_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.feedback_item_tv.setText(list.get(position).getMessage());
            // The selected look is re-derived from map on every bind, so a redrawn row shows the
            // same choice the map holds.
            holder.feedback_item_img.setSelected(map.containsKey(position));
            final  ViewHolder finalHolder = holder;
            holder.feedback_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping updates the view and map together. A selected row is removed from
                    // map, and an unselected one is added with its message_num, which keeps the
                    // two in step.
                    if (finalHolder.feedback_item_img.isSelected()) {
                        map.remove(position);
                        finalHolder.feedback_item_img.setSelected(false);
                    } else {
                        finalHolder.feedback_item_img.setSelected(true);
                        map.put(position,list.get(position).getMessage_num());
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageButton feedback_item_img;
            TextView feedback_item_tv;
        }
    }

}
