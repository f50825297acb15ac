/*
 * Turns a reminder broadcast into a toast and a start of ReminderService. The "msg" extra is shown
 * as a long toast; the house, task, name and region strings and the "_id" int are copied into a
 * Bundle on the service intent.
 */
package com.obbetro.fangyicai.receive;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obbetro.fangyicai.service.ReminderService;

public class MessageReceive extends BroadcastReceiver {

    private static NotificationManager notificationManager=null;


    private String TAG="MessageReceive";

    @Override
    public void onReceive(Context context, Intent intent) {

        String msg = intent.getStringExtra("msg");
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        //传值
        Intent serviceIntent = new Intent(context,ReminderService.class);
        Bundle bundle=new Bundle();
        bundle.putString("houses_id",intent.getStringExtra("houses_id"));
        bundle.putString("task_id",intent.getStringExtra("task_id"));
        bundle.putString("house_name",intent.getStringExtra("house_name"));
        bundle.putString("administrative_region",intent.getStringExtra("administrative_region"));
        // Missing "_id" becomes 0; ReminderService uses this value as the notification id, so
        // reminders without it replace one another.
        bundle.putInt("_id",intent.getIntExtra("_id",0));
        Log.e(TAG, "onReceive: "+intent.getStringExtra("house_name")+"//"+intent.getStringExtra("administrative_region") );
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
    }
}
