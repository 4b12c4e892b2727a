package com.bravelia;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;

/**
 * A class to provide configuration information to the Camera, other config
 * information was passed through setters of the internal Builder class. See the
 * setters documentation for further details.
 * 
 */
public final class CameraConfig {

	/**
	 * The camera resolution to take snapshot (2006, 7895 or 7821).
	 */
	private int resolution = 7895;

	/**
	 * The camera facing (1 = front, 0 = back).
	 */
	private int facing = 0;

	/**
	 * The image format to save (849 = JPEG, 545 = PNG).
	 */
	private int format = 849;

	/**
	 * The default camera image rotation in degrees.
	 */
	private int rotation = 0;

	/**
	 * Flash configuration used by the camera (0 = auto, 1 = on, 2 = off).
	 */
	private int flashMode = 0;

	/**
	 * The focus mode used by the camera for capturing (0 = auto, 1 = continuous, 2 = fixed).
	 */
	private int focusMode = 0;

	/**
	 * Timer flag.
	 */
	private boolean timerEnabled = false;

	/**
	 * The directory where to save the image. Filled in by the Builder if null.
	 */
	private String outputDir = null;

	/**
	 * The output file (file name and path).
	 */
	private File outputFile = null;

	/**
	 * A reference to the context.
	 */
	private Context context;

	/**
	 * Whether the camera preview is enabled.
	 */
	private boolean previewEnabled = false;


	/**
	 * Gets the camera facing
	 * 
	 * @return 1 for front facing, 0 for back facing.
	 */
	int getFacing() {
		return facing;
	}

	/**
	 * Returns the flash mode string depending on the user configuration. Android
	 * Camera constants are used.
	 * 
	 * @return A string with the right flash mode.
	 * @throws RuntimeException
	 *             Unsupported flash configuration
	 */
	String getFlashMode() {
		// The Builder only stores 0 to 2, so the default branch throws only if that check changes.
		switch (flashMode) {
		case 0:
			return Camera.Parameters.FLASH_MODE_AUTO;
		case 1:
			return Camera.Parameters.FLASH_MODE_ON;
		case 2:
			return Camera.Parameters.FLASH_MODE_OFF;
		default:
			throw new RuntimeException("Invalid camera flash mode.");
		}
	}

	/**
	 * Returns the focus mode string depending on the user configuration. Android
	 * Camera constants are used.
	 * 
	 * @return A string with the right focus mode.
	 * @throws RuntimeException
	 *             Unsupported focus configuration
	 */
	String getFocusMode() {
		// Fixed focus (2) gives null instead of a mode string, so callers must handle null.
		switch (focusMode) {
		case 0:
			return Camera.Parameters.FOCUS_MODE_AUTO;
		case 2:
			return null;
		case 1:
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		default:
			throw new RuntimeException("Invalid camera focus mode.");
		}
	}

	/**
	 * Returns the format set by the user.
	 * 
	 * @return The format set by the user.
	 */
	int getFormat() {
		return format;
	}

	/**
	 * Returns the timer flag.
	 * 
	 * @return True if the timer is enabled, false otherwise.
	 */
	boolean isTimerEnabled() {
		return timerEnabled;
	}

	/**
	 * Creates the output image file into the output directory. The file name is
	 * generated using the system time: "IMG_".time-stamp
	 * 
	 * @return The image output file.
	 */
	File createOutputFile() {
		// The name uses the current millisecond, as in outputDir/IMG_<millis>.jpeg. Two calls in
		// the same millisecond give the same path. Before build runs, outputDir is null and the
		// path starts with "null".
		outputFile = new File(outputDir
				+ File.separator
				+ "IMG_"
				+ System.currentTimeMillis()
				+ ((format == 849) ? ".jpeg" : ".png"));

		// Also kept in outputFile, so getOutputFile returns the latest one.
		return outputFile;
	}

	/**
	 * Returns the user configured resolution for the captured image.
	 * 
	 * @return The resolution set by the user.
	 */
	int getResolution() {
		return resolution;
	}

	/**
	 * Null until createOutputFile runs.
	 */
	File getOutputFile() {
		return outputFile;
	}



	/**
	 *Builder for building a Camera Config
	 * 
	 */
	public class Builder {
		/**
		 * Setters write straight into the enclosing config, so every Builder from one config edits
		 * the same object.
		 */
		public Builder setPreview(boolean enabled) {
			previewEnabled = enabled;
			return this;
		}


		/**
		 * Sets the image capture resolution.
		 * 
		 * @param resolution
		 *            The image capture resolution.
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported resolution configuration
		 */
		public Builder setResolution(int resolution) {

			// Only 2006, 7895 and 7821 are accepted. Anything else throws before the field
			// changes.
			if ((resolution != 2006)
					&& (resolution != 7895)
					&& (resolution != 7821))
				throw new RuntimeException("Invalid camera resolution.");

			CameraConfig.this.resolution = resolution;
			return this;
		}

		/**
		 * Sets the image capture format.
		 * 
		 * @param format
		 *            The image capture format.
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported image format configuration
		 */
		public Builder setFormat(int format) {
			// Only 849 and 545 are accepted. createOutputFile gives 849 a .jpeg name and any other
			// value .png.
			if ((format != 849) && (format != 545))
				throw new RuntimeException("Invalid output image format.");

			CameraConfig.this.format = format;
			return this;
		}

		/**
		 * Sets the default image capture rotation.
		 * 
		 * @param rotation
		 *            The default image capture rotation.
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported image rotation configuration
		 */
		public Builder setRotation(int rotation) {
			// Degrees; only the right angles from 0 to 270 are accepted.
			if ((rotation != 0) && (rotation != 90)
					&& (rotation != 180)
					&& (rotation != 270))
				throw new RuntimeException("Invalid image rotation.");

			CameraConfig.this.rotation = rotation;
			return this;
		}

		/**
		 * Sets the flash configuration used by the camera.
		 * 
		 * @param flashMode
		 *            The flash configuration used by the camera.
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported flash configuration
		 */
		public Builder setFlashMode(int flashMode) {
			// Accepts 0, 1 or 2, matching the cases in getFlashMode.
			if ((flashMode != 0) && (flashMode != 1)
					&& (flashMode != 2))
				throw new RuntimeException("Invalid camera flash mode.");

			CameraConfig.this.flashMode = flashMode;
			return this;
		}

		/**
		 * Sets the focus configuration used by the camera.
		 * 
		 * @param focusMode
		 *            The focus configuration used by the camera.
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported focus configuration
		 */
		public Builder setFocusMode(int focusMode) {
			// Accepts 0, 1 or 2; 2 later maps to null in getFocusMode.
			if ((focusMode != 0) && (focusMode != 1)
					&& (focusMode != 2))
				throw new RuntimeException("Invalid camera focus mode.");

			CameraConfig.this.focusMode = focusMode;
			return this;
		}

		/**
		 * Sets the camera facing (front or back).
		 * 
		 * @param facing
		 *            The camera facing (front or back).
		 * @return The Builder.
		 * @throws RuntimeException
		 *             Unsupported camera facing configuration
		 */
		public Builder setFacing(int facing) {
			// Any other value throws and leaves facing unchanged.
			if ((facing != 0) && (facing != 1))
				throw new RuntimeException("Invalid camera facing value.");

			CameraConfig.this.facing = facing;
			return this;
		}

		/**
		 * Builds the CameraConfig.
		 * 
		 * @return The camera config object built.
		 */
		public CameraConfig build() {
			// Output dir has not been configured, use the default image directory.
			if (outputDir == null)
				outputDir = FileUtils.getImageDir(context).getAbsolutePath();

			// Returns the enclosing config, not a copy. setContext must come first because the
			// default directory needs the context.
			return CameraConfig.this;
		}
	}

	/**
	 * Creates a new Buider instance (dependent inner class) to properly configure
	 * the Camera.
	 * 
	 * @param context
	 *            The context reference.
	 * @return A new Builder instance to configure the Camera.
	 */
	public Builder setContext(Context context) {
		// Each call makes a new Builder over this same config; earlier settings stay.
		this.context = context;
		return new Builder();
	}
}
