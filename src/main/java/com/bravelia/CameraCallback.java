/*
 * Three callbacks through which camera code reports a saved file, raw image bytes, or an error
 * code.
 */
package com.bravelia;

import java.io.File;

interface CameraCallback {

        void onFileSaved(File file);

        void onImageCaptured(byte[] data, int width, int height);

        void onError(int errorCode);
}
