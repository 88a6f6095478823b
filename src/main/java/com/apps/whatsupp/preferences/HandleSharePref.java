/*
 * Static helpers that read and write app state in Android SharedPreferences, committing each write
 * synchronously before returning. Scalar values such as dates, versions and flags live in the
 * default preferences, under keys from SHARED_PREF_IDS. Menu content from a downloaded JSON
 * document is split across four named preference files. MENU_IDS holds the list of menu ids,
 * MENU_DATA maps a menu id to its JSON, MENU_ATTR_IDS maps a menu id to its attribute ids, and
 * ATTR_DATA maps an attribute id to its JSON. saveJson fills these files, and the menu getters
 * parse the stored strings back into JSON.
 */
package com.apps.whatsupp.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleSharePref {

	/**
	 * Tag for the Log.e calls in saveJson.
	 */
	public static final String tag = "HandleSharePref";

	/**
	 * DATE LAST UPDATE
	 */
	public static void saveDateLastUpdate(Context ctx, String date) {
		// commit() writes synchronously, so the value is on disk when this method returns; its
		// boolean result is not checked.
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.DATE_LAST_UPDATE, date);
		ed.commit();
	}

	public static String getDateLastUpdate(Context ctx) {
		// Returns an empty string until a date has been saved.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.DATE_LAST_UPDATE, "");
	}

	/**
	 * WHATSAPP LOCAL UPDATE DATE
	 */
	public static void saveWhatsAppLocalUpdatedDate(Context ctx, long date) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putLong(SHARED_PREF_IDS.WHATS_APP_LOCAL_UPDATE_DATE, date);
		ed.commit();
	}

	/**
	 * WHATSAPP LOCAL VERSION
	 */
	public static void saveWhatsAppLocalVersion(Context ctx, String version) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.WHATS_APP_LOCAL_VERS, version);
		ed.commit();
	}

	/**
	 * WHATSAPP GOOGLE PLAY VERSION
	 */
	public static void saveWhatsAppGooplePlayVersion(Context ctx, String version) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.WHATS_APP_GOOGLE_PLAY_VERS, version);
		ed.commit();
	}

	/**
	 * WHATSAPP GOOGLE PLAY WHATSNEW
	 */
	public static void saveWhatsAppGooplePlayWhatsNew(Context ctx,
			String whatsNew) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.GOOGLE_PLAY_WHATS_NEW, whatsNew);
		ed.commit();
	}

	/**
	 * WHATSAPP GOOGLE PLAY UPDATED DATE
	 */
	public static void saveWhatsAppGooglePlayUpdatedDate(Context ctx, String date) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.WHATS_APP_GOOGLE_PLAY_UPDATE_DATE, date);
		ed.commit();
	}

	/**
	 * WHATSAPP WHATSAPP.COM VERSION
	 */
	public static void saveWhatsAppWhatsAppComVersion(Context ctx,
			String version) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.WHATS_APP_WHATS_APP_COM_VERSION, version);
		ed.commit();
	}
	
	/**
	 * WHATSAPP LATEST VERSION AVAILABLE
	 */
	public static void saveLatestVersionAvailable(Context ctx, String latestVersion) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putString(SHARED_PREF_IDS.LATEST_VERSION, latestVersion);
		ed.commit();		
	}

	/**
	 * WHATSAPP GOOGLE PLAY IS LATEST
	 */
	public static void saveGooglePlayIsLatest(Context ctx,
			boolean googlePlayIsLatest) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putBoolean(SHARED_PREF_IDS.GOOGLE_PLAY_IS_LATEST, googlePlayIsLatest);
		ed.commit();
	}

	/**
	 * WHATSAPP LAST CHECK
	 */
	public static void saveWhatsAppLastCheck(Context ctx, long lastcheck) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putLong(SHARED_PREF_IDS.WHATS_APP_LAST_CHECK, lastcheck);
		ed.commit();
	}

	/**
	 * LOCAL VS GOOGLE PLAY
	 */
	public static void saveLocalVsGooglePlay(Context ctx, boolean value) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putBoolean(SHARED_PREF_IDS.LOCAL_VS_GOOGLE_PLAY, value);
		ed.commit();
	}

	/**
	 *FIRST_TIME_LAUNCHED
	 */
	public static void saveFirsTimeLaunched(Context ctx, boolean value) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putBoolean(SHARED_PREF_IDS.FIRST_TIME_LAUNCHED, value);
		ed.commit();
	}

	/**
	 * Defaults to true, so a fresh install reads as a first launch until false is saved.
	 */
	public static boolean getFirsTimeLaunched(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				SHARED_PREF_IDS.FIRST_TIME_LAUNCHED, true);
	}

	/**
	 *FIRST_TIME_MENU_LOADED
	 */
	public static void saveFirstTimeMenuLoaded(Context ctx, boolean value) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putBoolean(SHARED_PREF_IDS.FIRST_TIME_MENU_LOADED, value);
		ed.commit();
	}

	/**
	 * Like the launch flag, this reads true until saveFirstTimeMenuLoaded(false) is stored.
	 */
	public static boolean getFirstTimeMenuLoaded(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				SHARED_PREF_IDS.FIRST_TIME_MENU_LOADED, true);
	}

	/**
	 * The comparison flags and the update flag below all read false until set.
	 */
	public static boolean getLocalVsGooglePlay(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				SHARED_PREF_IDS.LOCAL_VS_GOOGLE_PLAY, false);
	}

	public static boolean getGooglePlayIsLatest(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				SHARED_PREF_IDS.GOOGLE_PLAY_IS_LATEST, false);
	}

	public static boolean getLocalVsWhatsApp(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				SHARED_PREF_IDS.LOCAL_VS_WHATS_APP_COM, false);
	}

	public static void saveLocalVsWhatsAppCom(Context ctx, boolean value) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		ed.putBoolean(SHARED_PREF_IDS.LOCAL_VS_WHATS_APP_COM, value);
		ed.commit();
	}

	/**
	 * 0 means no check has been recorded yet.
	 */
	public static long getWhatsAppLastCheck(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(
				SHARED_PREF_IDS.WHATS_APP_LAST_CHECK, 0);
	}

	/**
	 * "-1" marks a version that was never stored; the Play Store and whatsapp.com version getters
	 * use the same value.
	 */
	public static String getWhatsAppLocalVersion(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.WHATS_APP_LOCAL_VERS, "-1");
	}
	
	public static String getLatestVersionAvailable(Context ctx){
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.LATEST_VERSION, "");	
	}

	public static long getWhatsAppLocalUpdatedDate(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(
				SHARED_PREF_IDS.WHATS_APP_LOCAL_UPDATE_DATE, 0);
	}

	public static String getWhatsAppGooglePlayVersion(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.WHATS_APP_GOOGLE_PLAY_VERS, "-1");
	}

	public static String getWhatsAppGooglePlayUpdatedDate(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.WHATS_APP_GOOGLE_PLAY_UPDATE_DATE, "");
	}

	public static String getWhatsAppWhatsAppComVersion(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.WHATS_APP_WHATS_APP_COM_VERSION, "-1");
	}

	public static String getGooglePlayWhatsNew(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				SHARED_PREF_IDS.GOOGLE_PLAY_WHATS_NEW, "");
	}
	
	/**
	 * MENU' DATA SAVING & GETTING
	 */
	public static void saveMenuIdsArray(Context ctx, JSONArray jsonIDs) {
		// Uses its own preference file (mode 0 is private) whose only key has the same name as the
		// file.
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_IDS, 0);
		Editor ed = sp.edit();
		ed.putString(SHARED_PREF_IDS.MENU_IDS, jsonIDs.toString());
		ed.commit();
	}

	/**
	 * Keyed by menu id, so saving the same id again replaces the earlier JSON.
	 */
	public static void saveMenuData(Context ctx, String menuID,
			JSONObject jsonMenuData) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_DATA, 0);
		Editor ed = sp.edit();
		ed.putString(menuID, jsonMenuData.toString());
		ed.commit();
	}

	public static void saveMenuAttrIDsArray(Context ctx, String menuID,
			JSONArray attribIDsArray) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_ATTR_IDS, 0);
		Editor ed = sp.edit();
		ed.putString(menuID, attribIDsArray.toString());
		ed.commit();
	}

	public static void saveAttrData(Context ctx, String attrID,
			JSONObject jsonAttrData) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.ATTR_DATA, 0);
		Editor ed = sp.edit();
		ed.putString(attrID, jsonAttrData.toString());
		ed.commit();
	}
	
	/**
	 * Returns null if the stored text cannot be parsed as a JSON array, so callers must handle
	 * null.
	 */
	public static JSONArray getMenuIdsArray(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_IDS, 0);

		JSONArray jsonIDs = null;
		try {
			jsonIDs = new JSONArray(sp.getString(SHARED_PREF_IDS.MENU_IDS,
					null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonIDs;
	}
	
	/**
	 * Returns null when the entry for menuID does not parse as a JSON object.
	 */
	public static JSONObject getMenuData(Context ctx, String menuID){
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_DATA, 0);

		JSONObject jsonMenuData = null;
		try {
			jsonMenuData = new JSONObject(sp.getString(menuID, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonMenuData;
	}
	
	/**
	 * Get stored data of a given attribute.
	 */
	public static JSONObject getAttrData(Context ctx, String attrID){
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.ATTR_DATA, 0);

		JSONObject jsonAttrData = null;
		try {
			jsonAttrData = new JSONObject(sp.getString(attrID, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonAttrData;
	}
	
	/**
	 * Get all ids of attr of a given menu.
	 */
	public static JSONArray getMenuAttrIDsArray(Context ctx, String menuID){
    	// A menu with no stored entry yields an empty array that saveJson can append to; stored
    	// text is parsed, and a parse error leaves the result null.
    	JSONArray jsonMenuAttrIDs = null;
    	
		SharedPreferences sp = ctx.getSharedPreferences(
				SHARED_PREF_IDS.MENU_ATTR_IDS, 0);
		
		try {
			if(sp.getString(menuID, null)==null){
				jsonMenuAttrIDs = new JSONArray();
			}else{
				jsonMenuAttrIDs = new JSONArray(sp.getString(menuID, ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonMenuAttrIDs;
	}
	
	/**
	 * Extract received data.
	 */
	public static void saveJson(Context ctx, JSONObject json){
		try {
			JSONArray menus = json.getJSONArray("menus");
			
			/**
			 * Array to be created and saved on preferences.
			 */
			JSONArray menuIDs = new JSONArray();
			// Declared outside the loop and reassigned on every iteration before use.
			String menuID = "";
			
			for(int i = 0; i < menus.length(); i++){
				JSONObject menu = menus.getJSONObject(i);
				
				/**
				 * Save menu data.
				 */
				try {
					// A menu without an "id" is neither listed nor saved, nor are its attributes.
					menuID = menu.getString("id");
					
					// Add id to array (used to search on preferences).
					menuIDs.put(menuID);
					
					saveMenuData(ctx, menuID, menu);
				} catch (JSONException e) {
					Log.e(tag, e.toString());
					// Skips the attribute step, so that menu's stored attribute list is left
					// unchanged.
					continue;
				}
				

				/**
				 * Save attributes data.
				 */
				try {
					// Get all attributes from menu.
					JSONArray atributos = menu.getJSONArray("atributos");
					
					// Get all ids of atributos stored previously.
					JSONArray attrIDs = getMenuAttrIDsArray(ctx, menuID);
					
					for(int j = 0; j < atributos.length(); j++){
						// Get specific atributo.
						JSONObject atributo = atributos.getJSONObject(j);
						
						try {
							// An attribute without an "id" is logged and skipped, and the
							// remaining attributes are still processed.
							String idAtr = atributo.getString("id");
							
							// Add atr id.
							if(!isInArray(attrIDs, idAtr)) {
								attrIDs.put(idAtr);
							}
							
							// Save on preferences
							saveAttrData(ctx, idAtr, atributo);
							
						} catch (JSONException e) {
							Log.e(tag, e.toString());
						}
						
					}
					
					// The merged list is written once per menu, after all of its attributes have
					// been handled.
					saveMenuAttrIDsArray(ctx, menuID, attrIDs);
					
				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
				
				

			}
			
			// Store on preferences.
			saveMenuIdsArray(ctx, menuIDs);
			
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	
	/**
	 * Linear scan comparing each entry's string form with id. Entries that getString rejects are
	 * printed and skipped. Because it runs once per attribute, merging costs time in proportion to
	 * the product of the two list sizes.
	 */
	static boolean isInArray(JSONArray ids, String id){
		for(int i = 0; i < ids.length(); i++){
			try{
				String tmptId = ids.getString(i);
				if(tmptId.equals(id)){
					return true;
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

	public static void setUpdateAvailable(Context context, boolean value) {
		Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		ed.putBoolean(SHARED_PREF_IDS.UPDATE_AVAILABLE, value);
		ed.commit();
	}

	public static boolean isUpdateAvaiable(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHARED_PREF_IDS.UPDATE_AVAILABLE, false);
	}
	
}
