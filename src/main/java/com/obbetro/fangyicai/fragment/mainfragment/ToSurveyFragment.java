/*
 * Shows a paged, pull-to-refresh list of house survey tasks of type "wait" and opens a detail
 * screen when a row is tapped. initView builds the views, the shared list and its adapter, and
 * starts a refresh once the fragment is visible and prepared. The XRefreshView listener,
 * registered in processLogic, routes pulls to onRefresh and scroll-to-end to onLoadMore; both set
 * the page field and call loadTasks. loadTasks posts the page request, parses the reply into
 * TaskBean, edits the shared list and hands it back to the adapter through request. The page field
 * is shared state: it moves forward before each load and moves back one step when a later page
 * fails.
 */
package com.obbetro.fangyicai.fragment.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.task.HousesInfoToActivity;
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

public class ToSurveyFragment extends BaseFragment implements XRefreshView.XRefreshViewListener{

    private static final String TAG="ToSurveyFragment";
    private XRefreshView xRefreshView;
    private RecyclerView rv;
    //跳转意图
    private Intent intent;
    //数据源
    private List<TaskBean.DatasBean> list;
    //适配器
    private TaskHousesAdapter adapter;
    //页数
    public int page;
    public boolean isFirst;

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_main_task);

        xRefreshView = (XRefreshView) mContentView.findViewById(R.id.refresh_view);
        rv = (RecyclerView) mContentView.findViewById(R.id.survey_recycler);

        // isPrepared marks that the views now exist; onUserVisible only starts a refresh when this
        // and isVisible are both true.
        isPrepared = true;

        // The adapter is built on this same list instance, so loadTasks mutates it in place and
        // request hands it back to the adapter.
        list= new ArrayList<>();

        initRefresh();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        // The "wait" argument matches the type parameter that loadTasks sends, so adapter and
        // request work on the same kind of task.
        adapter = new TaskHousesAdapter(getContext(),list,"wait");

        rv.setAdapter(adapter);

        //设置适配器的点击事件
        adapter.SetOnTaskHousesItemClickListener(new TaskHousesAdapter.OnTaskHousesItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                intent = new Intent(getActivity(), HousesInfoToActivity.class);
                Bundle bundle = new Bundle();

                // position indexes the same list instance the adapter shows, so the ids sent to
                // HousesInfoToActivity belong to the tapped row.
                bundle.putString("houses_id",list.get(position).getHouses_id());
                bundle.putString("task_id",list.get(position).getTask_id());

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // Starts the first load right away when the fragment is already visible; otherwise it does
        // nothing here.
        onUserVisible();
    }

    /**
     * 自定义刷新
     */
    private void initRefresh() {
        // Pull-up loading plus auto load more means reaching the end of the list calls onLoadMore
        // without a manual pull.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setEmptyView(R.layout.layout_emptyview_task);
        // Tapping the empty layout starts a refresh, which gives a retry after an empty or failed
        // first page.
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xRefreshView.startRefresh();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Without this listener no pull, load more or startRefresh call would reach loadTasks.
        xRefreshView.setXRefreshViewListener(this);
    }

    @Override
    protected void onUserVisible() {
        // The non-short-circuit & evaluates both flags, but with two booleans the result is the
        // same as &&.
        if (isVisible & isPrepared) {
            autoRefresh();
        }
    }

    //自动刷新
    public void autoRefresh(){
        xRefreshView.startRefresh();
    }

    //停止刷新
    private void stopRefresh(){
        // Looks the view up again if the field is null, so the stop calls below do not fail on a
        // missing reference.
        if (xRefreshView==null){
            xRefreshView = (XRefreshView) mContentView.findViewById(R.id.refresh_view);
        }
        // Both are stopped because one callback serves both a refresh and a load more, and it does
        // not know which one started it.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    //请求的数据进行设置
    private void request(){
        //设置加载时刻的样式
        if (adapter.getCustomLoadMoreView() == null) {
            // The custom footer is set only while the adapter has none, so repeated loads do not
            // replace it.
            adapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
        }
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomHeader(getContext(),1000));
        }
        //默认刷新放置数据
        adapter.setDataRefresh(list);

    }

    //分页请求待查勘楼盘任务
    private void loadTasks(final int page){
        // Each call asks for 10 tasks of the page passed in, with the headers TonkenUtils builds
        // from the activity.
        OkHttpUtils
                .post()
                .url("https://api.housing.example/business/loadHouses")
                .addParams("type","wait")
                .addParams("size","10")
                .addParams("page",page+"")
                .headers(TonkenUtils.getHeaders(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply can arrive after the fragment has left its activity; without
                        // this check the toast and view calls would run with no Context.
                        if (getActivity() == null) {
                            return; // the screen was left before the answer came
                        }
                        ToastUtils.showToast(getActivity(),"当前网络不稳定,加载失败");
                        // Rolls back the page that onLoadMore advanced: page 3 fails, the field
                        // goes back to 2, and the next load more asks for 3 again. Page 1 is never
                        // rolled back.
                        if (page > 1) ToSurveyFragment.this.page = page - 1;//下次加载更多仍取这一页
                        //结束刷新或加载更多
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return; // the screen was left before the answer came
                        }
                        //结束刷新或加载更多
                        stopRefresh();
                        Gson gson=new Gson();
                        TaskBean task = null;
                        try {
                            task = gson.fromJson(response, TaskBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only code 100 is treated as success. Any other code, or a reply that
                        // is not JSON, leaves the list unchanged.
                        if (task != null && task.getCode()==100){

                            List<TaskBean.DatasBean> datasBean=task.getDatas();
                        // Page 1 replaces the whole list; a later page appends. An empty later
                        // page shows "no more tasks", while an empty first page leaves the list
                        // empty and triggers the "no tasks" toast below.
                        if (page==1){
                            list.clear();
                        }else if (datasBean.size()<=0){
                            ToastUtils.showToast(getActivity(),"暂无更多楼盘任务");
                        }
                        list.addAll(datasBean);

                            if (list.size()<=0){
                                ToastUtils.showToast(getActivity(),"暂无楼盘任务");
                            }
                            //存储数据
                           request();

                        }else{
                            // A reply with a code other than 100 rolls the page back the same way
                            // onError does.
                            ToastUtils.showToast(getActivity(),"当前网络不稳定,加载不出来");
                            if (page > 1) ToSurveyFragment.this.page = page - 1;
                        }
                    }
                });
    }
    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, and loadTasks then clears the list when
        // the reply arrives.
        page=1;
        loadTasks(page);
    }

    /**
     * This overload does nothing; only the no-argument onRefresh loads data.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page is advanced before the request; onError and a failed reply step it back.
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
