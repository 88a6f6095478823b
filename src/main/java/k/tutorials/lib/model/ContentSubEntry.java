/*
 * Models one sub-entry of a menu: a typed value with a display order, an optional update stamp and
 * the id of its parent menu. It is serializable so it travels inside a cached ContentModel, and as
 * a ListViewItem it shows its name as a plain row. The type string decides both how the item is
 * opened and which icon it shows.
 */
package k.tutorials.lib.model;

import java.io.Serializable;

import k.tutorials.lib.R;
import k.tutorials.lib.utils.TutorialsAppConstants;
import k.tutorials.lib.utils.ui.ListViewItem;

public class ContentSubEntry extends ContentBase implements ListViewItem, Serializable {
	
	private static final long serialVersionUID = 5225704736201335190L;
	
	private String type;
	private String value;
	private int order;
	private long updatedAt;
	/**
	 * Id of the parent menu, filled by readData from the enclosing menu object.
	 */
	private int idEntry;
	
	public ContentSubEntry() {}
	
	public ContentSubEntry(int id, String name, String type, String value, int order, long updatedAt, int idEntry) {
		super(id, name);
		this.type = type;
		this.value = value;
		this.order = order;
		this.updatedAt = updatedAt;
		this.idEntry = idEntry;
	}
	
	// 1: web view, 2: video, 3: content, 4: redirect
	public int getTargetType() {
		// Video maps to the video target; image, web view and RSS map to the URL target; redirect
		// maps to the store target; any other type, content included, falls through to HTML. A
		// null type throws NullPointerException.
		int result = 0;
		if(type.equals(TutorialsAppConstants.CONTENT_TYPE_VIDEO)) {
			result = TutorialsAppConstants.TARGET_TYPE_VIDEO;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_IMAGE) || type.equals(TutorialsAppConstants.CONTENT_TYPE_WEBVIEW)
				|| type.equals(TutorialsAppConstants.CONTENT_TYPE_RSS)) {
			result = TutorialsAppConstants.TARGET_TYPE_URL;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_REDIRECT)) {
			result = TutorialsAppConstants.TARGET_TYPE_PLAY_STORE;
		} else {
			result = TutorialsAppConstants.TARGET_TYPE_HTML;
		}
		return result;
	}
	
	public int getIconResource() {
		// The content type and any unknown type share the HTML icon.
		int result = 0;
		if(type.equals(TutorialsAppConstants.CONTENT_TYPE_VIDEO)) {
			result = R.drawable.ic_video;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_IMAGE)) {
			result = R.drawable.ic_imagen;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_WEBVIEW)) {
			result = R.drawable.ic_web;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_RSS)) {
			result = R.drawable.ic_rss;
		} else if(type.equals(TutorialsAppConstants.CONTENT_TYPE_CONTENT)) {
			result = R.drawable.ic_html;
		} else {
			result = R.drawable.ic_html;
		}
		return result;
	}

	public int getIdEntry() {
		return idEntry;
	}

	public void setIdEntry(int idEntry) {
		this.idEntry = idEntry;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public boolean isSection() {
		// Always reports itself as a row, never a section header.
		return false;
	}

	@Override
	public String getText() {
		return name;
	}
}
