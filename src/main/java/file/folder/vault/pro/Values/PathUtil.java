/*
 * Lists storage volume roots and turns file and content URIs into filesystem paths.
 * getStorageVolumePaths puts the primary external storage first, then each app-specific directory
 * from getExternalFilesDirs cut back to its volume root. getStorageDirectories drops the primary
 * entry and any duplicates to leave only secondary volumes, and getSdCardPaths and
 * getExternalSdPaths return that same list. getMountedPaths reads mount points under /storage/
 * from /proc/mounts, and getPath2 can use that list to find a document id's volume.
 */
package file.folder.vault.pro.Values;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class PathUtil {

    /**
     * Index 0 always holds the primary external storage path, and later entries come from
     * getExternalFilesDirs.
     */
    public static String[] getStorageVolumePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        File[] dirs = context.getExternalFilesDirs(null);
        // Starts at 1 because entry 0 of getExternalFilesDirs is the primary volume, which is
        // already added; an unavailable volume appears as a null entry and is skipped.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getPath();
            int index = path.indexOf("/Android/data/");
            // Example: "/storage/1234-ABCD/Android/data/pkg/files" becomes "/storage/1234-ABCD";
            // if the marker is absent or at index 0, the whole path is kept.
            paths.add(index > 0 ? path.substring(0, index) : path);
        }
        return paths.toArray(new String[0]);
    }

    public static String[] getStorageDirectories(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        String[] volumes = getStorageVolumePaths(context);
        // Skips index 0 and every entry equal to it, and adds each path once, so a device without
        // a card yields an empty array.
        for (int i = 1; i < volumes.length; i++) {
            if (!volumes[i].equals(volumes[0]) && !paths.contains(volumes[i])) {
                paths.add(volumes[i]);
            }
        }
        return paths.toArray(new String[0]);
    }

    public static String[] getSdCardPaths(Context context) {
        return getStorageDirectories(context);
    }

    public static String[] getExternalSdPaths(Context context) {
        return getStorageDirectories(context);
    }

    public static ArrayList<String> getMountedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each /proc/mounts line is space-separated, and its second field is the mount
                // point.
                String[] parts = line.split(" ");
                if (parts.length > 1 && parts[1].startsWith("/storage/") && !paths.contains(parts[1])) {
                    paths.add(parts[1]);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    public static String getPath2(Context context, Uri uri, ArrayList<String> mountedPaths) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "Not a file or document uri");
        }
        // A document URI gives its document id; any other content URI is read as a tree URI.
        String id = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
        // An id "primary:DCIM/x" gives split[0] "primary" and rest "DCIM/x"; an id without a colon
        // leaves rest as "".
        String[] split = id.split(":", 2);
        String rest = split.length > 1 ? split[1] : "";
        if ("primary".equalsIgnoreCase(split[0])) {
            return Environment.getExternalStorageDirectory() + "/" + rest;
        }
        if (mountedPaths != null) {
            for (String mounted : mountedPaths) {
                // Matches a mount point whose last segment is the volume name, e.g.
                // "/storage/1234-ABCD" for volume "1234-ABCD".
                if (mounted.endsWith("/" + split[0])) {
                    return mounted + "/" + rest;
                }
            }
        }
        // Fallback that assumes the volume is mounted directly under /storage/.
        return "/storage/" + split[0] + "/" + rest;
    }
}
