/*
 * Maps a model part number to a color name by reading three characters at a fixed offset from its
 * end. The middle one of those three settles most cases, and some exact three-character groups and
 * whole part numbers are checked alongside it. Branches are tested in order and the first match
 * wins, so moving a branch can change results.
 */
package app.device.info;

import android.util.Log;

public class ColorDecoder {
	public static String getColorFromCode(String modelPartNumber){
		String color = "";
		
		try{
			// Takes characters from length-6 up to length-3, e.g. "ABCSAADEF" (length 9) gives
			// indices 3 to 5; input shorter than six characters or null throws, and the catch
			// returns "N/A".
			String lastThreeDigits = modelPartNumber.substring(modelPartNumber.length()-6, modelPartNumber.length()-3);// exp: "SAA"
			String midDigit = lastThreeDigits.substring(1, 2);// exp: "A"
			
			Log.d("test", "First:"+lastThreeDigits+"\tMid digit:"+midDigit);

			// Whole-part-number tests compare the entire input, so they can only match when the
			// input is exactly six characters long.
			if( midDigit.equalsIgnoreCase("W")
					|| modelPartNumber.equalsIgnoreCase("PSATMB")
					|| lastThreeDigits.equalsIgnoreCase("WSA")){
				color = "White";

			}else if( midDigit.equalsIgnoreCase("K")
					|| lastThreeDigits.equalsIgnoreCase("BAA")){
				color = "Black";

			}else if( midDigit.equalsIgnoreCase("R")){
				// "CKA" has 'R' in the middle, so it has to be tested inside this branch to give
				// Blue.
				color = (lastThreeDigits.equalsIgnoreCase("CKA")) ? "Blue" : "Red";

			}else if( midDigit.equalsIgnoreCase("D")){
				color = "Gold";

			}else if( midDigit.equalsIgnoreCase("N")){
				// "HNA" is handled the same way inside the 'N' branch.
				color = (lastThreeDigits.equalsIgnoreCase("HNA") ? "Blue" : "Brown");

			}else if( lastThreeDigits.equalsIgnoreCase("AAA")){
				color = "Titanium";
				
			}else if( lastThreeDigits.equalsIgnoreCase("AIA")){
				color = "Pink";

			}else if( midDigit.equalsIgnoreCase("P")){
				color = "Purple";

			}else if( midDigit.equalsIgnoreCase("S")
					|| lastThreeDigits.equalsIgnoreCase("YBA")
					|| modelPartNumber.equalsIgnoreCase("ZAAATT")
					|| lastThreeDigits.equalsIgnoreCase("DAA")
					|| lastThreeDigits.equalsIgnoreCase("SAA")
					|| lastThreeDigits.equalsIgnoreCase("HAA")){
				color = "Gray";

			}else if( midDigit.equalsIgnoreCase("B")
					|| modelPartNumber.equalsIgnoreCase("ZAATMB")
					|| modelPartNumber.equalsIgnoreCase("PSAVZW")){
				color = "Blue";

			}else if( midDigit.equalsIgnoreCase("G")){
				color = "Green";

			}else{
				// Means nothing matched, which is kept apart from "N/A" for input that could not
				// be sliced.
				color = "unknown";
			}	
		}catch(Exception e){
			color = "N/A";
		}
		
		return color;
	}
}
