/*
 * Hosts three fragments behind a bottom navigation bar, swapping them by hide and show inside one
 * container, and on startup asks a server whether a newer build exists. initView adds the first
 * fragment and starts that check, and the navigation listener routes each tap through
 * switchFragment, which keeps currentTabIndex in step with the fragment on screen. When the server
 * reports a version code above the built-in one, a dialog offers to download the package with
 * DownloadManager. A content observer then feeds download progress into a progress dialog, and a
 * broadcast receiver, on completion, finds the file, compares its signing certificates with the
 * installed app's and launches the system installer. Notification extras arriving at launch or
 * through onNewIntent are forwarded to another screen by an implicit action.
 */
package com.obbetro.fangyicai.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.bean.UpdateInfo;
import com.obbetro.fangyicai.bean.VersionBean;
import com.obbetro.fangyicai.callback.BasicCallBack;
import com.obbetro.fangyicai.fragment.MainFragment;
import com.obbetro.fangyicai.fragment.MyFragment;
import com.obbetro.fangyicai.fragment.StatisticsFragment;
import com.obbetro.fangyicai.utils.FileUtils;
import com.obbetro.fangyicai.utils.MApp;
import com.obbetro.fangyicai.utils.SpUtils;
import com.obbetro.fangyicai.utils.ThreadUtil;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.gesturePassword.LockUtil;
import com.obbetro.fangyicai.view.gesturePassword.PreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    /**
     * Index into fragments of the fragment now visible; switchFragment hides this one before
     * showing the next, so it must always match what is on screen. It starts at 0 because initView
     * shows fMain first.
     */
    private int currentTabIndex = 0;

    private MainFragment fMain;
    private Fragment fStatistics, fMy;
    /**
     * Slots 0, 1 and 2 are the indices passed by the navigation listener, and they hold the same
     * instances as fMain, fStatistics and fMy.
     */
    private Fragment[] fragments = new Fragment[3];

    private BottomNavigationView navigation;
    private SpUtils spUtils;
    private Intent intent;
    private MApp mapp;
    private VersionBean.DataBean datasBean;


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning false for an unknown item id tells the navigation view not to mark that
            // item as selected.
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.navigation_main:
                    switchFragment(fMain, 0);
                    break;
                case R.id.navigation_statistics:
                    switchFragment(fStatistics, 1);
                    break;
                case R.id.navigation_my:
                    switchFragment(fMy, 2);
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

    };


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before findViewById, or the navigation lookup returns null.
        setContentView(R.layout.activity_main);
        mapp = MApp.getInstance();
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        fMain = new MainFragment();
        fStatistics = new StatisticsFragment();
        fMy = new MyFragment();
        fragments[0] = fMain;
        fragments[1] = fStatistics;
        fragments[2] = fMy;
        // Only the first fragment is added here; the other two stay unadded until their tab is
        // first chosen, when switchFragment adds them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fMain).show(fMain)
                .commit();

        getFangYiCaiVersion();//检查apk版本更新


        // A value of 1 copies the house and task extras into a bundle and starts whatever activity
        // answers the implicit action; any other value, including the default 0 when the extra is
        // absent, does nothing here.
        int notification = getIntent().getIntExtra("notification", 0);
        if (notification == 1) {
            Intent intent = new Intent("android.remind.cai");
            Bundle bundle = new Bundle();
            bundle.putString("houses_id", getIntent().getStringExtra("houses_id"));
            bundle.putString("task_id", getIntent().getStringExtra("task_id"));
            bundle.putString("house_name", getIntent().getStringExtra("house_name"));
            bundle.putString("administrative_region", getIntent().getStringExtra("administrative_region"));
            Log.e(TAG, "onReceive: " + getIntent().getStringExtra("house_name") + "//" + getIntent().getStringExtra("administrative_region"));
            intent.putExtras(bundle);
            startActivity(intent);
        }


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this intent rather than the
        // one that first launched the activity.
        setIntent(intent);
        int notification = intent.getIntExtra("notification", 0);
        if (notification == 1) {
            Intent remindIntent = new Intent("android.remind.cai");
            Bundle bundle = new Bundle();
            bundle.putString("houses_id", intent.getStringExtra("houses_id"));
            bundle.putString("task_id", intent.getStringExtra("task_id"));
            bundle.putString("house_name", intent.getStringExtra("house_name"));
            bundle.putString("administrative_region", intent.getStringExtra("administrative_region"));
            Log.e(TAG, "onReceive: " + intent.getStringExtra("house_name") + "//" + intent.getStringExtra("administrative_region"));
            remindIntent.putExtras(bundle);
            startActivity(remindIntent);
        } else {

            // Stored in a field; a value of 77 selects the main tab, which fires the navigation
            // listener and switchFragment, and then asks fMain to change its configuration.
            dakaitype = intent.getIntExtra("dakaitype", 0);
            Log.e(TAG, "onStart: " + dakaitype + "+");
            if (dakaitype == 77) {
                navigation.setSelectedItemId(R.id.navigation_main);
                fMain.changeconfig();
                Log.e(TAG, "onNewIntent: " + fMain.homeTablayout.getSelectedTabPosition());
            }

        }


    }

    @Override
    protected void setListener() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Hides the current fragment, adds the target on first use, shows it and commits, all in one
     * transaction. Example: going from tab 0 to tab 2 the first time hides fMain, adds and shows
     * fMy, and sets currentTabIndex to 2. Choosing the tab already shown hides and shows the same
     * fragment in one transaction, so it stays visible.
     */
    private void switchFragment(Fragment fragment, int index) {
        FragmentTransaction trx = getSupportFragmentManager()
                .beginTransaction();
        trx.hide(fragments[currentTabIndex]);
        if (!fragments[index].isAdded()) {
            trx.add(R.id.content, fragments[index]);
        }
        trx.show(fragments[index]).commit();
        currentTabIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 55 from a child activity the login flag is cleared, any gesture password
        // is removed and switched off, and the login screen opens; finish keeps Back from
        // returning here.
        if (resultCode == 55) {
            spUtils = new SpUtils(this);
            spUtils.addMess("is_login", false);
            if (LockUtil.getPwdStatus(context)) {
                LockUtil.clearPwd(context);
                LockUtil.setPwdStatus(context, false);
            }
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Two-press exit. Example: a press at 10000 ms shows the hint and stores 10000; a press at
        // 11500 ms is 1500 ms later, under 2000, so the activity finishes; a press at 12500 ms
        // instead would be 2500 ms later and show the hint again. Because exitTime starts at 0,
        // the very first press always shows the hint.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - exitTime) >= 2000) {
            ToastUtils.showToast(this, "再按一次退出程序~");
            exitTime = currentTime;
        } else {
            finish();
        }
    }

    private void getFangYiCaiVersion() {
        checkForUpdate();
    }

    public void checkForUpdate() {
        // Sends the app name with the auth headers; errors are only logged, so a failed check
        // leaves the app running without any prompt.
        OkHttpUtils.post()
                .url("https://api.example/checkforUpdate")
                .headers(TonkenUtils.getHeaders(this))
                .addParams("name", "easy_collect")
                .build().execute(new BasicCallBack<UpdateInfo>(new TypeToken<UpdateInfo>() {
        }) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(final UpdateInfo response, int id) {
                Log.e(TAG, "onResponse: " + response.toString());
                // Only response code 100 is acted on, and version_code is read with
                // Integer.parseInt, so it must be sent as a decimal integer string.
                if (response.getCode() == 100) {
                    int serverVersionCode = Integer.parseInt(response.getData().getVersion_code());
                    final String serverVersionName = response.getData().getVersion_name();
                    final String downloadUrl = response.getData().getInstall_url();
                    final String updateLog = response.getData().getUpdate_verion_explain();
                    //需要更改当前版本的具体参数（当前版本号为3）
                    if (serverVersionCode > 3) {
                        try {
                            // The update dialog is posted to the UI thread with a 500 ms delay.
                            ThreadUtil.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdatePoup(MainActivity.this, serverVersionName, updateLog, downloadUrl);
                                }
                            }, 500);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Id returned by enqueue; the progress observer filters its query by this value, and it is
     * also saved in preferences under DOWNLOAD_ID.
     */
    private long lastDownloadId = 0;

    /**
     * The dialog cannot be cancelled by tapping outside it; the negative button has no listener,
     * so it just closes the dialog.
     */
    private void showUpdatePoup(final Activity context, String serverVersionName, final String updateLog, final String downloadUrl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("发现最新版本" + serverVersionName);
        dialog.setNegativeButton("下次再说", null);
        dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (downloadUrl != null) {
                    // Removes the earlier package named in fileName from fileDownLoad before a new
                    // download starts.
                    FileUtils.deleteFile(fileDownLoad, fileName);
                    //创建下载任务
                    if (materialDialog == null) {

                        materialDialog = new MaterialDialog.Builder(MainActivity.this)
                                .title("版本升级")
                                .content("正在下载安装包，请稍候")
                                .progress(false, 100, false)
                                .cancelable(false)
                                .show();
                    }

                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

                    // The public folder is tried first; if setting it throws, the download goes to
                    // the app's own external files folder. The receiver looks for the file in the
                    // same order.
                    try {request.setDestinationInExternalPublicDir(savePath, apkName);}
                    catch (Exception e) {request.setDestinationInExternalFilesDir(context, null, apkName);}

                    request.setTitle("Updating" + context.getPackageName());
                    request.setDescription(updateLog);
                    request.setMimeType(MINETYPE_APPLCATION);//下载文件的类型
                    // Downloads may run over Wi-Fi or mobile data, and the system notification
                    // stays visible while they run.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setVisibleInDownloadsUi(true);
                    try {

                        // A new receiver is registered on each tap and unregisters itself once it
                        // has handled a completion broadcast.
                        lastDownloadId = downloadManager.enqueue(request);
                        context.registerReceiver(new UpdataBroadcastReceiver(), new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                        Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();

                    } catch (SecurityException e) {
                        Log.e(
                                "DownloadComplete", "下载失败");
                        materialDialog.dismiss();
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                    PreferencesUtils.putLong(context, DOWNLOAD_ID, lastDownloadId);
                    //注册下载监听
                    downloadObserver = new DownloadChangeObserver(null);

                    // Watches the downloads provider URI and its descendants, so every row change
                    // there calls onChange; the observer is unregistered in onDestroy.
                    getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);


                }

            }
        });
        dialog.setMessage(updateLog);
        dialog.setCancelable(false);
        dialog.show();
    }

    private MaterialDialog materialDialog;
    private DownloadChangeObserver downloadObserver;
    public static final String DOWNLOAD_ID = "download_id";
    private static final String TAG = "UpdateUtils";
    private static String savePath = "/fangyicai/download/";//下载路径
    /**
     * Built once when the class loads, from the external storage root plus savePath.
     */
    private static File fileDownLoad = new File(Environment.getExternalStorageDirectory(), savePath);
    private static String[] fileName = {"fangyicai.apk"};
    public static String MINETYPE_APPLCATION = ("application/vnd.android.package-archive");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the observer needs removing here; each UpdataBroadcastReceiver unregisters itself
        // in onReceive.
        if (downloadObserver != null) {
            this.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }


    private int dakaitype;

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        /**
         * 当所监听的Uri发生改变时，就会回调此方法
         */
        @Override
        public void onChange(boolean selfChange) {
            // Reads the row for lastDownloadId and turns bytes into a whole percent. Example:
            // 3,000,000 of 12,000,000 bytes gives 0.25 and a progress of 25; at 100 the dialog is
            // dismissed.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);
            DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = dManager.query(query);
            // moveToFirst returns false when no row matches the id, and then the dialog is left
            // unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                //总字节数与已经下载的字节数
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSize = cursor.getInt(totalColumn);
                int currentSize = cursor.getInt(currentColumn);
                float percent = currentSize / (float) totalSize;
                int progress = Math.round(percent * 100);
                materialDialog.setProgress(progress);
                if (progress == 100) {
                    materialDialog.dismiss();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String apkName = "fangyicai.apk";
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    public class UpdataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles any download-complete broadcast. It first looks under the external storage
            // root plus savePath, which is the public destination, and falls back to the app's
            // external files folder.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                File apkfile = new File(path + savePath, apkName);
                Log.d(TAG, "checkUpdate:savepath:" + apkfile.getAbsolutePath());
                if (!apkfile.exists()) {
                    Log.d(TAG, "checkUpdate:文件不存在");
                    //如果文件不存在，则改用App内部路径
                    apkfile = new File(context.getExternalFilesDir(null), apkName);
                    Log.d(TAG, "下载到内部路径" + apkfile.getAbsolutePath());
                }

                if (apkfile.exists()) {
                    Log.d(TAG, "下载到内部存储成功");
                }
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                // Stops before installing when the package cannot be parsed, carries no
                // signatures, has a different package name, or is signed differently; the receiver
                // unregisters on this path as well.
                if (!hasSameSignature(context, apkfile)) {
                    Log.e(TAG, "安装失败");
                    Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(this);
                    return;
                }
                // Sets mode 644 on the file so that a process outside the app can read it.
                setPermission(apkfile.getAbsolutePath());
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                //dataAndType：这个DataURI相当于放置APK的某个位置的引用
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android N a file URI passed to another app causes FileUriExposedException,
                // so a FileProvider content URI with a read grant is used instead; the authority
                // must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(context, "cn.obbetro.fangyicai.fileprovider", apkfile);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),
                            "application/vnd.android.package-archive");
                }
                // The finally block unregisters the receiver whether or not an installer was
                // found.
                try {
                    context.startActivity(installIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "安装失败");
                    Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                } finally {
                    //进行广播的反注册
                    context.unregisterReceiver(this);
                }
            }
        }
    }

    /**
     * Returns true only when the archive parses, has signatures, uses this app's package name, and
     * its signature array equals the installed one. Arrays.equals compares element by element in
     * order, so both arrays must have the same length and the same order.
     */
    private boolean hasSameSignature(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs chmod as a separate process and does not wait for it to end; an IOException from
     * starting it is only printed.
     */
    public void setPermission(String filePath) {
        String[] command = {"chmod", "644", filePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
