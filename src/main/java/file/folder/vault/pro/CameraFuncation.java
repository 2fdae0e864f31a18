/*
 * startCapture opens a camera, previews into the given SurfaceView's holder and requests one JPEG
 * picture. The picture callback saves the bytes, releases the camera and then asks lockscreecover
 * to reinitialise its camera. Errors before the callback only release the camera. Saving writes
 * the file first and adds the database row only after the write succeeds.
 */
package file.folder.vault.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.view.SurfaceView;

import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Takes a silent photo with the front camera after a wrong PIN and records it as an intruder
 * attempt: the picture goes to Constants.intruderPath and a row goes to the Intruder table.
 */
public class CameraFuncation {
    private Context context;
    private SurfaceView surfaceView;

    public CameraFuncation(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void startCapture(final String wrongPin) {
        Camera camera = null;
        try {
            // The index stays 0 if no camera faces front. Otherwise the loop keeps the last
            // front-facing index, so back 0 and front 1 gives 1.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                }
            }
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceView.getHolder());
            // The preview must be running before takePicture, so the surface and preview are set
            // up first.
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    savePicture(data, wrongPin);
                    // The camera is released here because it stays open until the picture arrives.
                    // The catch below handles only failures that happen before that point.
                    camera.release();
                    // The lock screen may not exist when the picture arrives, so it is reached
                    // only when its static instance is set.
                    if (lockscreecover.instance != null) {
                        lockscreecover.instance.reinitCamera();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
        }
    }

    // The file is named <8 digits>_<timestamp>.lj, as the intruder list expects.
    private void savePicture(byte[] data, String wrongPin) {
        // The digits are 1 to 9, so the eight-character prefix never contains 0, for example
        // 47192836.
        char[] chars = "123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }
        // The timestamp has one-second resolution, so the random prefix is what separates two
        // shots taken within the same second.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        new File(Constants.intruderPath).mkdirs();
        File file = new File(Constants.intruderPath + File.separator + sb + "_" + timestamp + ".lj");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            // If the write fails, the method returns before any row is inserted, so the Intruder
            // table never lists a picture that was not saved.
            return;
        }
        SQLiteDatabase basedatabase = Constants.getDatabase();
        ContentValues values = new ContentValues();
        values.put("name", file.getPath());
        // The time is stored as a millisecond string, and the location is the fixed text "0,0".
        values.put("time", "" + System.currentTimeMillis());
        values.put("location", "0,0");
        values.put("wrongpin", wrongPin);
        basedatabase.insert("Intruder", null, values);
        // The database handle from Constants.getDatabase is closed after the single insert.
        basedatabase.close();
    }
}
