/*
 * Checked exception for unavailable tutorials. With every constructor except the cause-only one,
 * the message begins with a fixed no-connection text, and any detail string is appended after a
 * single space. The cause-only constructor leaves the message to Exception, which derives it from
 * the cause.
 */
package k.tutorials.lib.exceptions;

public class TutorialUnavailableException extends Exception {
	private static final String MESSAGE = "No internet connection available.";

	private static final long serialVersionUID = -4501018560589155359L;

	public TutorialUnavailableException() {
		super(MESSAGE);
	}

	public TutorialUnavailableException(String detailMessage) {
		super(MESSAGE + " " + detailMessage);
	}

	public TutorialUnavailableException(String detailMessage, Throwable throwable) {
		super(MESSAGE + " " + detailMessage, throwable);
	}

	public TutorialUnavailableException(Throwable throwable) {
		super(throwable);
	}
}
