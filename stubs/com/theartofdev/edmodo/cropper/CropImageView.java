/*
 * setImageUriAsync here decodes on the calling thread, and an unreadable image leaves no image
 * with no error, unlike the library, which loads on a background task.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for android-image-cropper's CropImageView (the library is not served). It holds the
 * loaded image, a rotation and a crop rectangle in the coordinates of the rotated image, shows
 * the rotated image and hands out the rotated, cropped bitmap. An empty crop rectangle means the
 * whole image.
 */
public class CropImageView extends ImageView {
    private Bitmap source;
    private int rotatedDegrees;
    private final Rect cropRect = new Rect();

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        rotatedDegrees = 0;
        cropRect.setEmpty();
        setImageBitmap(rotated());
    }

    public void setCropRect(Rect rect) {
        cropRect.set(rect);
    }

    public void setRotatedDegrees(int degrees) {
        rotatedDegrees = ((degrees % 360) + 360) % 360;
        setImageBitmap(rotated());
    }

    public void rotateImage(int degrees) {
        setRotatedDegrees(rotatedDegrees + degrees);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public Bitmap getCroppedImage() {
        Bitmap image = rotated();
        if (image == null) {
            return null;
        }
        Rect area = new Rect(cropRect);
        if (area.isEmpty() || !area.intersect(0, 0, image.getWidth(), image.getHeight())) {
            return image;
        }
        return Bitmap.createBitmap(image, area.left, area.top, area.width(), area.height());
    }

    private Bitmap rotated() {
        if (source == null || rotatedDegrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotatedDegrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
