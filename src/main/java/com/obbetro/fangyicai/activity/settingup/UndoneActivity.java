/*
 * Shows the current user's unfinished tasks as a paged RecyclerView inside an XRefreshView.
 * Pulling down resets the page to 1 and reloads, while pulling up increments the page.
 * loadUndoneTasks posts a page size of 10 and the page number, replaces the list on page 1 and
 * appends otherwise. When a later page fails, the request moves the shared page counter back by
 * one. Tapping a row opens the house detail screen with that row's houses_id.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.content.Intent;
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
import com.obbetro.fangyicai.activity.task.HousesInfoHaveActivity;
import com.obbetro.fangyicai.adapter.UndoneAdapter;
import com.obbetro.fangyicai.bean.UndoneTabBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 说明：未完成任务
 */
public class UndoneActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, UndoneAdapter.OnTaskHousesItemClickListener {
    private ImageView img_black;
    private XRefreshView xRefreshView;
    /**
     * The current page number, starting at 1; onRefresh sets it, onLoadMore increments it, and the
     * request callbacks decrement it on failure.
     */
    public int page;
    private RecyclerView rv;
    private UndoneAdapter adapter;
    /**
     * The same instance is handed to the adapter and passed back through setDataRefresh after each
     * load.
     */
    private List<UndoneTabBean.DatasBean> list;
    private TextView tv_title;
    private ImageView img_gone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_undone);

        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);

        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText(getString(R.string.my_undone));

        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);

        xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        initRefresh();

        rv = (RecyclerView) findViewById(R.id.survey_recycler);

        list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);

        // This starts a refresh before the adapter exists; onResponse uses adapter, which is
        // assigned a few lines below, so the code relies on the response arriving after initView
        // has finished.
        xRefreshView.startRefresh();


        adapter = new UndoneAdapter(UndoneActivity.this, list);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
    }


    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
    }


    /**
     * The callbacks use the captured page argument rather than the field. For example, a failed
     * request for page 3 sets the field back to 2.
     */
    private void loadUndoneTasks(final int page) {
        OkHttpUtils.post()
                .url("https://api.app.example/business/houseRevoked")
                .headers(TonkenUtils.getHeaders(this))
                .addParams("size", "10")
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(UndoneActivity.this, "当前网络不稳定,加载失败");
                        stopRefresh();
                        // Page 1 is never rolled back, because a refresh always restarts at 1.
                        if (page > 1) UndoneActivity.this.page = page - 1;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        stopRefresh();
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        UndoneTabBean task = gson.fromJson(response, UndoneTabBean.class);
                        if (task.getCode() == 100) {
                            // Page 1 replaces the contents and later pages append. For example, a
                            // refresh with 10 items followed by a page 2 with 10 more leaves 20
                            // rows.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(task.getDatas());
                            adapter.setDataRefresh(list);
                        } else if (page > 1) {
                            UndoneActivity.this.page = page - 1;
                        }
                    }
                });
    }

    private void initRefresh() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        // With auto load-more off, the next page is requested only when the user pulls up at the
        // bottom.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setXRefreshViewListener(this);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        // Tapping the empty view goes through the same refresh path, so it reloads from page 1.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    /**
     * Both the header and the footer are stopped because this helper ends refresh and load-more
     * requests alike.
     */
    private void stopRefresh() {
        if (xRefreshView == null) {
            xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        }
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadUndoneTasks(page);
    }

    /**
     * This overload does nothing; loading happens in the no-argument onRefresh above.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page advances before the request and is moved back if the request fails.
        page++;
        loadUndoneTasks(page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_search:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(UndoneActivity.this, HousesInfoHaveActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes the list the adapter displays, and the id is passed under the key
        // "houses_id".
        bundle.putString("houses_id", list.get(position).getHouses_id());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
