/*
 * Posts one status-bar reminder for each start command, built from the extras that MessageReceive
 * passes in. The title is the house name, the text asks whether to go and survey, and sound,
 * lights and vibration are on. MApp.count picks which implicit activity action the notification
 * opens, and the "_id" extra is both the PendingIntent request code and the notification id. After
 * posting, the service stops itself for that start.
 */
package com.obbetro.fangyicai.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.utils.MApp;

public class ReminderService extends Service {
    private static NotificationManager notificationManager=null;
    private static Notification notification;
    private static int messageNotificationID = 1;
    private int _id;

    private Intent clickIntent;
    private MApp mapp;

    private String TAG="ReminderService";

    public ReminderService() {
    }

    @Override
    public int onStartCommand(final Intent data, int flags, int startId) {

        // The MApp instance is fetched on every start because its count field decides the click
        // target below.
        mapp = MApp.getInstance();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification信息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.app_icon);// 设置顶部状态栏的小图标
        builder.setTicker("您有新的提醒事项");
        // A missing house_name is replaced with a fixed title rather than passing null to the
        // builder.
        if (data.getStringExtra("house_name")==null){
            builder.setContentTitle("");//设置通知栏标题
        }else {
            builder.setContentTitle(data.getStringExtra("house_name"));//设置通知栏标题
        }

        builder.setContentText("需要去查勘么？");//设置通知栏显示内容

        builder.setWhen(System.currentTimeMillis());

        builder.setDefaults(Notification.DEFAULT_ALL);// 向通知添加声音、闪灯和振动效果
        builder.setAutoCancel(true);// 设置通知被点击一次是否自动取消


        // Defaults to 0 when absent, so all such reminders share one notification slot and one
        // PendingIntent.
        _id = data.getIntExtra("_id",0);
        Log.e(TAG, "onStartCommand: "+_id );
        // When count is 0, the click opens action "android.remind.main" with the extras plus
        // notification=1; any other count opens "android.remind.cai" with the same four strings in
        // a Bundle.
        if (mapp.count==0){
            Log.e("我是谁", "onStartCommand: 我是你啊" );
            clickIntent = new Intent("android.remind.main");
            clickIntent.putExtra("notification",1);
            clickIntent.putExtra("houses_id", data.getStringExtra("houses_id"));
            clickIntent.putExtra("task_id", data.getStringExtra("task_id"));
            clickIntent.putExtra("house_name", data.getStringExtra("house_name"));
            clickIntent.putExtra("administrative_region", data.getStringExtra("administrative_region"));
            Log.e(TAG, "onReceive: "+data.getStringExtra("house_name")+"//"+data.getStringExtra("administrative_region") );
        }else{
            clickIntent = new Intent("android.remind.cai");
            //传值
            Bundle bundle=new Bundle();
            bundle.putString("houses_id", data.getStringExtra("houses_id"));
            bundle.putString("task_id", data.getStringExtra("task_id"));
            bundle.putString("house_name", data.getStringExtra("house_name"));
            bundle.putString("administrative_region", data.getStringExtra("administrative_region"));
            clickIntent.putExtras(bundle);
            Log.e(TAG, "onReceive: "+data.getStringExtra("house_name")+"//"+data.getStringExtra("administrative_region") );
        }

        // 意图对象：动作+数据
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), _id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT with request code _id makes reminders with the same _id share one
        // PendingIntent whose extras are replaced by the newest; different _id values keep
        // separate targets.
        builder.setContentIntent(pendingIntent); // 设置通知栏点击意图
        notification = builder.build();
        // Assigning rather than OR-ing replaces any flags build() set, leaving only
        // FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消该通知
        // 显示通知到状态栏
        notificationManager.notify(_id, notification);
        // Posted: this start is done. Only if the process is killed before that is the service
        // restarted with the same intent.
        stopSelf(startId);
        return START_REDELIVER_INTENT;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it works only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
