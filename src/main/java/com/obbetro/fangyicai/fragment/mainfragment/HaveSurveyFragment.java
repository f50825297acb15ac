/*
 * Lists completed house survey tasks in a pull-to-refresh RecyclerView, loading ten per page from
 * the loadHouses endpoint with type complete. XRefreshView drives paging: a refresh sets page to 1
 * and a load-more increments it, and both call loadTasks. Its callback clears or appends to the
 * shared list and hands it to the adapter. When a request fails, or the reply is not code 100, a
 * page above 1 is stepped back so the next load-more asks for it again. Tapping a row opens
 * HaveHousesActivity with that row's house and task fields as extras.
 */
package com.obbetro.fangyicai.fragment.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.task.HaveHousesActivity;
import com.obbetro.fangyicai.adapter.TaskHousesAdapter;
import com.obbetro.fangyicai.bean.TaskBean;
import com.obbetro.fangyicai.fragment.BaseFragment;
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
 * 已完成
 */

public class HaveSurveyFragment extends BaseFragment implements XRefreshView.XRefreshViewListener{
    private static final String TAG = "HaveSurveyFragment";
    private RecyclerView rv;
    private TaskHousesAdapter adapter;
    /**
     * Rows shown by the adapter; loadTasks clears or appends to this one instance, and request()
     * passes it to the adapter again.
     */
    private List<TaskBean.DatasBean> list;
    /**
     * Page last requested: onRefresh sets it to 1, onLoadMore increments it, and a failed load of
     * a page above 1 rolls it back by one.
     */
    public int page;
    private XRefreshView xRefreshView;
    public boolean isFirst;
    private Intent intent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_main_task);
        xRefreshView = (XRefreshView) mContentView.findViewById(R.id.refresh_view);
        rv= (RecyclerView) mContentView.findViewById(R.id.survey_recycler);
        // onUserVisible refreshes only when this flag and isVisible are both true, so it is set
        // before the call at the end of initView.
        isPrepared=true;
        list=new ArrayList<TaskBean.DatasBean>();
        initRefresh();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        adapter=new TaskHousesAdapter(getContext(),list,"complete");
        rv.setAdapter(adapter);
        adapter.SetOnTaskHousesItemClickListener(new TaskHousesAdapter.OnTaskHousesItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent=new Intent(getActivity(), HaveHousesActivity.class);
                Bundle bundle=new Bundle();
                // Every extra is read from list at the clicked position, so position must index
                // the same list the adapter is showing.
                bundle.putString("houses_id",list.get(position).getHouses_id());
                Log.e(TAG, "onItemClick: "+list.get(position).getHouses_id());
                bundle.putString("task_id",list.get(position).getTask_id());
                bundle.putInt("build_count",list.get(position).getBuild_count());
                bundle.putString("latitude",list.get(position).getLatitude());
                bundle.putString("houses_name",list.get(position).getHouses_name());
                bundle.putString("administrative_region",list.get(position).getAdministrative_region());
                bundle.putString("area_name",list.get(position).getArea_name());
                bundle.putInt("image_count",list.get(position).getHouses_image_count());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts the first load right away if the fragment is already visible; otherwise nothing
        // is loaded at this point.
        onUserVisible();
    }
    //初始化刷新控件
    private void initRefresh() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        // Tapping the empty view starts a refresh, which reaches onRefresh and reloads page 1.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this fragment as the listener, so the widget's pulls and scrolls reach
        // onRefresh and onLoadMore.
        xRefreshView.setXRefreshViewListener(this);
    }

    @Override
    protected void onUserVisible() {
        // The non-short-circuit & on two booleans gives the same result as &&, so both flags must
        // be true.
        if (isVisible&isPrepared){
            autoRefresh();
        }
    }
    /*
    * 自动刷新
    * */
    public void autoRefresh() {
        xRefreshView.startRefresh();
    }
    /*
   * 停止刷新
   * */
    private void stopRefresh() {
        // Looks the view up again when the field is null, so the network callbacks can still stop
        // the indicators.
        if (xRefreshView==null){
            xRefreshView = (XRefreshView) mContentView.findViewById(R.id.refresh_view);
        }
        // Both the header and the footer are stopped, because one callback serves both refresh and
        // load-more.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }
    //数据适配器请求
    private void request() {
        // The load-more footer is created only once, on the first successful load.
        if (adapter.getCustomLoadMoreView()==null){
            adapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
        }
        if (adapter.getCustomLoadMoreView()==null){
            adapter.setCustomLoadMoreView(new CustomHeader(getContext(),1000));
        }
        // Hands the updated list to the adapter so it can redraw.
        adapter.setDataRefresh(list);
    }
    //接口请求
    private void loadTasks(final int page){
        // Posts type, size 10 and the page as form parameters, with headers from TonkenUtils. The
        // callback runs later, so it uses the final page parameter rather than the field, which
        // may have changed by then.
        OkHttpUtils.post()
                .url("https://api.survey.example/business/loadHouses")
                .addParams("type","complete")
                .addParams("size","10")
                .addParams("page",page+"")
                .headers(TonkenUtils.getHeaders(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) {
                            return; // the screen was left before the answer came
                        }
                        ToastUtils.showToast(getActivity(),"当前网络不稳定,加载失败");
                        // For example, if page 3 fails the field becomes 2, and the next
                        // onLoadMore increments it back to 3.
                        if (page > 1) HaveSurveyFragment.this.page = page - 1;//下次加载更多仍取这一页
                        stopRefresh();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return; // the screen was left before the answer came
                        }
                        // The indicators are stopped before parsing, so they stop even when the
                        // reply cannot be used.
                        stopRefresh();
                        Log.e(TAG, "onResponse: "+response );
                        Gson gson=new Gson();
                        TaskBean task = null;
                        // A malformed body is caught and leaves task null, which sends it to the
                        // failure branch below.
                        try {
                            task = gson.fromJson(response, TaskBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only code 100 counts as success; any other code, or a null task, is
                        // handled the same way as a network error.
                        if (task != null && task.getCode()==100){
                            List<TaskBean.DatasBean> datasBean = task.getDatas();
                            // Page 1 or lower replaces the list and later pages append to it. For
                            // example, a refresh with 10 rows and then a load-more with 4 rows
                            // gives 14.
                            if (page<=1){
                                list.clear();
                            }else{
                                // An empty later page only shows a toast, and page keeps its
                                // advanced value.
                                if (datasBean.size()<=0){
                                    ToastUtils.showToast(getActivity(),"暂无更多楼盘任务");
                                }

                            }
                            list.addAll(datasBean);
                            // A total of zero rows after merging shows a separate no-tasks
                            // message.
                            if (list.size()<=0){
                                ToastUtils.showToast(getActivity(),"暂无楼盘任务");
                            }
                            request();
                            }else{
                            ToastUtils.showToast(getActivity(),"当前网络不稳定,加载不出来");
                            // Rolls the page back just as onError does.
                            if (page > 1) HaveSurveyFragment.this.page = page - 1;
                        }
                    }
                });
        }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply handler clear the list before adding rows.
        page=1;
        loadTasks(page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Moves to the next page before the request; a failed load rolls this back.
        page++;
        loadTasks(page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
