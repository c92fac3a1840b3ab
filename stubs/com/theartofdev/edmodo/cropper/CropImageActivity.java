// Stand-in for the image cropper's CropImageActivity (Android-Image-Cropper): crops the image it
// is given (the Intent's data) to the centred largest region of the asked aspect ratio (the whole
// image when none is asked), writes it as a JPEG into the cache dir and finishes with RESULT_OK
// and its Uri; on failure it finishes with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once without showing anything, whereas the library's activity shows the
        // image and lets the user move and resize the crop window before saving.
        Intent result = new Intent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Cannot decode image " + getIntent().getData());
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int aspectRatioX = getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0);
            int aspectRatioY = getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0);
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                if (width * aspectRatioY > height * aspectRatioX) {
                    width = height * aspectRatioX / aspectRatioY;
                } else {
                    height = width * aspectRatioY / aspectRatioX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e));
        }
        finish();
    }
}
