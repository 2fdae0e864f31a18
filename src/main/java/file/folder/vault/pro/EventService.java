/*
 * Logs the status and encoded DriveId of each Drive completion event delivered to this service.
 */
package file.folder.vault.pro;

import android.util.Log;

import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

public class EventService extends DriveEventService {
    @Override
    public void onCompletion(CompletionEvent event) {
        Log.d("Actionstatus:", event.getStatus() + " " + event.getDriveId().encodeToString());
    }
}
