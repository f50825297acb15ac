/*
 * Shows the rooms of one building as a paged pull-to-refresh list, with a live room-number filter
 * and a header card holding the building's name, photo count and location state. The launching
 * intent supplies the building name, the two ids, the image count and the latitude. Each onStart
 * asks the server for the building details and starts a refresh, which reaches onRefresh and loads
 * page 1. Every successful page is merged into list, and request() reapplies the current search
 * text so the adapter shows either list or the filtered pslist. Taps open the room editor (for a
 * new or an existing room) or the building detail screen, passing build_id along.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.RoomAdapter;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.bean.RoomTabBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.CustomFooterView;
import com.obbetro.fangyicai.view.CustomHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BuildingInActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {
    private ImageView img_black;
    private ImageView img_gone;
    private TextView tv_title;
    private View task_building_line;
    private TextView task_building_particulars;
    private TextView tv_add;
    private LinearLayout item_building;
    private RecyclerView rv;
    /**
     * Every room loaded so far, across all pages. It is the adapter's initial data and the
     * unfiltered source that saerchdata reads.
     */
    private List<RoomTabBean.DatasBean> list;
    private TextView task_building_room;
    private TextView task_building_room_number;
    private RoomAdapter adapter;
    private String build_id;
    private String houses_id;
    private Intent intent;
    private XRefreshView xRefreshView;
    /**
     * Last requested page. onRefresh resets it to 1 and onLoadMore increments it before the
     * request; a failed page above 1 is rolled back so the next load-more asks for it again.
     */
    public int page;
    private Bundle bundle;
    private String build_name;
    /**
     * Building details from the last successful loadBuildingInfo response; null until then.
     */
    private BuildInfoBean.DataBean datasBean;
    private String build_image_count;
    private String latitude;
    private TextView task_building_img_mumber;
    private TextView task_building_is_location;
    private TextView task_building_name;
    /**
     * Reused buffer for search matches, cleared at the start of every non-empty search.
     */
    private List<RoomTabBean.DatasBean> pslist;
    private EditText et_search;
    private ImageView iv_clear;
    /**
     * Last building-detail response, overwritten on each loadBuildingInfo callback.
     */
    private BuildInfoBean task;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_building);
        // This local bundle hides the field of the same name. Any missing extra comes back null,
        // and the header then keeps the layout's own text for that value.
        Bundle bundle = getIntent().getExtras();
        build_name = bundle.getString("build_name");
        build_id = bundle.getString("build_id");
        houses_id = bundle.getString("houses_id");
        build_image_count = bundle.getString("build_image_count");
        latitude = bundle.getString("latitude");


        // The shared title bar's search icon is turned into a back arrow; onClick finishes the
        // activity when it is tapped.
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);

        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setVisibility(View.GONE);
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);

        // The title bar's logout text is reused as the "add room" action, which onClick routes to
        // the room editor.
        tv_add = (TextView) findViewById(R.id.tv_main_logout);
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setText("添加房号");
        task_building_line = (View) findViewById(R.id.task_building_line);
        task_building_line.setVisibility(View.GONE);
        task_building_particulars = (TextView) findViewById(R.id.task_building_particulars);
        task_building_particulars.setVisibility(View.GONE);
        task_building_room = (TextView) findViewById(R.id.task_building_room);
        task_building_room_number = (TextView) findViewById(R.id.task_building_room_number);
        task_building_room.setVisibility(View.GONE);
        task_building_room_number.setVisibility(View.GONE);
        item_building = (LinearLayout) findViewById(R.id.item_building);

        task_building_img_mumber = (TextView) findViewById(R.id.task_building_img_mumber);
        task_building_is_location = (TextView) findViewById(R.id.task_building_is_location);
        task_building_name = (TextView) findViewById(R.id.task_building_name);
        task_building_name.setText(build_name);
        // These first header values come from the caller; loadBuildingInfo later overwrites them
        // with server data.
        if (!TextUtils.isEmpty(build_image_count)){
            task_building_img_mumber.setText(build_image_count+"张");
        }
        if (!TextUtils.isEmpty(latitude)){
            task_building_is_location.setText("已定位");
        }

        xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        // initRefresh only configures the view; the listener that reacts to refreshes is attached
        // later, in setListener.
        initRefresh();

        rv = (RecyclerView) findViewById(R.id.particularsin_recycler);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView)findViewById(R.id.iv_clear);

        list = new ArrayList<>();
        pslist = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter is built around list itself, so rooms added to list are the same objects the
        // adapter was given at first.
        adapter = new RoomAdapter(this, list);
        rv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        item_building.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(this);

        // Each edit toggles the clear icon and refilters immediately, so the list always reflects
        // the trimmed search text.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (et_search.getText().toString().trim().length() > 0){
                    iv_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_clear.setVisibility(View.GONE);
                }
                saerchdata(et_search.getText().toString().trim());
            }
        });
        iv_clear.setOnClickListener(this);



        // Tapping a room opens the room editor with "is" set to true and that room's id. The add
        // action instead passes false and no room id.
        adapter.SetOnRecyclerViewItemClickListener(new RoomAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String room_id) {
                intent = new Intent(BuildingInActivity.this,RoomInfoInActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("is",true);
                bundle.putString("build_id",build_id);
                bundle.putString("room_id",room_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * Turns on pull-up loading, including automatic loading near the end of the list, and keeps
     * the header visible for 1000 ms after a refresh. A tap on the empty placeholder starts a new
     * refresh.
     */
    private void initRefresh() {
        xRefreshView.setPullLoadEnable(true);
        // 设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        //设置空白占位
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xRefreshView.startRefresh();
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart also runs when returning from the room or building screens, so both the header
        // and page 1 are fetched again each time. Clearing the search text fires afterTextChanged,
        // which shows the full list and hides the clear icon.
        super.onStart();
        loadBuildingInfo();
        xRefreshView.startRefresh();
        et_search.setText("");
    }

    /**
     * Ends both the header and footer animations whichever one started the load, so one method
     * serves refresh and load-more alike.
     */
    private void stopRefresh() {
        if (xRefreshView == null) {
            xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        }
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    /**
     * 搜索
     */
    private void saerchdata(String keyword) {
        if (keyword.length() < 1) {
            adapter.setDataRefresh(list);
        } else {
            pslist.clear();
            for (int i = 0; i < list.size(); i++) {
                //如果该集合中存在查询字段
                if (list.get(i).getAt_room_num().indexOf(keyword) != -1) {
                    //添加到集合
                    pslist.add(list.get(i));
                }
            }
            adapter.setDataRefresh(pslist);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks registered in setListener: back, add room, open building details,
        // and clear search.
        switch (view.getId()){
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                intent = new Intent(this,RoomInfoInActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("is",false);
                bundle.putString("build_id",build_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // The building card opens the detail screen with "is" true and both ids.
            case R.id.item_building:
                intent = new Intent(this,BuildingInfoInActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("is",true);
                bundle.putString("build_id",build_id);
                bundle.putString("houses_id",houses_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_clear:
                et_search.setText("");
                break;
        }
    }
    /**
     * Requests one page of 10 rooms for build_id. On failure with page 3 the field drops back to
     * 2, so the next onLoadMore asks for page 3 again; a failed page 1 leaves the field at 1.
     */
    private void loadRooms(final int page) {
        OkHttpUtils.post()
                .url("https://api.app.example/business/loadExploringRooms")
                .addParams("build_id", build_id)
                .addParams("size", "10")
                .addParams("page", "" + page)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(BuildingInActivity.this, "当前网络不稳定,加载失败");
                        if (page > 1) BuildingInActivity.this.page = page - 1;
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        // Animations stop before parsing, so they also end when the body is not
                        // valid JSON.
                        stopRefresh();
                        Gson gson = new Gson();
                        RoomTabBean task = null;
                        try {
                            task = gson.fromJson(response, RoomTabBean.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON answer (an error page): shown as a failed load below
                        }
                        // A page counts as loaded only when the body parses and its code is 100;
                        // anything else is handled like a network failure, including the page
                        // rollback.
                        if (task != null && task.getCode() == 100) {
                            List<RoomTabBean.DatasBean> datasBean = task.getDatas();
                            // Page 1 replaces the whole list, while later pages append. An empty
                            // later page only triggers a "no more rooms" toast.
                            if (page <= 1) {
                                list.clear();
                            } else {
                                if (datasBean.size() <= 0) {
                                    ToastUtils.showToast(BuildingInActivity.this, "暂无更多房号任务");
                                }
                            }
                            list.addAll(datasBean);
                            // Checked after merging, so this toast fires only when the building
                            // has no rooms at all.
                            if (list.size() <= 0) {
                                ToastUtils.showToast(BuildingInActivity.this, "暂无房号任务");
                            }
                            // Refiltering here makes newly loaded rooms appear at once, already
                            // narrowed by any search text still in the box.
                            request();
                        } else {
                            ToastUtils.showToast(BuildingInActivity.this, "当前网络不稳定,加载失败");
                            if (page > 1) BuildingInActivity.this.page = page - 1;
                        }
                    }
                });
    }
    /**
     * Attaches the custom footer view to the adapter once, when the adapter has none, and then
     * refreshes the shown data through the current filter.
     */
    private void request() {

        if (adapter.getCustomLoadMoreView() == null) {
            CustomFooterView customLoadMoreView = new CustomFooterView(BuildingInActivity.this);
            adapter.setCustomLoadMoreView(customLoadMoreView);
        }
        if (adapter.getCustomLoadMoreView() == null) {
            CustomHeader customHeader = new CustomHeader(this, 1000);
            adapter.setCustomLoadMoreView(customHeader);
        }

        saerchdata(et_search.getText().toString().trim());
    }
    @Override
    public void onRefresh() {
        // Called by a pull-down or by startRefresh, both from onStart and from the empty-view tap.
        // Restarting at page 1 makes loadRooms clear list.
        page = 1;
        loadRooms(page);
    }
    @Override
    public void onRefresh(boolean isPullDown) {

    }
    @Override
    public void onLoadMore(boolean isSilence) {
        // Incrementing before the request is what the rollback in loadRooms undoes when the page
        // fails.
        page++;
        loadRooms(page);
    }

    @Override
    public void onRelease(float direction) {

    }
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Refreshes the header card from the server. The parsed response is kept in the task and
     * datasBean fields rather than in locals.
     */
    private void loadBuildingInfo() {
        OkHttpUtils.post()
                .url("https://api.app.example/business/buildingDetail")
                .addParams("build_id", build_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(BuildingInActivity.this, "当前网络不稳定,操作失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: "+response );
                        Gson gson = new Gson();
                        task = null;
                        try {
                            task = gson.fromJson(response, BuildInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON answer (an error page): shown as a failed load below
                        }

                        if (task != null && task.getCode() == 100) {
                            datasBean = task.getData();
                            if (!TextUtils.isEmpty(""+datasBean.getBuild_image_count())){
                                task_building_img_mumber.setText(datasBean.getBuild_image_count()+"张");
                            }
                            // A non-empty latitude marks the building as located; otherwise the
                            // label keeps whatever text it already shows.
                            if (!TextUtils.isEmpty(datasBean.getLatitude())){
                                task_building_is_location.setText("已定位");
                            }

                        } else {
                            ToastUtils.showToast(BuildingInActivity.this, "当前网络不稳定,操作失败");
                        }

                    }
                });
    }
}
