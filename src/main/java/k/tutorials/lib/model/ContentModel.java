/*
 * Carries the full content tree returned by readData: id and name from ContentBase, three string
 * fields, created and updated stamps in milliseconds, and the list of menu entries.
 * TutorialsManager writes it to a file and reads it back with Java serialization, so every field
 * type must stay serializable.
 */
package k.tutorials.lib.model;

import java.io.Serializable;
import java.util.LinkedList;

public class ContentModel extends ContentBase implements Serializable {
	
	/**
	 * Changing this makes previously saved files unreadable, which loadLocaldata treats as a
	 * missing cache.
	 */
	private static final long serialVersionUID = 3841887395327236024L;
	
	private String code;
	private String admob;
	private String gcm;
	
	private long createdAt, updatedAt;
	
	private LinkedList<ContentEntry> entries;
	
	public ContentModel() {}
	
	/**
	 * Leaves entries null until setEntries is called.
	 */
	public ContentModel(int id, String name, String code, String admob, String gcm, long createdAt, long updatedAt) {
		super(id, name);
		this.code = code;
		this.admob = admob;
		this.gcm = gcm;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}
	
	public ContentModel(int id, String name, String code, String admob, String gcm, long createdAt, long updatedAt, LinkedList<ContentEntry> entries) {
		super(id, name);
		this.code = code;
		this.admob = admob;
		this.gcm = gcm;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.entries = entries;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAdmob() {
		return admob;
	}

	public void setAdmob(String admob) {
		this.admob = admob;
	}

	public String getGcm() {
		return gcm;
	}

	public void setGcm(String gcm) {
		this.gcm = gcm;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public LinkedList<ContentEntry> getEntries() {
		return entries;
	}

	public void setEntries(LinkedList<ContentEntry> entries) {
		this.entries = entries;
	}
}
