/*
 * Shows one housing-estate survey task: a header with the estate's details, a paged list of its
 * buildings with pull-to-refresh and load-more, and a keyword filter over the loaded buildings.
 * Each onStart fetches the estate info into datasBean and starts a refresh, which goes to
 * onRefresh, then loadBuildings, then request, then saerchdata. The shared list collects every
 * loaded page, and saerchdata hands the adapter either that list or the filtered matchList. The
 * page counter moves forward before each load-more and steps back when a load fails. The complete
 * button relies on datasBean having been loaded first, and the delete and complete actions both
 * return to MainActivity when they succeed.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.adapter.BuildingAdapter;
import com.obbetro.fangyicai.bean.BuildTabBean;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the XRefreshView listener, which drives paging, and as the adapter's row-click
 * listener; view clicks come through onClick, registered in setListener.
 */
public class InHousesActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, BuildingAdapter.OnRecyclerViewItemClickListener {

    private XRefreshView xRefreshView;
    private TextView tv_title;
    private ImageView img_black;
    private ImageView img_gone;
    private TextView tv_add;
    private RecyclerView rv;
    private BuildingAdapter adapter;
    private String houses_id;
    private Intent intent;
    /**
     * Every building loaded so far, across all pages; cleared only when page 1 arrives, so later
     * pages append to it.
     */
    private List<BuildTabBean.DatasBean> list;
    private LinearLayout item_house;
    /**
     * Last page requested: reset to 1 by onRefresh, incremented by onLoadMore, and rolled back by
     * loadBuildings when a load fails.
     */
    public int page;
    private HaveHousesInfoBean task;
    private LinearLayout house_delete;
    private LinearLayout house_finish;

    private EditText et_search;
    /**
     * Reused buffer for filter results; saerchdata clears and refills this same instance on each
     * non-empty search.
     */
    private List<BuildTabBean.DatasBean> matchList;
    private ImageView iv_clear;
    private TextView house_region;
    private TextView house_name;
    private TextView house_number;
    private TextView house_img_mumber;
    private TextView house_is_location;
    private Bundle bundle;
    private String task_id;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inhouses);
        Bundle bundle = getIntent().getExtras();
        task_id = bundle.getString("task_id");
        houses_id = bundle.getString("houses_id");
        list = new ArrayList<>();
        matchList = new ArrayList<>();
        img_black = (ImageView) findViewById(R.id.img_main_search);
        // The shared title bar is repurposed: the search icon becomes a back arrow, and the logout
        // text becomes the add-building button.
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setVisibility(View.GONE);
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        tv_add = (TextView) findViewById(R.id.tv_main_logout);
        tv_add.setText("添加楼栋");
        tv_add.setVisibility(View.VISIBLE);
        xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        initRefresh();
        rv = (RecyclerView) findViewById(R.id.particularsin_recycler);
        item_house = (LinearLayout) findViewById(R.id.item_house);
        house_delete = (LinearLayout) findViewById(R.id.house_delete);
        house_finish = (LinearLayout) findViewById(R.id.house_finish);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        house_region = (TextView) findViewById(R.id.house_region);
        house_name = (TextView) findViewById(R.id.house_name);
        house_number = (TextView) findViewById(R.id.house_number);
        house_img_mumber = (TextView) findViewById(R.id.house_img_mumber);
        house_is_location = (TextView) findViewById(R.id.house_is_location);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter starts on list; from then on saerchdata decides whether it shows list or
        // matchList.
        adapter = new BuildingAdapter(this,list);
        rv.setAdapter(adapter);

    }


    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        item_house.setOnClickListener(this);
        house_delete.setOnClickListener(this);
        house_finish.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(this);
        // Every edit to the search box, including the programmatic clear in onStart and on
        // iv_clear, toggles the clear icon and re-filters straight away.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (InHousesActivity.this.et_search.getText().toString().trim().length() > 0) {
                    InHousesActivity.this.iv_clear.setVisibility(View.VISIBLE);
                } else {
                    InHousesActivity.this.iv_clear.setVisibility(View.GONE);
                }
                InHousesActivity.this.saerchdata(InHousesActivity.this.et_search.getText().toString().trim());
            }
        });
        iv_clear.setOnClickListener(this);
        adapter.setOnRecyclerViewItemClickListener(this);
        // The details button opens BuildingInfoInActivity with is set to true and a build_id; the
        // add button in onClick opens the same screen with is false and no build_id.
        adapter.setOnDetailsClickListener(new BuildingAdapter.OnDetailsClickListener() {
            @Override
            public void onItemClick(View view, String build_id) {
                intent = new Intent(InHousesActivity.this, BuildingInfoInActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is", true);
                bundle.putString("build_id", build_id);
                bundle.putString("houses_id", houses_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void initRefresh() {
        // Pull-up loading is on, and auto load-more calls onLoadMore when the list reaches its
        // end.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        // Tapping the empty-state view starts a refresh, which goes to onRefresh and reloads page
        // 1.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    /**
     * Posts houses_id with a fixed page size of 10 and the given page number. On success, page 1
     * replaces list and later pages are appended to it; on any failure the page counter steps
     * back.
     */
    private void loadBuildings(int page){
        OkHttpUtils.post().url("https://api.survey-app.example/business/loadExploringBuildings")
                .addParams("houses_id",houses_id)
                .addParams("size","10")
                .addParams("page",""+page)
                .headers(TonkenUtils.getHeaders(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,加载失败");
                // Steps back so the next onLoadMore asks for the same page again. For example, if
                // page 3 fails, page becomes 2, and the next load-more increments it to 3 again.
                // Page 1 is not rolled back because onRefresh sets it afresh anyway.
                if (page > 1) InHousesActivity.this.page = page - 1;//下次加载更多仍取这一页
                stopRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The refresh and load-more indicators stop before parsing, so they stop even when
                // the body is malformed or reports a failure.
                stopRefresh();
                BuildTabBean task = null;
                try {
                    task = gson.fromJson(response, BuildTabBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A result counts as success only when it parsed and its code is 100; a parse
                // error leaves task null and takes the failure branch.
                if (task != null && task.getCode()==100){
                    List<BuildTabBean.DatasBean> buildings = task.getDatas();
                    // A first page replaces the existing data. A later page with no rows shows a
                    // no-more-buildings toast, but the empty page is still counted, so page stays
                    // advanced.
                    if (page<=1){
                        list.clear();
                    }else {
                            if (buildings.size()<=0){
                                ToastUtils.showToast(InHousesActivity.this,"暂无更多楼栋任务");
                            }
                    }
                    list.addAll(buildings);
                    // Checked after merging, so this empty-list toast shows only when no page has
                    // returned any building.
                    if (list.size()<=0){
                        ToastUtils.showToast(InHousesActivity.this,"暂无楼栋任务");
                    }
                    // The current search text is applied again, so newly loaded buildings respect
                    // the filter already typed.
                    request();
                }else{
                    ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,加载失败");
                    if (page > 1) InHousesActivity.this.page = page - 1;
                }
            }
        });
    }

    /**
     * Installs a load-more footer the first time it is needed, then refreshes the adapter through
     * saerchdata with the current keyword.
     */
    private void request() {
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomFooterView(this));
        }
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomHeader(this, 1000));
        }
        saerchdata(et_search.getText().toString().trim());
    }

    /**
     * Runs on every return to this screen, for example back from adding or editing a building, so
     * the header and list are re-fetched. Clearing the search text fires the watcher, which shows
     * the unfiltered list until the async refresh replaces it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadHouseInfo();
        xRefreshView.startRefresh();
        et_search.setText("");
    }

    /**
     * Looks up the view again if the field is null, then ends both the pull-down refresh and the
     * pull-up load, since either may be in progress.
     */
    private void stopRefresh() {
        if (xRefreshView==null){
            xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        }
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();

    }

    /**
     * An empty keyword shows all of list. Otherwise it keeps the buildings whose name contains the
     * keyword as a case-sensitive substring; for example, "3" matches both "3" and "13". It reads
     * build names without a null check, so every loaded building needs a name.
     */
    private void saerchdata(String keyword) {
        if (keyword.length() < 1) {
            adapter.setDataRefresh(list);
        } else {
            this.matchList.clear();
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).getBuild_name().indexOf(keyword) != -1) {
                    this.matchList.add(this.list.get(i));
                }
            }
            adapter.setDataRefresh(this.matchList);
        }
    }

    /**
     * Dispatches clicks for the back arrow, the add button, the estate header row, the clear icon,
     * and the delete and complete buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                intent=new Intent(InHousesActivity.this,BuildingInfoInActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("is",false);
                bundle.putString("houses_id",houses_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // The estate header row opens the estate detail screen for the same houses_id.
            case R.id.item_house:
                intent=new Intent(this,HousesInfoInActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("houses_id",houses_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which hides the clear icon and restores the
                // full list.
                et_search.setText("");
                break;
            // Deleting asks for confirmation first; only the positive button calls deleteTask.
            case R.id.house_delete:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定删除楼盘任务?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteTask();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case R.id.house_finish:
                // datasBean stays null until loadHouseInfo succeeds, so a tap before then does
                // nothing.
                if (datasBean == null) {
                    break;//楼盘信息还未加载到
                }
                // Five estate fields are checked in this order: name, region, address, main use
                // and property form. The first empty one shows its own toast and stops. Only when
                // all five are filled does the completion dialog appear.
                if (!TextUtils.isEmpty(datasBean.getHouses_name())){
                    if (!TextUtils.isEmpty(datasBean.getAdministrative_region())){
                        if (!TextUtils.isEmpty(datasBean.getHouses_address())){
                            if (!TextUtils.isEmpty(datasBean.getMain_use())){
                                if (!TextUtils.isEmpty(datasBean.getProperty_form())){
                                    new AlertDialog.Builder(this)
                                            .setTitle("提示")
                                            .setMessage("确定完成任务?")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    changetype();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }else {
                                    ToastUtils.showToast(this,"产权形式不能为空");
                                }
                            }else {
                            ToastUtils.showToast(this,"主用途不能为空");
                        }
                        }else {
                            ToastUtils.showToast(this,"楼盘地址不能为空");
                        }
                    }else {
                        ToastUtils.showToast(this,"行政区不能为空");
                    }
                }else {
                    ToastUtils.showToast(this,"楼盘名称不能为空");
                }

                break;
        }
    }

    /**
     * Posts task_id to revoke the task behind a loading dialog. On code "100" it opens
     * MainActivity with dakaitype 77 and closes this screen; otherwise it shows the server's msg.
     */
    private void deleteTask() {
        showLoadingDialog("正在删除");
        OkHttpUtils.post().url("https://api.survey-app.example/business/revokeHouseTask")
                .addParams("task_id",task_id)
                .headers(TonkenUtils.getHeaders(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,操作失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: "+response );
                try {
                    JSONObject obj=new JSONObject(response);
                    // The code is compared as a string. A missing code or msg key throws
                    // JSONException, which is caught below and shown as a failure toast.
                    if (obj.getString("code").equals("100")){
                        ToastUtils.showToast(InHousesActivity.this,"删除完成");
                        Intent intent=new Intent(InHousesActivity.this,MainActivity.class);
                        intent.putExtra("dakaitype",77);
                        startActivity(intent);
                        finish();
                        finish();
                    }else {
                        ToastUtils.showToast(InHousesActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,操作失败");
                }
            }
        });
    }

    /**
     * Posts task_id with status 1 to mark the survey done. Success and failure are handled the
     * same way as in deleteTask, including the return to MainActivity with dakaitype 77.
     */
    private void changetype() {
        showLoadingDialog("正在操作");
        OkHttpUtils.post().url("https://api.survey-app.example/business/updateStatus")
                .addParams("task_id",task_id)
                .addParams("status","1")
                .headers(TonkenUtils.getHeaders(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,操作失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e(TAG, "onResponse: "+response );
                try {
                    JSONObject obj=new JSONObject(response);
                    if (obj.getString("code").equals("100")){
                        ToastUtils.showToast(InHousesActivity.this,"查勘完成");
                        Intent intent=new Intent(InHousesActivity.this,MainActivity.class);
                        intent.putExtra("dakaitype",77);
                        startActivity(intent);
                        finish();
                    }else {
                        ToastUtils.showToast(InHousesActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,操作失败");
                }
            }
        });
    }

    /**
     * Pull-down refresh always restarts from page 1, and loadBuildings then clears list when the
     * response arrives.
     */
    @Override
    public void onRefresh() {
       page=1;
        loadBuildings(page);
    }

    /**
     * This overload is left empty; the paging logic uses the no-argument onRefresh.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
    }

    /**
     * The counter is advanced before the request; loadBuildings undoes the increment if the
     * request fails.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        page++;
        loadBuildings(page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * A row click opens BuildingInActivity and passes along the row's name, id, image count and
     * latitude, plus houses_id.
     */
    @Override
    public void onItemClick(View view,String build_name, String build_id, String img_count, String latitude) {
        intent = new Intent(InHousesActivity.this, BuildingInActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("build_name",build_name);
        bundle.putString("build_id",build_id);
        bundle.putString("houses_id",houses_id);
        bundle.putString("build_image_count",img_count);
        bundle.putString("latitude",latitude);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Estate details from the last successful loadHouseInfo call; the completion check in onClick
     * reads it.
     */
    private HaveHousesInfoBean.DataBean datasBean;
    /**
     * Fetches the estate record for houses_id and fills the header views. Only a parsed response
     * with code 100 replaces datasBean; a failure keeps the previous values.
     */
    private void loadHouseInfo(){
        OkHttpUtils
                .post()
                .url("https://api.survey-app.example/business/loadExplored")
                .addParams("houses_id",houses_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(InHousesActivity.this,"当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: "+response );
                        Gson gson=new Gson();
                        try {
                            task = gson.fromJson(response, HaveHousesInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            task = null;
                        }
                        if (task != null && task.getCode()==100){
                            datasBean = task.getData();
                            house_name.setText(datasBean.getHouses_name());
                            house_region.setText(datasBean.getAdministrative_region());
                            house_name.setText(datasBean.getHouses_name());
                            // The building count and the image count are shown with unit suffixes
                            // appended to the numbers.
                            if (!TextUtils.isEmpty(""+datasBean.getBuild_count()))
                            house_number.setText(""+datasBean.getBuild_count()+"栋");
                            if (!TextUtils.isEmpty(""+datasBean.getHouses_image_count()))
                            house_img_mumber.setText(""+datasBean.getHouses_image_count()+"张");
                            // The located label is set only when a latitude is present; otherwise
                            // the view keeps its layout text.
                            if (!TextUtils.isEmpty(datasBean.getLatitude())){
                                house_is_location.setText("已定位");
                            }
                        }
                    }
                });
    }
}
