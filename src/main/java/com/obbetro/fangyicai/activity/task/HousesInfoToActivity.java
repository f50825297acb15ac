/*
 * Shows one housing estate's details as read-only fields, then lets the user either start the
 * inspection task or schedule a reminder for it. On creation it reads the estate and task ids from
 * the launching intent and opens a local SQLite database, creating its reminder table if absent.
 * It then fetches the estate from the server and fills the views. The estate name and region are
 * kept in fields so the reminder path can reuse them. Scheduling a reminder inserts a row first
 * and uses the new row id as the alarm's request code, so the insert must come before the alarm.
 */
package com.obbetro.fangyicai.activity.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.bean.HaveHousesInfoBean;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.selecttime.DateUtils;
import com.obbetro.fangyicai.view.selecttime.JudgeDate;
import com.obbetro.fangyicai.view.selecttime.ScreenInfo;
import com.obbetro.fangyicai.view.selecttime.WheelMain;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HousesInfoToActivity extends BaseActivity {
    private ImageView img_black,img_main_add;
    private TextView tv_title,tv_remind,tv_start;
    private TextView house_name;
    private EditText houses_alias;
    private TextView administrative_region;
    private TextView area;
    private EditText houses_address;
    private TextView four_direction;
    /**
     * Raw side values for the east, south, west and north directions, kept from the last
     * successful load and joined into one display string.
     */
    private String dong,nan,xi,bei;
    private TextView main_use;
    private TextView property_form;
    private TextView completed_time;
    private EditText total_buildings;
    private EditText total_room;
    private EditText developers;
    private EditText tenement;
    private TextView tube_quality;
    private EditText carport_count;
    private TextView parking_situation;
    private TextView houses_remark_yes;
    private TextView houses_remark_no;
    private LinearLayout ll_root;

    /**
     * Payload of the last successful load; stays null if the request failed or the response code
     * was not 100.
     */
    private HaveHousesInfoBean.DataBean datasBean;
    /**
     * Ids come from the launching intent; the name, region and direction strings are set only by a
     * successful load and are later reused by the reminder insert and alarm intent.
     */
    private String houses_id,task_id,Shouse_name,Sadministrative_region,Sfour_direction;
    /**
     * Date-time picker created each time the reminder popup opens; read when the confirm button is
     * pressed.
     */
    private WheelMain wheelMainDate;
    private View menuView;
    private PopupWindow mPopupWindow;
    /**
     * Handle to the local reminder database, opened in initView and closed in onDestroy; every
     * query in this class goes through it.
     */
    private SQLiteDatabase db;
    /**
     * Reminder time text from the picker, set just before intosql so the insert stores the chosen
     * time.
     */
    private String beginTime;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_housesinfoto);
        // Both ids are expected as extras; every later request, insert and alarm intent uses them
        // as read here.
        Bundle bundle = this.getIntent().getExtras();
        houses_id = bundle.getString("houses_id");
        task_id = bundle.getString("task_id");
        // The database must be opened before tabIsExist runs, because that check queries through
        // this handle.
        db = this.openOrCreateDatabase("reminder.db", MODE_PRIVATE, null);
        // Creates the reminder table only when it is missing, so existing reminders survive
        // between launches.
        if (!this.tabIsExist()) {
            db.execSQL("CREATE TABLE time (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOUSESNAME VARCHAR, REGION VARCHAR, REMINDERTIME VARCHAR, TYPE VARCHAR, HOUSES_ID VARCHAR, TASK_ID VARCHAR)");
        }

        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("楼盘信息");
        img_main_add = (ImageView) findViewById(R.id.img_main_add);
        img_main_add.setVisibility(View.GONE);

        this.tv_remind = (TextView) findViewById(R.id.textview1);
        this.tv_start = (TextView) findViewById(R.id.textview2);

        this.ll_root = (LinearLayout) findViewById(R.id.ll);
        this.house_name = (TextView) findViewById(R.id.house_name);
        this.houses_alias = (EditText) findViewById(R.id.houses_alias);
        this.administrative_region = (TextView) findViewById(R.id.administrative_region);
        this.area = (TextView) findViewById(R.id.area);
        this.houses_address = (EditText) findViewById(R.id.houses_address);
        this.four_direction = (TextView) findViewById(R.id.four_direction);
        this.main_use = (TextView) findViewById(R.id.main_use);
        this.property_form = (TextView) findViewById(R.id.property_form);
        this.completed_time = (TextView) findViewById(R.id.completed_time);
        this.total_buildings = (EditText) findViewById(R.id.total_buildings);
        this.total_room = (EditText) findViewById(R.id.total_room);
        this.developers = (EditText) findViewById(R.id.developers);
        this.tenement = (EditText) findViewById(R.id.tenement);
        this.tube_quality = (TextView) findViewById(R.id.tube_quality);
        this.carport_count = (EditText) findViewById(R.id.carport_count);
        this.parking_situation = (TextView) findViewById(R.id.parking_situation);
        this.houses_remark_yes = (TextView) findViewById(R.id.houses_remark_yes);
        this.houses_remark_no = (TextView) findViewById(R.id.houses_remark_no);

        // Removing the key listener stops typing, so these edit fields act as display-only text.
        house_name.setKeyListener(null);
        houses_alias.setKeyListener(null);
        houses_address.setKeyListener(null);
        total_buildings.setKeyListener(null);
        total_room.setKeyListener(null);
        developers.setKeyListener(null);
        tenement.setKeyListener(null);
        carport_count.setKeyListener(null);


        // The load is started last, after every view is bound, because its callback writes into
        // all of them.
        loadHouseInfo();
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_remind.setOnClickListener(this);
        tv_start.setOnClickListener(this);
    }
    /**
     * Counts sqlite_master entries of type table named time and returns true when the count is
     * above zero; any exception is swallowed and yields false.
     */
    public boolean tabIsExist(){
        boolean result = false;
        try{
            String sql = "select count(*) from sqlite_master where type ='table' and name = 'time'";
            Cursor cursor = db.rawQuery(sql, null);
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            cursor.close();
        }catch (Exception e){

        }
        return result;
    }
    //住宅信息
    private void loadHouseInfo() {
        showLoadingDialog("努力加载中");
        // Posts the estate id with the auth headers; both callbacks dismiss the loading dialog
        // before doing anything else.
        OkHttpUtils.post()
                .url("https://api.houses.example/business/loadExplored")
                .addParams("houses_id",houses_id)
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(HousesInfoToActivity.this, "当前网络不稳定,加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResponse: " +response );
                        Gson gson = new Gson();
                        // Stays null when Gson cannot parse the body, so an unparseable response
                        // falls through like a failed code and leaves the views empty.
                        HaveHousesInfoBean task = null;
                        try {
                            task = gson.fromJson(response, HaveHousesInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only code 100 fills the views; any other code is silently ignored.
                        if (task != null && task.getCode()==100){
                            datasBean = task.getData();
                            Shouse_name = datasBean.getHouses_name();
                            house_name.setText(Shouse_name);
                            houses_alias.setText(datasBean.getHouses_alias());
                            Sadministrative_region = datasBean.getAdministrative_region();
                            administrative_region.setText(Sadministrative_region);
                            area.setText(datasBean.getArea_name());
                            houses_address.setText(datasBean.getHouses_address());

                            dong = datasBean.getDong_direction();
                            nan = datasBean.getNan_direction();
                            xi = datasBean.getXi_direction();
                            bei = datasBean.getBei_direction();
                            // Builds text such as 东A,西B, from the non-empty sides; with east "A",
                            // south empty, west "B" and north empty the result is 东A,西B, and a
                            // side is skipped entirely when its value is empty.
                            Sfour_direction = "";
                            if (!TextUtils.isEmpty(dong)){
                                Sfour_direction = "东"+dong+",";
                            }
                            if (!TextUtils.isEmpty(nan)){
                                Sfour_direction = Sfour_direction +"南"+nan+",";
                            }
                            if (!TextUtils.isEmpty(xi)){
                                Sfour_direction = Sfour_direction +"西"+xi+",";
                            }
                            if (!TextUtils.isEmpty(bei)){
                                Sfour_direction = Sfour_direction +"北"+bei;
                            }
                            four_direction.setText(Sfour_direction);

                            main_use.setText(datasBean.getMain_use());
                            property_form.setText(datasBean.getProperty_form());
                            completed_time.setText(datasBean.getCompleted_time());
                            // Prefixing with an empty string turns whatever the getter returns
                            // into text before it reaches setText.
                            total_buildings.setText(""+datasBean.getTotal_builds());
                            total_room.setText(""+datasBean.getTotal_room());

                            developers.setText(datasBean.getDevelopers());
                            tenement.setText(datasBean.getTenement());
                            tube_quality.setText(datasBean.getTube_quality());
                            carport_count.setText(datasBean.getCarport_count());
                            parking_situation.setText(datasBean.getParking_situation());
                            houses_remark_yes.setText(datasBean.getHouses_advantage());
                            houses_remark_no.setText(datasBean.getHouses_disadvantage());
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The first text view opens the reminder time picker; the second asks for confirmation
            // before starting the task.
            case R.id.textview1:
                showBottoPopupWindow();
                break;
            case R.id.textview2:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定开始查勘任务?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {//确定按钮
                                // Only the confirm button triggers the status change; cancel just
                                // closes the dialog.
                                changetype();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            case R.id.img_main_search:
                this.finish();
                break;
        }
    }

    /**
     * Posts the task id with status 0 to the status endpoint; the server's code decides whether
     * the app moves on to the main screen.
     */
    private void changetype() {
        showLoadingDialog("正在操作");
        OkHttpUtils.post()
                .url("https://api.houses.example/business/updateStatus")
                .addParams("task_id",task_id)
                .addParams("status","0")
                .headers(TonkenUtils.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(HousesInfoToActivity.this, "当前网络不稳定,操作失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoadingDialog();
                        Log.e(TAG, "onResp: "+response );

                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString also converts a numeric code to text, so both 100 and
                            // "100" in the JSON match; a missing code throws JSONException and
                            // falls into the catch below.
                            if (obj.getString("code").equals("100")){
                                ToastUtils.showToast(HousesInfoToActivity.this,"开始查勘");
                                Intent intent = new Intent(HousesInfoToActivity.this, MainActivity.class);
                                // Tells MainActivity which state to open in; the activity here
                                // does not finish itself after starting it.
                                intent.putExtra("dakaitype", 77);
                                HousesInfoToActivity.this.startActivity(intent);
                            }else {
                                // On a non-100 code the server's own msg text is shown; a missing
                                // msg field throws and is handled by the catch.
                                ToastUtils.showToast(HousesInfoToActivity.this,obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(HousesInfoToActivity.this, "当前网络不稳定,操作失败");
                        }

                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here matches the open in initView; any database use after destroy would fail.
        db.close();
    }

    //提醒事项
    public void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display mDisplay = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        //设置布局
        menuView = getLayoutInflater().inflate(R.layout.popup_select_time, null);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        // The popup is 90% of the screen width, so a 1080 px wide display gives 972 px, with
        // height wrapping its content.
        mPopupWindow = new PopupWindow(menuView, (int)(screenWidth*0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        String time = DateUtils.currentMonth();
        Calendar calendar = Calendar.getInstance();
        // If the text does not pass the date check or the Date parse throws, the calendar keeps
        // its default of the current time.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches the picker as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set along with focusable and touchable so the popup responds to
        // touches and gets dismissed when the user taps outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 20);
        // The dismiss listener restores full opacity, undoing the 0.6 dimming applied right below
        // on every close path.
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.6f);
        tv_ensure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // beginTime must be set before intosql, since the insert stores it as
                // REMINDERTIME.
                beginTime = wheelMainDate.getTime();
                long messageTime = DateUtils.getSecond(beginTime);   //获得提醒时间
                mPopupWindow.dismiss();
                // The row is inserted first so its id can serve as the alarm's request code and as
                // an extra in the alarm intent.
                int _id = intosql();
                sendMessage(messageTime,_id);
                ToastUtils.showToast(HousesInfoToActivity.this,"已加入提醒事项");
                // The activity closes once the reminder is queued, so the user returns to the
                // previous screen.
                HousesInfoToActivity.this.finish();
            }
        });
    }
    //发送信息
    private void sendMessage(long messageTime,int _id) {
        // Schedules a broadcast with action send_a_message carrying the estate and task details
        // and the reminder row id.
        AlarmManager alam = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("send_a_message");
        intent.putExtra("msg", "您有新的任务");
        intent.putExtra("houses_id", houses_id);
        intent.putExtra("task_id", task_id);

        intent.putExtra("house_name", Shouse_name);
        intent.putExtra("administrative_region", Sadministrative_region);
        intent.putExtra("_id", _id);
        Log.e(TAG, "onReceive: " +Shouse_name+"//"+Sadministrative_region );
        // Using the row id as request code keeps each reminder's PendingIntent distinct, so a
        // later reminder does not replace an earlier one with otherwise equal intent.
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, _id, intent, 0);
        // RTC_WAKEUP reads messageTime as wall-clock time and wakes the device when it fires.
        alam.set(AlarmManager.RTC_WAKEUP, messageTime, pendIntent);
    }
    //加入数据表
    private int intosql(){
        // Returned as 0 when the lookup finds no row for this task.
        int _id=0;
        // TYPE is written as the fixed value 1; a null name, region or time is stored as the text
        // null because String.valueOf turns null into that string.
        db.execSQL("insert into time (HOUSESNAME,REGION,REMINDERTIME,TYPE,HOUSES_ID,TASK_ID) values (?,?,?,'1',?,?)",
                new Object[]{String.valueOf(Shouse_name), String.valueOf(Sadministrative_region),
                        String.valueOf(beginTime), String.valueOf(houses_id), String.valueOf(task_id)});
        // Sorting by _id ascending and moving to the last row picks the newest reminder for this
        // task, which is the row just inserted.
        Cursor cursor = db.rawQuery("select _id from time where TASK_ID = ? order by _id",
                new String[]{String.valueOf(task_id)});
        if (cursor.moveToLast()) {
            _id = cursor.getInt(0);
        }
        cursor.close();
        return _id;
    }


    /**
     * Runs on every popup dismissal, whether from confirm or from an outside tap.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }
    /**
     * Sets the whole window's alpha, from 0.0 for transparent to 1.0 for opaque; the popup uses
     * 0.6 while shown and 1 when dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
