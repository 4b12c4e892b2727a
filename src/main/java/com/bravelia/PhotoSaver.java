package com.bravelia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves one picture in the config's format, then releases the camera that took it and reports the
 * file, or 9854 when it cannot be written.
 */
class PhotoSaver {
    final CameraCallback callback;
    final CameraConfig config;
    final Camera camera;

    PhotoSaver(CameraCallback callback, CameraConfig config, Camera camera) {
        this.callback = callback;
        this.config = config;
        this.camera = camera;
    }

    class SaveTask extends AsyncTask<byte[], Void, File> {
        @Override
        protected File doInBackground(byte[]... data) {
            File file = config.createOutputFile();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The camera gives JPEG bytes; PNG is re-encoded from them.
                    if (config.getFormat() == 849) {
                        out.write(data[0]);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } finally {
                    out.close();
                }
                return file;
            } catch (Exception e) {
                Log.e("PhotoSaver", "------------- doInBackground: FAILED, err = " + e.getLocalizedMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file == null) {
                callback.onError(9854);
            } else {
                callback.onFileSaved(file);
            }
        }
    }
}
