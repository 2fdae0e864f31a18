/* Stand-in for Google Drive's event service (see DriveId.java): a started service that hands completion events to onCompletion. */
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DriveEventService extends Service {

    public void onCompletion(CompletionEvent event) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
