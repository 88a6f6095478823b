package k.tutorials.lib.model;

import java.io.Serializable;
import java.util.LinkedList;

import k.tutorials.lib.utils.ui.EntryListViewItem;

/**
 * A section of the feed with its sub-entries, in feed order. A section starts collapsed.
 */
public class ContentEntry extends ContentBase implements EntryListViewItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String image;
	private String color;
	private LinkedList<ContentSubEntry> entries;
	private boolean collapsed = true;

	public ContentEntry(int id, String name, String imageUrl, String image, String color, LinkedList<ContentSubEntry> entries) {
		super(id, name);
		this.imageUrl = imageUrl;
		this.image = image;
		this.color = color;
		this.entries = entries;
	}

	public LinkedList<ContentSubEntry> getEntries() {
		return entries;
	}

	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	@Override
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public String getText() {
		return name;
	}
}
