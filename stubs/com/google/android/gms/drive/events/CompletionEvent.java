/* Stand-in for Google Drive's completion event (see DriveId.java). */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

public class CompletionEvent {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;

    private final DriveId driveId;
    private final int status;

    public CompletionEvent(DriveId driveId, int status) {
        this.driveId = driveId;
        this.status = status;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public int getStatus() {
        return status;
    }
}
