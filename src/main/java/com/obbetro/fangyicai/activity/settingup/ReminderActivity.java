/*
 * Lists task reminders kept in a local SQLite database and lets the user delete one with a long
 * press. initView opens reminder.db and creates the time table when tabIsExist reports it missing.
 * It then loads every row into a list of string maps that backs the adapter. Deleting removes the
 * row by _id, cancels the matching alarm broadcast for type 1 reminders, and reloads the list from
 * the table. The database handle stays open for the activity's lifetime and is closed in
 * onDestroy.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.adapter.ReminderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @detaile 提醒列表
 */

public class ReminderActivity extends BaseActivity {
    private ListView reminder_lv;
    private ReminderAdapter adapter;
    private ImageView img_gone, img_black;
    private TextView tv_title;
    private List<Map<String, String>> list;
    private SQLiteDatabase db;
    private Cursor cursor;

    /**
     * Counts sqlite_master entries for a table named time. It returns false when the count is 0 or
     * the query throws, and in either case the caller creates the table.
     */
    public boolean tabIsExist() {
        boolean result = false;
        try {
            String sql = "select count(*) from sqlite_master where type ='table' and name = 'time'";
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

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reminder);
        // Opened before the table check, because tabIsExist queries db.
        db = openOrCreateDatabase("reminder.db", Context.MODE_PRIVATE, null);
        if (!tabIsExist()) {
            // Column order matters here: initData reads columns by index 0 to 6 in exactly this
            // order.
            db.execSQL("CREATE TABLE time (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOUSESNAME VARCHAR, REGION VARCHAR," +
                    "REMINDERTIME VARCHAR, TYPE VARCHAR, HOUSES_ID VARCHAR, TASK_ID VARCHAR)");
        }

        list = new ArrayList<>();

        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText(getString(R.string.my_reminder));
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        reminder_lv = (ListView) findViewById(R.id.reminder_lv);
        // initData clears and refills the same list object and returns it, so list keeps pointing
        // at the instance that is handed to the adapter next.
        list = initData();
        adapter = new ReminderAdapter(ReminderActivity.this, list);
        reminder_lv.setAdapter(adapter);

        reminder_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(ReminderActivity.this)
                        .setTitle("提示")
                        .setMessage("确定删除该任务提醒?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteReminder(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true consumes the long press, so no regular item click follows it.
                return true;
            }
        });
    }

    private void deleteReminder(int position) {
        // The row's _id serves as both the delete key and the PendingIntent request code. The
        // cancel below finds the alarm only if it was scheduled with that same code and the
        // send_a_message action.
        String _id = list.get(position).get("_id");
        String sql = "delete from time where _id = " + _id;
        db.execSQL(sql);

        // Only type 1 reminders have an alarm to cancel. For example, _id 7 rebuilds the broadcast
        // PendingIntent with request code 7, and AlarmManager.cancel drops the alarm registered
        // with it.
        if (list.get(position).get("type").equals("1")) {
            Intent intent = new Intent("send_a_message");
            PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(_id), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }

        // Reloads from the database instead of removing the entry locally, so the list shows what
        // remains in the table. list is still the instance the adapter holds, so
        // notifyDataSetChanged sees the new rows.
        list = initData();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
    }

    /**
     * Copies each row into a map, reading columns by position under the keys _id, housesname,
     * region, remindertime, type, houses_id and task_id. An empty table yields an empty list.
     */
    private List<Map<String, String>> initData() {
        list.clear();
        String SQL = "select * from time";
        cursor = db.rawQuery(SQL, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            String _id = cursor.getString(0);
            String housesname = cursor.getString(1);
            String region = cursor.getString(2);
            String remindertime = cursor.getString(3);
            String type = cursor.getString(4);
            String houses_id = cursor.getString(5);
            String task_id = cursor.getString(6);

            map.put("_id", _id);
            map.put("housesname", housesname);
            map.put("region", region);
            map.put("remindertime", remindertime);
            map.put("type", type);
            map.put("houses_id", houses_id);
            map.put("task_id", task_id);

            list.add(map);
        }
        cursor.close();
        return list;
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
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in initView, after the base class has run its own teardown.
        db.close();
    }
}
