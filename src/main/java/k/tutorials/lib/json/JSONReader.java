/*
 * Downloads JSON through a JSONParser and builds model objects from it: readContentInfo yields the
 * offered languages and a remote update stamp, and readData yields a content tree of menus, each
 * holding its sub-entries. One shared instance is reached through getInstance and keeps a single
 * parser. Every key is read with a getter that throws JSONException when the key is missing,
 * except a sub-entry's update stamp, which falls back to 0. All date strings go through
 * parseStringDate, which builds a Calendar in the device's default time zone.
 */
package k.tutorials.lib.json;

import android.content.Context;

import java.util.Calendar;
import java.util.LinkedList;

import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentInfo;
import k.tutorials.lib.model.ContentLanguage;
import k.tutorials.lib.model.ContentModel;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.utils.TutorialsAppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {
	
	private static JSONReader instance = null;
	private JSONParser jsonParser = new JSONParser();
	
	public static JSONReader getInstance() {
		if(instance == null) {
			instance = new JSONReader();
		}
		return instance;
	}
	
	private JSONReader() {}
	
	public ContentInfo readContentInfo(String urlJson) throws JSONException {
		// The response must be an object with a languages array and an update stamp, and each
		// language needs both url and code, or the whole read fails.
		JSONObject json = jsonParser.makeHttpRequest(urlJson);
		
		JSONArray jsonLanguages = json.getJSONArray("languages");
		LinkedList<ContentLanguage> languages = new LinkedList<ContentLanguage>();
		for (int j = 0; j < jsonLanguages.length(); j++) {
			JSONObject jsonLan = jsonLanguages.getJSONObject(j);
			
			String url = jsonLan.getString("url");
			String code = jsonLan.getString("code");
			languages.add(new ContentLanguage(url, code));
		}
		
		String strUpdatedAt = json.getString(TutorialsAppConstants.PARAM_UPDATED_AT);
		long updatedAt = parseStringDate(strUpdatedAt);
		return new ContentInfo(updatedAt, languages);
	}
	
	public ContentModel readData(Context context, String url) throws JSONException {
		JSONObject json = jsonParser.makeHttpRequest(url);
		
		int id = json.getInt("id");
		String name = json.getString("name");
		
		String code = json.getString("code");
		String admob = json.getString("admob");
		String gcm = json.getString("gcm");
		
		String strCreatedAt = json.getString("created_at");
		long createdAt = parseStringDate(strCreatedAt);
		String strUpdatedAt = json.getString(TutorialsAppConstants.PARAM_UPDATED_AT);
		long updatedAt = parseStringDate(strUpdatedAt);
		
		// Menus keep the array order, and their sub-entries are added in array order too; nothing
		// here sorts by the orden value.
		JSONArray jsonMenues = json.getJSONArray("menus");
		LinkedList<ContentEntry> entries = new LinkedList<ContentEntry>();
		for(int i = 0; i < jsonMenues.length(); i++) {
			JSONObject jsonMenu = jsonMenues.getJSONObject(i);
			int idMenu = jsonMenu.getInt("id");
			String nameMenu = jsonMenu.getString("name");
			
			String imageUrl = jsonMenu.getString("imagen_file");
			String image = jsonMenu.getString("imagen");
			
			String color = jsonMenu.getString("color");
			
			JSONArray jsonSubmenues = jsonMenu.getJSONArray("atributos");
			LinkedList<ContentSubEntry> subEntries = new LinkedList<ContentSubEntry>();
			
			for(int j = 0; j < jsonSubmenues.length(); j++) {
				JSONObject jsonSubMenu = jsonSubmenues.getJSONObject(j);
				
				int idSubMenu = jsonSubMenu.getInt("id");
				String nameSubMenu = jsonSubMenu.getString("name");
				String type = jsonSubMenu.getString("tipo");
				String html = jsonSubMenu.getString("valor");
				int order = jsonSubMenu.getInt("orden");
				
				// Stays 0 when the key is missing or the date can't be parsed, since any exception
				// inside the try is swallowed.
				long updatedAtSubMenu = 0;
				try { 
					String strUpdatedAtSubMenu = jsonSubMenu.getString(TutorialsAppConstants.PARAM_UPDATED_AT);
					updatedAtSubMenu = parseStringDate(strUpdatedAtSubMenu);
				} catch (Exception ex) {
					//do nothing because it does not have an updated_at
				}
				// The parent menu id is passed so each sub-entry can be traced back to its menu.
				subEntries.add(new ContentSubEntry(idSubMenu, nameSubMenu, type, html, order, updatedAtSubMenu, idMenu));
			}
			
			entries.add(new ContentEntry(idMenu, nameMenu, imageUrl, image, color, subEntries));
		}
		
		return new ContentModel(id, name, code, admob, gcm, createdAt, updatedAt, entries);
	}
	
	/**
	 * Expects a date part and a time part joined by T. The date is split on dashes, the time on
	 * '+', and the first piece of the time on colons; the piece after '+' is set as the
	 * millisecond field. For a time part 10:20:30+5 this gives hour 10, minute 20, second 30 and
	 * millisecond 5. Input with no T or no '+' throws ArrayIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException.
	 */
	private long parseStringDate(String date) {
		String[] arrDateTime = date.split("T");
		String[] arrDate = arrDateTime[0].split("-");
		String timeMillis[] = arrDateTime[1].split("\\+");
		String time[] = timeMillis[0].split(":");
		
		int year = Integer.parseInt(arrDate[0]);
		int month = Integer.parseInt(arrDate[1]);
		int day = Integer.parseInt(arrDate[2]);
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);
		int second = Integer.parseInt(time[2]);
		int millisecond = Integer.parseInt(timeMillis[1]);
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are zero-based
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, millisecond);
		
		return cal.getTimeInMillis();
	}
}
