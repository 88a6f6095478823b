/*
 * Keeps the app's content in one shared instance: it asks the server for the language list and
 * update stamp, fetches fresh content when the remote stamp beats the stored one, and otherwise
 * loads a serialized copy from the app's files directory. Stamps live in private SharedPreferences
 * under the update key plus the language code, next to the last language written. The content, the
 * language list and an invalid flag are shared fields; TutorialsSettings raises the flag on a
 * language change and getContent clears it after each successful load. setUpdatedAt compares
 * against the stamp getUpdatedAt last read, so getContent reads before it writes.
 */
package k.tutorials.lib.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.Locale;

import k.tutorials.lib.TutorialsMainActivity;
import k.tutorials.lib.json.JSONReader;
import k.tutorials.lib.utils.TutorialsAppConstants;

public class TutorialsManager {
	
	private static TutorialsManager instance = null;
	private final String TAG = "k.tutorials.lib.model.TutorialsManager";
	private ContentModel content;
	private TutorialsSettings settings;
	/**
	 * Last stamp read or written, for whichever language that was; it is not kept per language.
	 */
	private long updatedAt;
	private boolean dataInvalid = false;
	private LinkedList<String> availableLanguages;
	
	private TutorialsManager() {
		settings = TutorialsSettings.getInstance();
		availableLanguages = new LinkedList<String>();
	}
	
	public static TutorialsManager getInstance() {
		if(instance == null) {
			instance = new TutorialsManager();
		}
		return instance;
	}
	
	public TutorialsSettings getSettings() {
		return settings;
	}
	
	public LinkedList<String> getAvailableLanguages() {
		return availableLanguages;
	}

	public boolean isDataInvalid() {
		return dataInvalid;
	}

	public void setDataInvalid(boolean dataInvalid) {
		this.dataInvalid = dataInvalid;
	}

	public ContentModel getContent() {
		return content;
	}

	public void setContent(ContentModel content) {
		this.content = content;
	}
	
	public void setUpdatedAt(Context context, long updatedAt, String language) {
		// Writes only when newer than the in-memory stamp. For example, after getUpdatedAt read 0
		// for a language, a remote 500 is stored and becomes the new baseline, while a later 400
		// is ignored.
		if(this.updatedAt < updatedAt) {
			
			SharedPreferences prefs = context.getSharedPreferences(TutorialsManager.class.getName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putLong(TutorialsAppConstants.PARAM_UPDATED_AT + language, updatedAt);
			editor.putString(TutorialsAppConstants.PARAM_LAST_LANGUAGE, language);
			this.updatedAt = updatedAt;
			
			// commit writes synchronously, so the stamp is on disk before getContent returns.
			editor.commit();
		}
	}
	
	public long getUpdatedAt(Context context, String language) {
		SharedPreferences prefs = context.getSharedPreferences(TutorialsManager.class.getName(), Context.MODE_PRIVATE);
		// Also replaces the in-memory stamp, so a missing key resets the baseline to 0.
		updatedAt = prefs.getLong(TutorialsAppConstants.PARAM_UPDATED_AT + language, 0);
		return updatedAt;
	}
	
	/**
	 * Returns network content when the remote stamp is newer than the stored one, otherwise the
	 * cached file, or network content again when that file can't be read. On any failure it tries
	 * the selected language's cache, then the last-written language, and rethrows only if both
	 * are empty. A content object left over from an earlier call also counts as success.
	 */
	public ContentModel getContent(Context context) throws Exception {
		
		try {
			JSONReader reader = JSONReader.getInstance();
			
			ContentInfo info = reader.readContentInfo(settings.getTutorialUrl());
			// Cleared and refilled in place, so a list reference handed out earlier sees the new
			// codes.
			availableLanguages.clear();
			LinkedList<ContentLanguage> avlanguages = info.getLanguages();
			for(ContentLanguage cLan : avlanguages) {
				availableLanguages.add(cLan.getCode());
			}
			
			try {
				saveLanguages(new File(context.getFilesDir(), TutorialsAppConstants.FILE_LANGUAGES));
			} catch (Exception ex) {
				Log.e(TAG, "Unable to save languages: " + ex.toString());
			}
			
			if(info.getUpdatedAt() > getUpdatedAt(context, settings.getLanguage())) {
				// Linear search for the selected language code; posLan ends at the list size when
				// that code isn't offered.
				int posLan = 0;
				while (posLan < info.getLanguages().size())
				if (info.getLanguages().get(posLan).getCode().equals(settings.getLanguage())) break;
				else posLan++;
				
				ContentLanguage language = null;
				// A language that isn't offered falls back to the first entry; an empty list makes
				// get(0) throw, and the outer catch then loads the cache.
				if (posLan < info.getLanguages().size()) language = info.getLanguages().get(posLan);
				else language = info.getLanguages().get(0);
				
				content = JSONReader.getInstance().readData(context, language.getUrl());
				try {
					// The file and the stamp are both kept under the selected language, also after
					// the fallback above, so last_language always names a saved file.
					saveData(new File(context.getFilesDir(), String.format(TutorialsAppConstants.SAVE_FILE_NAME_FORMAT, settings.getLanguage())));
					setUpdatedAt(context, info.getUpdatedAt(), settings.getLanguage());
				} catch (IOException ex) {
					Log.e(TAG, ex.toString());
					ex.printStackTrace();
				}
				
			} else {
				// The remote stamp is not newer, so the saved file for the selected language is
				// used.
				loadLocaldata(context, settings.getLanguage());
				// A missing or unreadable cache has reset the stamp, so the content is fetched.
				if (content == null && info.getUpdatedAt() > getUpdatedAt(context, settings.getLanguage())) {
					return getContent(context);
				}
			}
		} catch(Exception ex) {
			
			// Any failure above, from the network or from parsing, lands here and is retried
			// against the caches.
			Log.e(TAG, ex.toString());
			
			loadLocaldata(context, settings.getLanguage());
			
			if(content == null) {
				SharedPreferences prefs = context.getSharedPreferences(TutorialsManager.class.getName(), Context.MODE_PRIVATE);
				// Falls back to the device language when no language was ever written.
				String language = prefs.getString(TutorialsAppConstants.PARAM_LAST_LANGUAGE, Locale.getDefault().getLanguage());
				loadLocaldata(context, language);
			}
			
			if(content == null) {
				throw ex;
			}
		}
		// Clears the flag that TutorialsSettings.setLanguage raises, on every path that returns
		// content.
		dataInvalid = false;
		
		return content;
	}
	
	private void saveLanguages(File file) throws FileNotFoundException, IOException {
		// Writes the current language list with Java serialization, overwriting the file.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		oos.writeObject(availableLanguages);
		oos.flush();
		oos.close();
	}

	/**
	 * Replaces the list reference, so a list obtained earlier from getAvailableLanguages no longer
	 * reflects this manager's list.
	 */
	@SuppressWarnings("unchecked")
	private void loadLanguages(File file) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		try {
			availableLanguages = (LinkedList<String>) ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * Loads the content file for the given language and then the language list; each failure is
	 * handled on its own, so a bad content file doesn't stop the language list from loading.
	 */
	private void loadLocaldata(Context context, String language) {
		try {
			loadCachedData(new File(context.getFilesDir(), String.format(TutorialsAppConstants.SAVE_FILE_NAME_FORMAT, language)));
		} catch (Exception ex2) {
			// Resets the stored stamp to 0, so the next check fetches the data again.
			context.getSharedPreferences(TutorialsManager.class.getName(), Context.MODE_PRIVATE).edit()
					.putLong(TutorialsAppConstants.PARAM_UPDATED_AT + language, 0).commit();
			Log.e(TAG, ex2.toString());
		}

		try {
			loadLanguages(new File(context.getFilesDir(), TutorialsAppConstants.FILE_LANGUAGES));
		} catch (Exception e) {
			Log.e(TAG, "Unable to load languages: " +  e.toString());
		}
	}
	
	public void saveData(File file) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		oos.writeObject(content);
		oos.flush();
		oos.close();
	}
	
	public void loadCachedData(File file) throws IOException, ClassNotFoundException {
		// content changes only when the read and the cast succeed; otherwise the earlier value
		// stays.
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		try {
			content = (ContentModel)ois.readObject();
		} finally {
			ois.close();
		}
	}
	
	/**
	 * True as soon as any network reports CONNECTED; false when the service or its network list is
	 * unavailable.
	 */
	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr != null){
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++){
					if (info[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void startTutorials(Context context) {
		Intent intent = new Intent(context, TutorialsMainActivity.class);
		context.startActivity(intent);
	}
}
