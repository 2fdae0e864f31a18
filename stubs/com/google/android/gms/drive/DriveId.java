/*
 * Stand-in for Google Drive's DriveId (play-services-drive is not served; Drive is a server that
 * can't be had here). A DriveId is the resource id of a file or folder. The stand-in keeps Drive's
 * content on this device, one folder per Drive folder under the app's files directory ("drive").
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveId {
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String encodeToString() {
        return "DriveId:" + resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /** The folder title in Drive's root; an existing folder of that title is reused. */
    public static DriveId createFolder(Context context, String title) throws IOException {
        File folder = new File(context.getFilesDir(), "drive/" + title);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Drive folder not created: " + title);
        }
        return new DriveId(title);
    }

    /**
     * Uploads content as a new file of this folder. Drive reports the finished upload to the app's
     * DriveEventService with a completion event, success or failure.
     */
    public DriveId createFile(Context context, String title, File content) throws IOException {
        DriveId file = new DriveId(resourceId + "/" + title);
        int status = CompletionEvent.STATUS_FAILURE;
        try {
            InputStream in = new FileInputStream(content);
            OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "drive/" + file.resourceId));
            byte[] buffer = new byte[8192];
            for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            status = CompletionEvent.STATUS_SUCCESS;
        } finally {
            DriveEventService.notifyCompletion(context, file, status);
        }
        return file;
    }
}
