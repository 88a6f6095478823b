/*
 * Holds the library's configuration in one shared instance: the tutorial URL, the language code,
 * ad and web display switches, and look-and-feel values such as colors, resources, typefaces and
 * expand or collapse drawables. TutorialsManager reads the URL and language from here on each
 * getContent call. Changing the language to a different code marks the manager's content invalid,
 * and changeApplicationLanguage pushes the stored language into the process default locale and the
 * app resources.
 */
package k.tutorials.lib.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class TutorialsSettings {
	
	/**
	 * Starting value of the color and resource fields below until a setter replaces it.
	 */
	public static final int DEFAULT_VALUE = 0;
	private static TutorialsSettings instance = null;
	
	private String tutorialUrl;
	private boolean showWebContentInsideApp = true;
	/**
	 * Taken from the device locale when the single instance is built.
	 */
	private String language = getDefaultLanguage();
	/**
	 * Also start at 0, but through the int default rather than DEFAULT_VALUE.
	 */
	private int dividerResource,
				dividerHeight;
	/**
	 * null means no banner; showAdBanner returns true once any id is set.
	 */
	private String adUnitId = null;
	
	private int textColorTitle = DEFAULT_VALUE,
				textColorEntry = DEFAULT_VALUE,
				textColorSubEntry = DEFAULT_VALUE,
				backgroundTitleColor = DEFAULT_VALUE,
				backgroundTitleSeparatorResource = DEFAULT_VALUE,
				backgroundActivityResource = DEFAULT_VALUE;

	private Typeface typeFaceTitle = null,
					 typeFaceContent = null,
					 typeFaceActivityTitle = null;
	
	private Drawable imageDrawableCollapse = null,
					 imageDrawableExpand = null;
	
	private boolean showTitleSection = true;
	
	public static TutorialsSettings getInstance() {
		if(instance == null) {
			instance = new TutorialsSettings();
		}
		return instance;
	}
	
	private TutorialsSettings() {}

	public int getDividerResource() {
		return dividerResource;
	}

	public void setDividerResource(int dividerResource) {
		this.dividerResource = dividerResource;
	}

	public int getDividerHeight() {
		return dividerHeight;
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
	
	public boolean isShowTitleSection() {
		return showTitleSection;
	}

	public void setShowTitleSection(boolean showTitleSection) {
		this.showTitleSection = showTitleSection;
	}

	public String getTutorialUrl() {
		return tutorialUrl;
	}

	public void setTutorialUrl(String tutorialUrl) {
		this.tutorialUrl = tutorialUrl;
	}
	
	public boolean showAdBanner() {
		return adUnitId != null;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		// Only a different code takes effect and marks the manager's data invalid; for example,
		// switching from en to es raises the flag, while setting es again changes nothing.
		if(!this.language.equals(language)) {
			this.language = language;
			TutorialsManager.getInstance().setDataInvalid(true);
		}
	}

	public boolean isShowWebContentInsideApp() {
		return showWebContentInsideApp;
	}

	public void setShowWebContentInsideApp(boolean showWebContentInsideApp) {
		this.showWebContentInsideApp = showWebContentInsideApp;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	/**
	 * Called from the language field initializer, so it runs when the instance is first built.
	 */
	private static String getDefaultLanguage() {
    	return Locale.getDefault().getLanguage();
    }

	public int getTextColorTitle() {
		return textColorTitle;
	}

	public void setTextColorTitle(int textColorTitle) {
		this.textColorTitle = textColorTitle;
	}
	
	public int getTextColorEntry() {
		return textColorEntry;
	}

	public void setTextColorEntry(int textColorEntry) {
		this.textColorEntry = textColorEntry;
	}

	public int getTextColorSubEntry() {
		return textColorSubEntry;
	}

	public void setTextColorSubEntry(int textColorSubEntry) {
		this.textColorSubEntry = textColorSubEntry;
	}

	public int getBackgroundTitleColor() {
		return backgroundTitleColor;
	}

	public void setBackgroundTitleColor(int bacgkgroundTitleColor) {
		this.backgroundTitleColor = bacgkgroundTitleColor;
	}
	
	public Drawable getImageDrawableExpand() {
		return imageDrawableExpand;
	}

	public void setImageDrawableExpand(Drawable imageDrawableMas) {
		this.imageDrawableExpand = imageDrawableMas;
	}

	public Drawable getImageDrawableCollapse() {
		return imageDrawableCollapse;
	}

	public void setImageDrawableCollapse(Drawable imageDrawableMenos) {
		this.imageDrawableCollapse = imageDrawableMenos;
	}

	public Typeface getTypeFaceTitle() {
		return typeFaceTitle;
	}

	public void setTypeFaceTitle(Typeface typeFaceTitle) {
		this.typeFaceTitle = typeFaceTitle;
	}

	public Typeface getTypeFaceContent() {
		return typeFaceContent;
	}

	public void setTypeFaceContent(Typeface typeFaceContent) {
		this.typeFaceContent = typeFaceContent;
	}

	public int getBackgroundTitleSeparatorResource() {
		return backgroundTitleSeparatorResource;
	}

	public void setBackgroundTitleSeparatorResource(int backgroundTitleSeparatorResource) {
		this.backgroundTitleSeparatorResource = backgroundTitleSeparatorResource;
	}

	public Typeface getTypeFaceActivityTitle() {
		return typeFaceActivityTitle;
	}

	public void setTypeFaceActivityTitle(Typeface typeFaceActivityTitle) {
		this.typeFaceActivityTitle = typeFaceActivityTitle;
	}

	public int getBackgroundActivityResource() {
		return backgroundActivityResource;
	}

	public void setBackgroundActivityResource(int backgroundActivityResource) {
		this.backgroundActivityResource = backgroundActivityResource;
	}
	
	/**
	 * Builds a Locale from the stored code, makes it the process default and applies a fresh
	 * Configuration carrying only that locale to the context's resources. Because the default
	 * changes, later fallbacks that read Locale.getDefault, such as the last-language default in
	 * TutorialsManager, get this language too.
	 */
	@SuppressWarnings("deprecation")
	public void changeApplicationLanguage(Context context) {
		Locale locale = new Locale(this.language); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics()); 
	}
}
