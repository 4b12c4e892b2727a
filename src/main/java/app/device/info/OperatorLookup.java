/*
 * Finds an operator name for a mobile country code and network code pair, using a JSON asset.
 * readAssetJson loads the whole asset as one string. lookupOperator parses that string, picks a
 * country section from the MCC, and scans its operators array for an entry with the same MCC and
 * MNC. The result goes into operatorBrand, so read that field only after a true return; after a
 * false return it still holds the previous result.
 */
package app.device.info;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorLookup {
	Context context;
	String assetFileName = "mccmnc.json";
	
	/**
	 * Result of the last successful lookup; empty until one succeeds.
	 */
	String operatorBrand = "";
	
	public OperatorLookup(Context context){
		this.context = context;
	}
	
	public String readAssetJson(){
		String json = null;
		
		try{
			InputStream is = context.getAssets().open(assetFileName);
			int size = is.available();
			
			// The buffer is sized from available() and filled by a single read call.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			// A null return makes the parse in lookupOperator fail, and its catch turns that into
			// false.
			return null;
		}
		
		return json;
	}

	public boolean lookupOperator(final String MCC, final String MNC){
		JSONArray JARRAY;
		boolean success =false;
		
		Log.d("test", "*****printJson*****");
		
		try{
			JSONObject Jobject = new JSONObject(this.readAssetJson());
			// Only three MCCs select named sections; any other, e.g. "310", uses the United States
			// section and can match only if that section lists an entry with the same MCC.
			String current_nation_of_origin = MCC.equals("302") ? "Canada"
						    : (MCC.equals("460") ? "China"
							: (MCC.equals("732") ? "Colombia" : "United States of America"));
			JSONObject MCC_MNC_JOBJ = Jobject.getJSONObject(current_nation_of_origin);
			JARRAY = MCC_MNC_JOBJ.getJSONArray("operators");
			
			Log.d("test", "*****JARRAY*****:"+JARRAY.length());
			
			for (int i=0; i < JARRAY.length(); ++i) {
			    JSONObject JObjectOP = JARRAY.getJSONObject(i);
			    
			    // Codes are compared as text, so "01" and "1" do not match.
			    if( JObjectOP.getString("MCC").equalsIgnoreCase(MCC)
				&& JObjectOP.getString("MNC").equalsIgnoreCase(MNC)
				){
			    	
				    operatorBrand = JObjectOP.getString("Brand");
				    
				    // An empty Brand falls back to Operator; getString throws when a key is
				    // missing, and the catch then returns false.
				    if(operatorBrand.equals("")){
				    	operatorBrand =  JObjectOP.getString("Operator");
				    }
				    success = true;
				    break;
			    }
			}
		}catch(Exception e){
			Log.v("test", "*****printJson error:*****"+e.getMessage());
			success = false;
		}
		
		return success;
	}
}
