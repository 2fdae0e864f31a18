/*
 * Stand-in for Google Drive's DriveId (play-services-drive is not served; Drive is a server that
 * can't be had here). A DriveId is the resource id of a file or folder.
 */
package com.google.android.gms.drive;

public class DriveId {
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String encodeToString() {
        return "DriveId:" + resourceId;
    }
}
