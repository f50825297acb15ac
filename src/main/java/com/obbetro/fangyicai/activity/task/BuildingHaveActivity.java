/*
 * Shows the rooms of one building as a paged list loaded from a remote endpoint, with a header
 * card for the building and a local search box. The building name, ids, image count and latitude
 * come from the launching intent's extras. XRefreshView drives loading: pull-down calls onRefresh,
 * which sets page to 1, and reaching the end calls onLoadMore, which advances page; both go
 * through loadRooms, which replaces or extends list. After each successful load and each search
 * edit, saerchdata hands RoomAdapter either the full list or the filtered pslist. Taps open
 * building, room or add-room screens.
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

/**
 * Acts as both the adapter's item-click target and the refresh view's listener, so all loading and
 * navigation runs through this activity.
 */
public class BuildingHaveActivity extends BaseActivity implements RoomAdapter.OnRecyclerViewItemClickListener, XRefreshView.XRefreshViewListener {
    private RecyclerView rv;
    private EditText et_search;
    private ImageView img_black, img_gone, iv_clear;
    private TextView tv_title, tvAddRoom;
    private Intent intent;
    private Bundle bundle;
    private String build_id;
    private String houses_id;
    private RoomAdapter adapter;
    /**
     * Page counter: set to 1 on refresh, incremented before a load-more, and stepped back by one
     * when a later page fails.
     */
    public int page;
    private XRefreshView xRefreshView;
    /**
     * All rooms loaded so far, across every page.
     */
    private List<RoomTabBean.DatasBean> list;
    /**
     * Search results, cleared and refilled on each non-empty keyword.
     */
    private List<RoomTabBean.DatasBean> pslist;
    private TextView task_building_name, task_building_particulars, task_building_img_mumber, task_building_is_location, task_building_room, task_building_room_number;//楼栋名字 【详情】照片数 是否定位 房间号 房间数量

    private String build_image_count;
    private String latitude;
    private LinearLayout item_building;

    private View task_building_line;
    private String build_name;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_building);
        // Extras are read without a check, so the screen must be started with them.
        Bundle bundle = getIntent().getExtras();
        build_name = bundle.getString("build_name");
        build_id = bundle.getString("build_id");
        houses_id = bundle.getString("houses_id");
        build_image_count = bundle.getString("build_image_count");
        latitude = bundle.getString("latitude");



        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        // The title is hidden and the header's logout slot is reused as the add-room button.
        tv_title.setVisibility(View.GONE);
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);

        tvAddRoom = (TextView) findViewById(R.id.tv_main_logout);
        tvAddRoom.setVisibility(View.VISIBLE);
        tvAddRoom.setText("添加房号");

        // Hides the divider, details and room fields so the building card shows only the name,
        // photo count and location state.
        task_building_line = findViewById(R.id.task_building_line);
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
        // The photo count gets a 张 suffix and the located label is set only when values are
        // non-empty; otherwise the layout's defaults stay.
        if (!TextUtils.isEmpty(build_image_count)){
            task_building_img_mumber.setText(build_image_count+"张");
        }
        if (!TextUtils.isEmpty(latitude)){
            task_building_is_location.setText("已定位");
        }

        xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        initRefresh();
        rv = (RecyclerView) findViewById(R.id.particularsin_recycler);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        // The lists are created before the adapter, because the adapter is built around list.
        list = new ArrayList<>();
        pslist = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new RoomAdapter(this, list);
        rv.setAdapter(adapter);
        // Starts the first load through the refresh view instead of calling loadRooms directly.
        xRefreshView.startRefresh();
    }

    @Override
    protected void setListener() {
        adapter.SetOnRecyclerViewItemClickListener(this);
        img_black.setOnClickListener(this);
        item_building.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed text is non-empty, and every edit
                // re-runs the filter.
                if (et_search.getText().toString().trim().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
                saerchdata(et_search.getText().toString().trim());//搜索的名字
            }
        });
        iv_clear.setOnClickListener(this);
        tvAddRoom.setOnClickListener(this);
    }

    private void initRefresh() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        // Automatic load-more calls onLoadMore when the list reaches its end. Tapping the empty
        // view starts a new refresh, which retries page 1.
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    private void stopRefresh() {
        // Looks the view up again if the field is null, then ends both the header and the footer
        // animation.
        if (xRefreshView == null) {
            xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        }
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    private void saerchdata(String keyword) {
        // An empty keyword shows the full list. Otherwise rooms are kept whose at_room_num
        // contains the keyword as a case-sensitive substring; for example, "10" keeps "1001" and
        // "210".
        if (keyword.length() < 1) {
            adapter.setDataRefresh(list);
        } else {
            pslist.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAt_room_num().indexOf(keyword) != -1) {
                    pslist.add(list.get(i));
                }
            }
            adapter.setDataRefresh(pslist);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text triggers afterTextChanged, which hides the icon and restores
                // the full list.
                et_search.setText("");
                break;
            case R.id.img_main_search:
                finish();
                break;
            case R.id.item_building:
                // The building card opens its detail screen with the building and project ids.
                intent = new Intent(this, BuildingInfoHaveActivity.class);
                bundle = new Bundle();
                bundle.putString("build_id", build_id);
                bundle.putString("houses_id", houses_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_main_logout:
                // Add-room opens RoomInfoInActivity with "is" set to false and only the building
                // id.
                intent = new Intent(this, RoomInfoInActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("is", false);
                bundle.putString("build_id", build_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void loadRooms(int page) {
        // Fixed page size of 10; the page number is sent as text.
        OkHttpUtils.post().url("https://api.host.example/business/loadExploringRooms")
                .addParams("build_id", build_id)
                .addParams("size", "10")
                .addParams("page", page + "")
                .headers(TonkenUtils.getHeaders(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(BuildingHaveActivity.this, "当前网络不稳定,加载失败");
                // Rolls the field back so the next load-more asks for the same page again; for
                // example, a failed page 3 sets page to 2, and the next onLoadMore requests 3.
                if (page > 1) BuildingHaveActivity.this.page = page - 1;
                stopRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // Refresh and load-more indicators are stopped before parsing, so they end even
                // when the body is unusable.
                stopRefresh();
                Gson gson = new Gson();
                RoomTabBean task = null;
                try {
                    task = gson.fromJson(response, RoomTabBean.class);
                } catch (JsonSyntaxException e) {
                    // not the JSON answer (an error page): shown as a failed load below
                }
                // A parse failure leaves task null, and any code other than 100 gets the same
                // failure toast and page rollback.
                if (task != null && task.getCode() == 100) {
                    List<RoomTabBean.DatasBean> datasBean = task.getDatas();

                    // Page 1 replaces the list and later pages append. An empty later page shows
                    // the "no more rooms" toast; an empty total shows the "no rooms" toast.
                    if (page <= 1) {
                        list.clear();
                    } else {
                        if (datasBean.size()<=0){
                            ToastUtils.showToast(BuildingHaveActivity.this, "暂无更多房号任务");
                        }
                    }
                    list.addAll(datasBean);
                    if (list.size() <= 0) {
                        ToastUtils.showToast(BuildingHaveActivity.this, "暂无房号任务");
                    }
                    // Redisplays the data through the current search filter, so new pages respect
                    // text already typed.
                    request();
                } else {
                    ToastUtils.showToast(BuildingHaveActivity.this, "当前网络不稳定,加载失败");
                    if (page > 1) BuildingHaveActivity.this.page = page - 1;
                }
            }
        });

    }

    private void request() {
        // Installs the custom footer on the first successful load.
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomFooterView(this));
        }
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomHeader(this, 1000));
        }
        saerchdata(et_search.getText().toString().trim());

    }

    @Override
    public void onRefresh() {
        // Pull-down always reloads from the first page.
        page = 1;
        loadRooms(page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page is advanced before the request; loadRooms steps it back if the request fails.
        page++;
        loadRooms(page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(View view, String room_id) {
        // Opens the room detail screen with this building's id and the room id supplied by the
        // adapter.
        intent = new Intent(this, RoomInfoHaveActivity.class);
        bundle = new Bundle();
        bundle.putString("build_id", build_id);
        bundle.putString("room_id", room_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
