/*
 * Lets the user search houses by keyword and opens a chosen result in a screen picked by its
 * state. Pressing Enter with a non-blank query calls searchlv, which starts the XRefreshView
 * refresh; the view then calls onRefresh, which resets page to 1 and posts the query through
 * loadSearchResults. Pulling up calls onLoadMore, which asks for the next page. Each response
 * either replaces the shared list (page 1) or appends to it. The fields page, query and list are
 * shared by these callbacks, and every request reads query again from the search box just before
 * it is sent.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.SearchAdapter;
import com.obbetro.fangyicai.bean.SearchBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity implements SearchAdapter.OnTaskHousesItemClickListener, XRefreshView.XRefreshViewListener {

    private ImageView img_main_black;
    private EditText et_search;
    private ImageView iv_clear;
    private TextView tv_main_cancle;
    private XRefreshView xRefreshView;
    private SearchAdapter adapter;
    private RecyclerView rv;
    /**
     * Result rows held by every SearchAdapter this screen creates; responses fill this same
     * ArrayList in place, so adapters built before a search still see the results.
     */
    private List<SearchBean.DatasBean> list;
    /**
     * Last page requested: onRefresh sets it to 1, onLoadMore raises it, and a failed later page
     * lowers it again.
     */
    public int page = 1;
    /**
     * Trimmed search text, read from the box before each request and sent as the key parameter.
     */
    private String query;
    private Intent intent;

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        // The list is created before the adapter so both refer to the same ArrayList.
        list = new ArrayList<>();
        img_main_black = findViewById(R.id.img_main_black);
        et_search = findViewById(R.id.et_search);
        iv_clear = findViewById(R.id.iv_clear);
        tv_main_cancle = findViewById(R.id.tv_main_cancle);
        rv = findViewById(R.id.survey_recycler);
        xRefreshView = findViewById(R.id.refresh_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new SearchAdapter(this, list);//未按回车就下拉刷新时也有适配器接收结果
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        initRefresh();
    }

    protected void setListener() {
        img_main_black.setOnClickListener(this);
        tv_main_cancle.setOnClickListener(this);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // An empty or whitespace-only query only shows a toast.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    query = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        searchlv();

                    } else {
                        ToastUtils.showToast(SearchActivity.this, "请输入搜索内容");
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only for text that is non-blank after trimming, so a box
                // holding only spaces hides it.
                if (et_search.getText().toString().trim().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        iv_clear.setOnClickListener(this);
    }

    /**
     * 设置刷新
     */
    private void initRefresh() {
        // Pull-up paging is enabled but not automatic; the user has to pull past the end to reach
        // onLoadMore.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setXRefreshViewListener(this);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        // Tapping the empty placeholder retries by starting a refresh, which goes through
        // onRefresh just like a pull-down.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    /**
     * 停止刷新的动画
     */
    private void stopRefresh() {
        // Looks the view up again when the field is null so the callbacks can still end the
        // animation.
        if (xRefreshView == null) {
            xRefreshView = findViewById(R.id.refresh_view);
        }
        // Both animations are stopped because one response handler serves both pull-down and
        // pull-up requests and does not track which gesture started it.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text also hides this icon through the TextWatcher in setListener.
                et_search.setText("");
                break;
            case R.id.img_main_black:
                finish();
                break;
            case R.id.tv_main_cancle:
                finish();
                break;
        }
    }

    private void searchlv() {
        // Loads through the refresh view rather than directly, so the header animation shows and
        // onRefresh resets page to 1.
        xRefreshView.startRefresh();
        // The new adapter wraps the same list, so the rows onRefresh loads appear in it.
        adapter = new SearchAdapter(this, list);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
    }

    /**
     * 请求搜索结果
     *
     * @param page
     */
    private void loadSearchResults(final int page) {
        // Posts size 10, the page number and the query, with headers from TonkenUtils. The
        // callback uses the page argument captured at call time, not the field, which a later pull
        // may already have changed.
        OkHttpUtils
                .post()
                .url("https://api.company.example/business/housesList")
                .headers(TonkenUtils.getHeaders(this))
                .addParams("size", "10")
                .addParams("page", page + "")
                .addParams("key", query)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(SearchActivity.this, "当前网络不稳定,加载失败");
                        if (page > 1) SearchActivity.this.page = page - 1;//下次加载更多仍取这一页
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        stopRefresh();
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        SearchBean task = null;
                        try {
                            // A reply that is not valid JSON leaves task null, which sends it to
                            // the failure branch below.
                            task = gson.fromJson(response, SearchBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only code 100 counts as success; any other code, or a reply that is not
                        // JSON, shows the same toast as a network failure and leaves the list
                        // unchanged.
                        if (task != null && task.getCode() == 100) {
                            // Page 1 means a new search or refresh, so old rows are dropped; later
                            // pages append. For example, page 1 gives 10 rows and page 2 adds up
                            // to 10 more, for up to 20.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(task.getDatas());
                            adapter.setDataRefresh(list);
                        } else {
                            ToastUtils.showToast(SearchActivity.this, "当前网络不稳定,加载失败");
                            // Same rollback as in onError: a failed page 3 sets page back to 2, so
                            // the next pull asks for 3 again.
                            if (page > 1) SearchActivity.this.page = page - 1;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Every pull-down restarts from the first page. A blank box only ends the animation and
        // keeps the rows already shown.
        page = 1;
        query = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            loadSearchResults(page);
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Raised before the request is sent; the callback lowers it again if this page fails.
        page++;
        query = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            loadSearchResults(page);
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(View view, SearchBean.DatasBean data) {
        // The row's type chooses the target screen. wait opens HousesInfoToActivity with the two
        // ids, complete opens HaveHousesActivity with the house details, going opens
        // InHousesActivity and waits for a result, and any other type does nothing.
        if (data.getType().equals("wait")) {
            intent = new Intent(this, HousesInfoToActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("task_id", data.getTask_id());
            bundle.putString("houses_id", data.getHouses_id());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (data.getType().equals("complete")) {
            intent = new Intent(this, HaveHousesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("houses_id", data.getHouses_id());
            Log.e(TAG, "onItemClick: " + data.getHouses_id());
            bundle.putString("task_id", data.getTask_id());
            bundle.putInt("build_count", data.getBuild_count());
            bundle.putString("latitude", data.getLatitude());
            bundle.putString("houses_name", data.getHouses_name());
            bundle.putString("administrative_region", data.getAdministrative_region());
            bundle.putString("area_name", data.getArea_name());
            bundle.putInt("image_count", data.getHouses_image_count());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (data.getType().equals("going")) {
            intent = new Intent(this, InHousesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intenttype", "2");
            bundle.putString("houses_id", data.getHouses_id());
            bundle.putString("task_id", data.getTask_id());
            bundle.putInt("build_count", data.getBuild_count());
            bundle.putString("latitude", data.getLatitude());
            bundle.putString("houses_name", data.getHouses_name());
            bundle.putString("administrative_region", data.getAdministrative_region());
            bundle.putString("area_name", data.getArea_name());
            bundle.putInt("image_count", data.getHouses_image_count());
            intent.putExtras(bundle);
            // Request code 1; onActivityResult below checks the result code, not this request
            // code.
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any finished child that returns result code 1 reloads the list from page 1 through
        // onRefresh.
        switch (resultCode) {
            case 1:
                xRefreshView.startRefresh();
                break;
            default:
                break;
        }
    }
}
