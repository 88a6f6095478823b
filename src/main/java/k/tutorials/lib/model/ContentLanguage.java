package k.tutorials.lib.model;

/**
 * One language of the feed: the URL of its data and its code.
 */
public class ContentLanguage {
	private String url;
	private String code;

	public ContentLanguage(String url, String code) {
		this.url = url;
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public String getCode() {
		return code;
	}
}
