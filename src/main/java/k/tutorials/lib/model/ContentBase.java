package k.tutorials.lib.model;

import java.io.Serializable;

/**
 * Id and name shared by the content model, its sections and their sub-entries. Serialized with
 * them into the cache files.
 */
public class ContentBase implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int id;
	protected String name;

	public ContentBase() {}

	public ContentBase(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
}
