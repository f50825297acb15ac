/*
 * Collects photos for one house or building record, lets the user label each one, and uploads them
 * all in a single multipart request. Picked photos are kept in a local SQLite table, PhotoAlbum,
 * keyed by INID, which holds the houses_id or build_id from the intent. initData reloads that id's
 * rows into list, and the two-column grid adapter shows them; the adapter's delete, label and add
 * callbacks write to the table and then reload it. When img_size is "yes", the grid instead shows
 * the server images carried by the passed bean, and the upload button is hidden. On a server code
 * of "100", the upload deletes picked files taken by the camera, clears the id's rows, and
 * finishes with result 5.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.adapter.PhotoAlbumInAdapter;
import com.obbetro.fangyicai.adapter.PopAdapter;
import com.obbetro.fangyicai.bean.BuildInfoBean;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.utils.NetworkUtils;
import com.obbetro.fangyicai.utils.PopInfoList;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumInActivity extends AppCompatActivity implements View.OnClickListener, PopupWindow.OnDismissListener, BGASortableNinePhotoLayout.Delegate {
    private static final String TAG = "PhotoAlbumInActivity";
    private List<Map<String, Object>> list;
    private PhotoAlbumInAdapter adapter;
    private TextView tv_title;
    private ImageView img_black, img_main_add;
    private SQLiteDatabase db;
    private View view;
    private String[] popItems;
    private Cursor cursor;
    private RecyclerView survey_recycler;
    private String popCurrent;
    private String inid;
    private LoadingDialog mLoadingDialog;


    private String img_size;//判断是否有图片----yes 有图片  no无图片
    private HaveHousesInfoBean.DataBean housesData;
    private BuildInfoBean.DataBean buildData;
    private List<HaveHousesInfoBean.DataBean.HousesImagesArrayBean> housesImages;
    private List<BuildInfoBean.DataBean.BuildImagesBean> buildImages;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbumin);
        // Only "yes" loads server images here, while inintView treats any value other than "no" as
        // read-only, so together these two checks decide the screen's mode.
        img_size = getIntent().getStringExtra("img_size");
        // Both lists start empty, so the adapter always receives non-null lists in local mode,
        // where no bean is read.
        housesImages = new ArrayList<>();
        buildImages = new ArrayList<>();
        if (img_size.equals("yes")) {
            if (getIntent().getStringExtra("intent_type").equals("houses")) {
                housesData = (HaveHousesInfoBean.DataBean) getIntent().getSerializableExtra("datasBean");
                housesImages = housesData.getHouses_images_array();
            } else {
                buildData = (BuildInfoBean.DataBean) getIntent().getSerializableExtra("datasBean");
                buildImages = buildData.getBuild_images();
            }
        }
        // An intent_type of "houses" takes houses_id; any other value takes build_id. inid then
        // scopes every query, insert and delete on the table, and it is also the upload's id
        // parameter.
        if (getIntent().getStringExtra("intent_type").equals("houses")) {
            inid = getIntent().getStringExtra("houses_id");
            Log.e(TAG, "onCreate: "+inid);
        }else{
            inid = getIntent().getStringExtra("build_id");
        }
        // The database must be open before inintView runs, because inintView calls initData, which
        // queries PhotoAlbum.
        db = openOrCreateDatabase("photo.db", MODE_PRIVATE, null);
        if (!tabIsExist()) {
            db.execSQL("CREATE TABLE PhotoAlbum (_id INTEGER PRIMARY KEY AUTOINCREMENT, IMGFILE VARCHAR, INTEXT VARCHAR, " +
                    "INID VARCHAR)");
        }
        inintView();


    }


    /**
     * Counts sqlite_master entries for a table named PhotoAlbum. Any exception leaves the result
     * false, so onCreate then issues the CREATE TABLE.
     */
    public boolean tabIsExist() {
        boolean result = false;
        try {
            String sql = "select count(*) from sqlite_master where type ='table' and name = 'PhotoAlbum'";
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            c.close();
        } catch (Exception e) {
        }
        return result;
    }

    private void inintView() {
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("添加照片");
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        // list must be non-null before initData runs, because initData clears and refills this
        // same instance rather than building a new one.
        list = new ArrayList<>();
        if (img_size.equals("no")) {

            img_main_add.setImageResource(R.mipmap.survey_upload);
            list = initData();
        } else {
            img_main_add.setVisibility(View.GONE);
        }
        survey_recycler = (RecyclerView) findViewById(R.id.survey_recycler);
        // The second argument is the span count, so the grid is two columns wide.
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        survey_recycler.setLayoutManager(mgr);
        adapter = new PhotoAlbumInAdapter(this, list, img_size, housesImages, buildImages);
        survey_recycler.setAdapter(adapter);
        setonclick();

    }

    /**
     * The adapter exposes one overloaded setOnItemClickListener per callback interface. Each call
     * below registers a different handler: delete, relabel, preview and add.
     */
    private void setonclick() {
        img_black.setOnClickListener(this);
        img_main_add.setOnClickListener(this);
        adapter.setOnItemClickListener(new PhotoAlbumInAdapter.OnDeleteClickListener() {
            @Override
            public void onItemClick(int id) {
                // Removes the row by its _id, then rebuilds list from the table so the grid drops
                // the item.
                deletesql(id);
                notifyview();

            }
        });
        adapter.setOnItemClickListener(new PhotoAlbumInAdapter.OnTextClickListener() {
            @Override
            public void onItemClick(final TextView tview, final int _id) {
                popItems = PopInfoList.photo_album;
                // The current label is passed to PopAdapter in showpop, which receives the
                // displayed option as popCurrent.
                popCurrent = tview.getText().toString().trim();
                showpop();
                // This listener must be attached after showpop, because showpop inflates a new
                // ListView on each call and reassigns lv_pop.
                lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Updates the visible label and the stored row directly, without a full
                        // reload. Upload later reads INTEXT to choose the form field name.
                        tview.setText(popItems[position]);
                        updatesql(popItems[position], _id);
                        Log.e(TAG, "onItemClick: " + _id);
                        pop.dismiss();
                    }
                });

            }
        });
        adapter.setOnItemClickListener(new PhotoAlbumInAdapter.OnImgClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent(PhotoAlbumInActivity.this, PhotoBigImgActivity.class);
                Bundle bundle = new Bundle();
                // In server mode, position indexes the bean's image list and the value sent is the
                // server's image path. In local mode, position indexes list and the value sent is
                // the file path stored in IMGFILE.
                if (img_size.equals("yes")) {
                    bundle.putString("imgtype","url");
                    if (getIntent().getStringExtra("intent_type").equals("houses")) {
                        bundle.putString("imgurl", housesImages.get(position).getImgUrl());
                    } else {
                        bundle.putString("imgurl", buildImages.get(position).getImgUrl());
                    }
                } else {
                    bundle.putString("imgtype","nourl");
                    bundle.putString("imgurl", (String) list.get(position).get("IMGFILE"));
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new PhotoAlbumInAdapter.OnAddImgClickListener() {
            @Override
            public void onItemClick() {
                choosePhoto();
            }
        });
    }

    private void updatesql(String label, int _id) {
        db.execSQL("update PhotoAlbum set INTEXT = ? where _id = ?", new Object[]{label, _id});
    }

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Opens the picker, allowing up to 9 selections. Photos taken with the camera are saved in the
     * fangyicaiimg folder on external storage, and uploadimg later deletes only files under that
     * folder.
     */
    public void choosePhoto() {
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "fangyicaiimg");

        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 9, null), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every selected path becomes a new row with the default label LOGO. For example, picking
        // three images adds three rows for inid. Any OK result triggers a reload, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_PHOTO:
                    if (BGAPhotoPickerActivity.getSelectedImages(data) != null) {
                        Log.e(TAG, "onActivityResult: " + BGAPhotoPickerActivity.getSelectedImages(data).size());
                        for (int i = 0; i < BGAPhotoPickerActivity.getSelectedImages(data).size(); i++) {
                            Log.e(TAG, "onActivityResult: " + i);
                            String fileName = BGAPhotoPickerActivity.getSelectedImages(data).get(i);
                            db.execSQL("insert into PhotoAlbum (INID,INTEXT,IMGFILE) values(?,'LOGO',?)",
                                    new Object[]{String.valueOf(inid), String.valueOf(fileName)});
                            Log.e(TAG, "onActivityResult: " + "insert into PhotoAlbum (INID,INTEXT,IMGFILE) values('" + inid + "','LOGO','" + fileName + "')");
                        }

                    }


                    break;

                default:
                    break;
            }
            notifyview();
        }
    }

    /**
     * Reassigns list from initData, which hands back the same instance, and passes it to the
     * adapter so the grid shows the table's current rows.
     */
    private void notifyview() {
        list = initData();
        adapter.setDataRefresh(list);
    }

    private void deletesql(int id) {
        db.execSQL("delete from PhotoAlbum where _id =" + id);
    }

    private PopupWindow pop;
    private ListView lv_pop;
    private PopAdapter popadapter;

    /**
     * Builds a fresh popup on every call, shown centred over the title view. It dims the window to
     * 0.7 alpha, and onDismiss restores full opacity.
     */
    private void showpop() {
        pop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view = getLayoutInflater().inflate(R.layout.pop, null);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_pop_out);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that taps outside the popup
        // close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
        lv_pop = (ListView) view.findViewById(R.id.pop_list);

        popadapter = new PopAdapter(this, popItems, popCurrent);

        lv_pop.setAdapter(popadapter);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //监听弹窗消失
        pop.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        // The title's search view acts as the back button and simply finishes. The add view asks
        // for confirmation, then uploads at once on Wi-Fi, or asks a second time on other
        // networks.
        switch (view.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.img_main_add:
                new AlertDialog.Builder(PhotoAlbumInActivity.this)
                        .setTitle("提示")
                        .setMessage("图片一经上传无法修改")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NetworkUtils.isWifi(getApplicationContext())) {
                                    uploadimg();

                                } else {
                                    new AlertDialog.Builder(PhotoAlbumInActivity.this)
                                            .setTitle("提示")
                                            .setMessage("您当前网络不是wifi,确定要上传图片？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    uploadimg();


                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {


                                                }
                                            })
                                            .show();
                                }
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .show();


                break;
        }
    }

    /**
     * Reloads the rows for inid first, so the upload sends exactly what the table holds. With no
     * rows, it closes the loading dialog and sends nothing.
     */
    private void uploadimg() {
        showLoadingDialog("正在上传中");
        list = initData();
        if (list.size() <= 0) {
            dismissLoadingDialog();
        } else {
            Log.e(TAG, "uploadimg: " + list.size());
            PostFormBuilder builder = OkHttpUtils.post();
            for (int k = 0; k < list.size(); k++) {
                String IMGFILE = (String) list.get(k).get("IMGFILE");
                String ITEXT = (String) list.get(k).get("INTEXT");
                File f = new File(IMGFILE);
                // The field name is a prefix chosen by the label plus the row index k. For
                // example, a third row (k = 2) labelled 户型图 is sent as hxt_2 with the file name
                // 户型图.png. Rows whose label matches none of these branches are left out of the
                // request.
                if ("LOGO".equals(ITEXT)) {

                    builder.addFile("logo_" + k, "LOGO.png", f);
                } else if ("标准层平面图".equals(ITEXT)) {

                    builder.addFile("bzcpmt_" + k, "标准层平面图.png", f);
                } else if ("户型图".equals(ITEXT)) {

                    builder.addFile("hxt_" + k, "户型图.png", f);
                } else if ("实景图".equals(ITEXT)) {

                    builder.addFile("sjt_" + k, "实景图.png", f);
                } else if ("外立面图".equals(ITEXT)) {

                    builder.addFile("wlmt_" + k, "外立面图.png", f);
                } else if ("位置图".equals(ITEXT)) {

                    builder.addFile("wzt_" + k, "位置图.png", f);
                } else if ("效果图".equals(ITEXT)) {

                    builder.addFile("xgt_" + k, "效果图.png", f);
                } else if ("总平面图".equals(ITEXT)) {

                    builder.addFile("zpmt_" + k, "总平面图.png", f);
                } else if ("其他".equals(ITEXT)) {

                    builder.addFile("qt_" + k, "其他.png", f);

                }

            }
            // Besides the files, the request carries the headers from TonkenUtils and the record
            // id as the id parameter.
            builder.url("https://api.vendor.example/business/uploadImage")
                    .headers(TonkenUtils.getHeaders(this))
                    .addParams("id", inid)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    Log.e(TAG, "onError: " + e.getMessage());
                    ToastUtils.showToast(PhotoAlbumInActivity.this, "当前网络不稳定,请稍后重试");

                }

                @Override
                public void onResponse(String response, int id) {
                    dismissLoadingDialog();
                    Log.e(TAG, "onResponse: " + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // Only the code "100" counts as success. Any other code, or a body that is
                        // not JSON, shows a failure toast and keeps the rows so the user can try
                        // again.
                        if (code.equals("100")) {

                            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "fangyicaiimg");
                            String dirPath = takePhotoDir.getPath();

                            for (int l = 0; l < list.size(); l++) {
                                String photoPath = (String) list.get(l).get("IMGFILE");
                                // Only files whose path contains the picker's camera folder are
                                // deleted, so images picked from the gallery stay on the device.
                                if (photoPath.indexOf(dirPath) != -1) {
                                    File photoFile = new File(photoPath);
                                    if (photoFile.exists()&&photoFile.isFile()) {
                                        photoFile.delete();
                                    }
                                }
                            }
                            // Deletes every row for this record, so a later visit starts with an
                            // empty local album.
                            db.execSQL("delete from PhotoAlbum where INID = ?", new Object[]{String.valueOf(inid)});
                            ToastUtils.showToast(PhotoAlbumInActivity.this, "图片上传成功");
                            // Result code 5 tells the calling activity that the upload succeeded.
                            setResult(5);
                            finish();
                        } else {
                            ToastUtils.showToast(PhotoAlbumInActivity.this, "上传失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(PhotoAlbumInActivity.this, "上传失败");
                    }

                }
            });
        }
    }

    /**
     * Clears the shared list, then fills it with one map per row for inid, holding the keys _id,
     * IMGFILE and INTEXT. A query failure is only logged, and whatever rows were read before it
     * are returned.
     */
    private List<Map<String, Object>> initData() {
        list.clear();
        String SQL = "select _id,IMGFILE,INTEXT from PhotoAlbum where INID = ?";

        try {
            cursor = db.rawQuery(SQL, new String[]{String.valueOf(inid)});

            while (cursor.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                int _id = cursor.getInt(0);
                String IMGFILE = cursor.getString(1);
                String INTEXT = cursor.getString(2);

                Log.e(TAG, "initData: " + IMGFILE);
                map.put("_id", _id);
                Log.e(TAG, "initData: " + _id);
                map.put("IMGFILE", IMGFILE);
                map.put("INTEXT", INTEXT);

                list.add(map);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "initData: " + e);
        }
        Log.e(TAG, "initData: " + list);
        return list;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database together with the activity, so any query after this point would
        // fail.
        db.close();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    /**
     * 显示加载对话框
     *
     * @param text 显示的文字
     */
    public void showLoadingDialog(String text) {
        // The dialog is created once and reused. A null or empty text falls back to the default
        // loading message. Because it cannot be cancelled, only dismissLoadingDialog closes it,
        // which both upload callbacks and the empty-list case call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.MyDialog);
        }
        if (text == null || text.length() == 0) {
            mLoadingDialog.setLoadingText("努力加载中...");
        } else {
            mLoadingDialog.setLoadingText(text);
        }

        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        // Checking both null and isShowing makes this call harmless when no dialog was ever shown
        // or it is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
