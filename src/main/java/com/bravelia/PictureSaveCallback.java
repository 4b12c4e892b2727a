package com.bravelia;

import android.hardware.Camera;
import android.util.Log;

/**
 * A PictureCallback that restarts the preview and hands the picture data to a
 * SaveTask.
 * 
 */
class PictureSaveCallback implements Camera.PictureCallback {

	final PhotoSaver owner;

	PictureSaveCallback(PhotoSaver root) {
		owner = root;
	}

	/**
	 * Preview is restarted first because taking a picture stops it. Saving then runs on a new
	 * SaveTask.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Log.e("CameraPreview", "------------- onPictureTaken: length = " + data.length);
		// Try to keep preview
		camera.startPreview();

		// SaveTask is inner to PhotoSaver, so it needs the owner instance.
		PhotoSaver.SaveTask saveTask = owner.new SaveTask();
		saveTask.execute(data);

	}
}
