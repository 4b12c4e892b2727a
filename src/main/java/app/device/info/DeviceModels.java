/*
 * Static checks that upper-case Build.MODEL and look for model code fragments anywhere in it with
 * contains. Each method reads Build.MODEL again and keeps no state, so the result depends only on
 * the running device.
 */
package app.device.info;

import android.os.Build;

public class DeviceModels {
	/**
	 * Either of two fragments counts as a match.
	 */
	public static boolean isGalaxyS3Mini() {
		String model = Build.MODEL.toUpperCase();
		if (model.contains("SM-G730")) {
			return true;
		}
		else if (model.contains("GT-I8190")) {
			return true;
		}
		return false;
	}

	public static boolean isGalaxyS8() {
		String model = Build.MODEL.toUpperCase();
		if (model.contains("SM-G950")) {
			return true;
		}
		return false;
	}
	
	public static boolean isGalaxyS8Plus() {
		String model = Build.MODEL.toUpperCase();
		if (model.contains("SM-G955")) {
			return true;
		}
		return false;
	}
	
	public static boolean isGalaxyS7() {
		String model = Build.MODEL.toUpperCase();
		// The fragment has no prefix, so any model name containing it, e.g. "SM-G930F", matches.
		if (model.contains("G930")) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isGalaxyS7Edge() {
		String model = Build.MODEL.toUpperCase();
		// The fragment differs from the one in isGalaxyS7 by one digit, so a model containing only
		// this fragment does not match that method.
		if (model.contains("G935")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks the model string against a fixed list of model codes.
	 * 
	 * @return true if the model contains one of the listed codes.
	 */
	public static boolean isKnownLegacyDevice() {
		// Upper-casing first makes the match case-insensitive, e.g. "abc-i930x" becomes
		// "ABC-I930X" and matches "I930".
		String model = Build.MODEL.toUpperCase();
		if (model.contains("I930")) {
			return true;
		} else if (model.contains("E210")) {
			return true;
		} else if (model.contains("T999")) {
			return true;
		} else if (model.contains("I747")) {
			return true;
		} else if (model.contains("N064")) {
			return true;
		} else if (model.contains("SC-06D")) {
			return true;
		} else if (model.contains("N035")) {
			return true;
		} else if (model.contains("J021")) {
			return true;
		} else if (model.contains("R530")) {
			return true;
		} else if (model.contains("I535")) {
			return true;
		} else if (model.contains("S960")) {
			return true;
		} else if (model.contains("S968")) {
			return true;
		} else if (model.contains("I939")) {
			return true;
		} else {
			return false;
		}
	}
}
