/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Cloud Messaging, not served
 * and shut down): a Service that hands each message it receives to onMessageReceived. A message
 * arrives as a start intent whose extras are the message data; the extra "from" names the sender.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String from = data.getString("from");
        data.remove("from");
        onMessageReceived(from, data);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each received message with its data. */
    public void onMessageReceived(String from, Bundle data) {
    }
}
