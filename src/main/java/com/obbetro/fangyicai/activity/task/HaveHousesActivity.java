/*
 * Shows one estate's summary, taken from intent extras, above a paged list of its buildings
 * fetched from the server, with pull-to-refresh and automatic load-more. loadBuildings posts
 * houses_id, a page size of 10 and a page number. On success it clears `list` for page 1 or
 * appends to it for later pages, then request passes the list through saerchdata, which filters it
 * by the search text before handing it to the adapter. The `page` field is shared state: onRefresh
 * resets it to 1, onLoadMore increments it, and a failed load-more steps it back. Clicks open the
 * estate detail page, a building's collection or info page, or the add-building page.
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
import com.obbetro.fangyicai.adapter.BuildingAdapter;
import com.obbetro.fangyicai.bean.BuildTabBean;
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

//已有楼盘
//点击每一个楼栋进入楼栋采集页面
public class HaveHousesActivity extends BaseActivity implements BuildingAdapter.OnRecyclerViewItemClickListener, XRefreshView.XRefreshViewListener {

	private EditText et_search;
	private ImageView iv_clear;
	private RecyclerView rv;
	private BuildingAdapter adapter;
	/**
	 * Every building loaded so far, across all pages.
	 */
	private List<BuildTabBean.DatasBean> list;
	/**
	 * Reused buffer for the search result; it is rebuilt on each non-empty keyword.
	 */
	private List<BuildTabBean.DatasBean> pslist;
	private String houses_id;
	private ImageView img_black, img_gone;
	private Intent intent;
	private TextView tvAddHouse;
	private XRefreshView xRefreshView;
	private String houses_name;
	private String administrative_region;
	private int build_count;
	private String area_name;
	private TextView house_region, house_name, house_number, house_img_mumber, house_is_location, tv_title;
	private LinearLayout house_delete, house_finish;
	private int image_count;
	/**
	 * Id of the most recently clicked building, or null until an item is clicked. The add-building
	 * click passes it on.
	 */
	private String buildId;
	public int page;
	private LinearLayout item_house;
	private String task_id;
	private String latitude;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inhouses);
		Bundle bundle = getIntent().getExtras();
		task_id = bundle.getString("task_id");
		latitude = bundle.getString("latitude");
		// getInt returns 0 when the key is absent.
		build_count = bundle.getInt("build_count");
		houses_name = bundle.getString("houses_name");
		administrative_region = bundle.getString("administrative_region");
		area_name = bundle.getString("area_name");
		houses_id = bundle.getString("houses_id");
		image_count = bundle.getInt("image_count");
		list = new ArrayList<>();
		pslist = new ArrayList<>();
		img_black = (ImageView) findViewById(R.id.img_main_search);
		img_black.setImageResource(R.mipmap.title_black);
		tv_title = (TextView) findViewById(R.id.tv_main_title);
		tv_title.setVisibility(View.GONE);
		img_gone = (ImageView) findViewById(R.id.img_main_add);
		img_gone.setVisibility(View.GONE);
		tvAddHouse = (TextView) findViewById(R.id.tv_main_logout);
		tvAddHouse.setVisibility(View.VISIBLE);// 添加楼栋
		tvAddHouse.setText("添加楼栋");
		xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
		initRefresh();
		rv = (RecyclerView) findViewById(R.id.particularsin_recycler);
		item_house = (LinearLayout) findViewById(R.id.item_house);
		house_delete = (LinearLayout) findViewById(R.id.house_delete);
		house_finish = (LinearLayout) findViewById(R.id.house_finish);
		house_delete.setVisibility(View.GONE);
		house_finish.setVisibility(View.GONE);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		house_region = (TextView) findViewById(R.id.house_region);
		house_name = (TextView) findViewById(R.id.house_name);
		house_number = (TextView) findViewById(R.id.house_number);
		house_img_mumber = (TextView) findViewById(R.id.house_img_mumber);
		house_is_location = (TextView) findViewById(R.id.house_is_location);
		house_region.setText(administrative_region);
		house_name.setText(houses_name);
		// "" + build_count is never empty, so this check always passes. For example, a count of 0
		// shows "0栋".
		if (!TextUtils.isEmpty("" + build_count)) {
			house_number.setText(build_count + "栋");
		}
		if (!TextUtils.isEmpty("" + image_count)) {
			house_img_mumber.setText(image_count + "张");
		}
		// Any non-empty latitude counts as located. Otherwise the view keeps whatever text the
		// layout gives it.
		if (!TextUtils.isEmpty(latitude)) {
			house_is_location.setText("已定位");
		}

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(linearLayoutManager);
		// The adapter starts with the full `list`. Later updates go through setDataRefresh with
		// either `list` or `pslist`.
		adapter = new BuildingAdapter(this, list);
		rv.setAdapter(adapter);
		// The first load goes through the refresh view, which reports to onRefresh, the listener
		// registered in setListener.
		xRefreshView.startRefresh();
	}

	@Override
	protected void setListener() {
		img_black.setOnClickListener(this);
		item_house.setOnClickListener(this);
		xRefreshView.setXRefreshViewListener(this);
		et_search.addTextChangedListener(new TextWatcher() {//监听搜索输入
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit. It toggles the clear icon and refilters the loaded data
				// locally, without a network call.
				if (et_search.getText().toString().trim().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
				saerchdata(et_search.getText().toString().trim());
			}
		});
		iv_clear.setOnClickListener(this);
		adapter.setOnRecyclerViewItemClickListener(this);
		adapter.setOnDetailsClickListener(new BuildingAdapter.OnDetailsClickListener() {
			@Override
			public void onItemClick(View view, String build_id) {
				intent = new Intent(HaveHousesActivity.this, BuildingInfoHaveActivity.class);
				Bundle bundle = new Bundle();
				// "is" is true here and false on the add-building path, which lets the info screen
				// tell an existing building from a new one.
				bundle.putBoolean("is", true);
				bundle.putString("build_id", build_id);
				bundle.putString("houses_id", houses_id);
				Log.e(TAG, "onItemClick: "+houses_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tvAddHouse.setOnClickListener(this);
	}


	private void initRefresh() {
		xRefreshView.setPullLoadEnable(true);
		// The header stays pinned for 1000 ms after a refresh ends.
		xRefreshView.setPinnedTime(1000);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setMoveForHorizontal(true);
		// Reaching the bottom of the list triggers onLoadMore without the user pulling.
		xRefreshView.setAutoLoadMore(true);
		xRefreshView.setEmptyView(R.layout.layout_emptyview_task);    //自定义emptyView
		// Tapping the empty view starts a fresh page-1 load.
		xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {  //点击刷新
			@Override
			public void onClick(View v) {
				xRefreshView.startRefresh();
			}
		});
	}


	/**
	 * The parameter page shadows the field. The callbacks use the parameter, and assign the field
	 * only to roll it back.
	 */
	private void loadBuildings(int page) {
		OkHttpUtils.post()
				.url("https://api.housing-survey.example/business/loadExploringBuildings")
				.addParams("houses_id", houses_id)
				.addParams("size", "10")
				.addParams("page", page + "")
				.headers(TonkenUtils.getHeaders(this))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.showToast(HaveHousesActivity.this, "当前网络不稳定,加载失败");
						if (page > 1) HaveHousesActivity.this.page = page - 1;//下次加载更多仍取这一页
						stopRefresh();
					}

					@Override
					public void onResponse(String response, int id) {
						Gson gson = new Gson();
						// Both the header and the footer are stopped before parsing, because the
						// callback does not know which gesture started the request.
						stopRefresh();
						BuildTabBean task = null;
						try {
							// A reply that is not valid JSON leaves task null, so control falls
							// into the failure branch below.
							task = gson.fromJson(response, BuildTabBean.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Only code 100 counts as success. Any other code, or a reply that is not
						// JSON, shows the network-failure toast and leaves list unchanged.
						if (task != null && task.getCode() == 100) {
							List<BuildTabBean.DatasBean> datasBean = task.getDatas();
							// Page 1 replaces the list. A later page that returns nothing only
							// adds a "no more" toast and leaves the list as it is.
							if (page <= 1) {
								list.clear();
							} else {
								if (datasBean.size() <= 0) {
									ToastUtils.showToast(HaveHousesActivity.this, "暂无更多楼栋任务");
								}
							}
							list.addAll(datasBean);
							// This toast shows whenever the combined list is still empty after
							// adding, on any page.
							if (list.size() <= 0) {
								ToastUtils.showToast(HaveHousesActivity.this, "暂无楼栋任务");
							}
							// The adapter receives the list through the active search filter.
							request();
						} else {
							ToastUtils.showToast(HaveHousesActivity.this, "当前网络不稳定,加载失败");
							// This is the same rollback as in onError. For example, a failed page
							// 3 sets the field back to 2, so the next load-more asks for 3 again.
							if (page > 1) HaveHousesActivity.this.page = page - 1;
						}
					}
				});
	}

	/**
	 * Attaches the load-more footer only once, then pushes the current list, filtered by the
	 * search text, to the adapter.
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

	private void stopRefresh() {
		// The view is looked up again if the field is unset, so both stop calls have a target.
		if (xRefreshView == null) {
			xRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
		}
		xRefreshView.stopRefresh();
		xRefreshView.stopLoadMore();
	}

	private void saerchdata(String keyword) {
		// An empty keyword shows the whole `list` without copying it.
		if (keyword.length() < 1) {
			adapter.setDataRefresh(list);
		} else {
			pslist.clear();
			for (int i = 0; i < list.size(); i++) {
				// This is a case-sensitive substring match. For example, the keyword "3" matches
				// both "3栋" and "13栋".
				if (list.get(i).getBuild_name().indexOf(keyword) != -1) {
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
				// Setting empty text fires afterTextChanged, which hides this icon and restores
				// the full list.
				et_search.setText("");
				break;

			case R.id.item_house:
				intent = new Intent(HaveHousesActivity.this, HousesInfoHaveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("houses_id", houses_id);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.img_main_search:
				finish();
				break;
			case R.id.tv_main_logout:
				// This opens the add-building page, passing the estate id and whichever building
				// id was last clicked, possibly null.
				intent = new Intent(HaveHousesActivity.this, BuildingInfoInActivity.class);
				Bundle addBuildingBundle = new Bundle();
				addBuildingBundle.putBoolean("is", false);//添加楼栋
				addBuildingBundle.putString("build_id", buildId);
				addBuildingBundle.putString("houses_id", houses_id);//添加楼栋
				intent.putExtras(addBuildingBundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemClick(View view, String build_name, String build_id, String img_count, String latitude) {
		intent = new Intent(HaveHousesActivity.this, BuildingHaveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("build_name", build_name);
		// The id is stored in the field so the add-building click can pass it later.
		buildId = build_id;
		bundle.putString("build_id", buildId);
		bundle.putString("houses_id", houses_id);
		bundle.putString("build_image_count", img_count);
		bundle.putString("latitude", latitude);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page, which makes loadBuildings clear list before
		// adding.
		page = 1;
		loadBuildings(page);
	}

	@Override
	public void onRefresh(boolean isPullDown) {

	}

	@Override
	public void onLoadMore(boolean isSilence) {
		// The page number is incremented before the request. loadBuildings steps it back if the
		// request fails.
		page++;
		loadBuildings(page);
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}
}
