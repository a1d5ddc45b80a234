/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.welmelio.sevenseconds.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SendBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
