/*
 * Holds what readContentInfo returns: the remote update stamp in milliseconds and the list of
 * offered languages, which TutorialsManager compares against its stored stamp and records as
 * available codes.
 */
package k.tutorials.lib.model;

import java.util.LinkedList;

public class ContentInfo {
	private long updatedAt;
	private LinkedList<ContentLanguage> languages;
	
	public ContentInfo() {}
	
	public ContentInfo(long updatedAt, LinkedList<ContentLanguage> languages) {
		this.updatedAt = updatedAt;
		this.languages = languages;
	}
	
	public long getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
	public LinkedList<ContentLanguage> getLanguages() {
		return languages;
	}
	public void setLanguages(LinkedList<ContentLanguage> languages) {
		this.languages = languages;
	}
}
