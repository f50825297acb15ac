/*
 * Shows a paged list of server messages inside a pull-to-refresh view. A pull-down refresh resets
 * the shared page counter to 1, and a load-more adds one to it; both then call loadNotifications,
 * which posts that page with a fixed size of 10 and the stored auth headers. On success, page 1
 * replaces the list and later pages are appended. On a network error or a non-100 code, the
 * counter is stepped back so the next load-more asks for the same page again. The refresh and
 * load-more indicators are stopped on either outcome.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.NotificationAdapter;
import com.obbetro.fangyicai.bean.NotificationBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @detaile App消息列表
 */

public class NotificationActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {
    private ImageView img_gone, img_black;
    private TextView tv_title, tv_main_logout;
    private XRefreshView xRefreshView;
    private RecyclerView rv;
    private NotificationAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared when page 1 arrives, appended to for later
     * pages, and then passed back to the adapter.
     */
    private List<NotificationBean.DatasBean> list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText(getString(R.string.my_notification));
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        tv_main_logout = (TextView) findViewById(R.id.tv_main_logout);
        tv_main_logout.setVisibility(View.VISIBLE);
        tv_main_logout.setText("标记已读");

        xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        // Must run after xRefreshView is found, because it configures that view and registers this
        // activity as its listener.
        initRefresh();
        rv = (RecyclerView) findViewById(R.id.survey_recycler);
        list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this);
        rv.setLayoutManager(layoutManager);
        // Starts the refresh that loads the first page through the listener registered in
        // initRefresh.
        xRefreshView.startRefresh();
        adapter = new NotificationAdapter(NotificationActivity.this, list);
        rv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_main_logout.setOnClickListener(this);
    }

    private void initRefresh() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        // Load-more fires only when the user pulls up, not automatically on reaching the bottom of
        // the list.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setXRefreshViewListener(this);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_notification);
        // Tapping the empty view retries by starting a fresh first-page refresh.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                ToastUtils.showToast(NotificationActivity.this, "标记已读");
                break;
        }
    }

    /**
     * The page parameter is final so both callbacks see the page this request asked for, even if
     * the page field has changed since the request was sent.
     */
    private void loadNotifications(final int page) {
        OkHttpUtils.post().url("https://api.company.example/messageList")
                .headers(TonkenUtils.getHeaders(this))
                .addParams("size", "10")
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(NotificationActivity.this, "当前网络不稳定,加载失败");
                stopRefresh();
                // Rolls the shared counter back so a failed load-more does not skip a page. For
                // example, if page 3 fails the field returns to 2, and the next load-more requests
                // 3 again. A failed page 1 leaves the counter at 1.
                if (page > 1) NotificationActivity.this.page = page - 1;
            }

            @Override
            public void onResponse(String response, int id) {
                stopRefresh();
                Log.e(TAG, "onResponse: " + response);
                Gson gson = new Gson();
                NotificationBean mNotificationBean = gson.fromJson(response, NotificationBean.class);
                // Code 100 marks success. Any other code leaves the shown list unchanged.
                if (mNotificationBean.getCode() == 100) {
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(mNotificationBean.getDatas());
                    adapter.setDataRefresh(list);
                } else if (page > 1) {
                    NotificationActivity.this.page = page - 1;
                }
            }
        });
    }

    /**
     * Stops both indicators because it is called after either a refresh or a load-more, and
     * nothing records which one started the request. The view is looked up again if the field is
     * null.
     */
    private void stopRefresh() {
        if (xRefreshView == null) {
            xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        }
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    /**
     * Current page number. onRefresh and onLoadMore set it, and the request callbacks roll it
     * back.
     */
    public int page;

    @Override
    public void onRefresh() {
        page = 1;
        loadNotifications(page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        page += 1;
        loadNotifications(page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
