/* Stand-in for Google Drive's event service (see DriveId.java): a started service that hands completion events to onCompletion. */
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.drive.DriveId;

public abstract class DriveEventService extends Service {
    public static final String ACTION_HANDLE_EVENT = "com.google.android.gms.drive.events.HANDLE_EVENT";

    /** Starts the app's event service (declared for ACTION_HANDLE_EVENT) with one completion event. */
    public static void notifyCompletion(Context context, DriveId driveId, int status) {
        context.startService(new Intent(ACTION_HANDLE_EVENT).setPackage(context.getPackageName())
                .putExtra("driveId", driveId.getResourceId()).putExtra("status", status));
    }

    public void onCompletion(CompletionEvent event) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_HANDLE_EVENT.equals(intent.getAction())) {
            onCompletion(new CompletionEvent(new DriveId(intent.getStringExtra("driveId")),
                    intent.getIntExtra("status", CompletionEvent.STATUS_FAILURE)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
