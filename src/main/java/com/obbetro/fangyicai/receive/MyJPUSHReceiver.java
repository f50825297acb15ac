/*
 * Acts on JPush broadcasts by their action, and only a notification being opened does anything: it
 * starts NotificationActivity with the push's own extras. Every other JPush action, and any
 * unknown action, falls into an empty branch and is ignored.
 */
package com.obbetro.fangyicai.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obbetro.fangyicai.activity.settingup.NotificationActivity;

public class MyJPUSHReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开自定义的Activity
            Intent activityIntent = new Intent(context, NotificationActivity.class);
            activityIntent.putExtras(bundle);
            // NEW_TASK is required because the Context here is a receiver, not an activity;
            // CLEAR_TOP brings an existing NotificationActivity forward and closes activities
            // above it.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        } else {
        }
    }
}
