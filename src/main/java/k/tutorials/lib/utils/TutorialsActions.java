package k.tutorials.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import k.tutorials.lib.TutorialsContentViewActivity;

/**
 * Opens the content of a sub-entry, in the content screen or outside the application.
 */
public class TutorialsActions {

	/**
	 * External content opens with whatever app handles the value; the rest goes to the content
	 * screen with its type, which decides whether the value is a URL or HTML.
	 */
	public static void showContent(Context context, String value, int type, boolean external) {
		Intent intent;
		if (external) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
		} else {
			intent = new Intent(context, TutorialsContentViewActivity.class);
			intent.putExtra(TutorialsAppConstants.PARAM_HTML_CONTENT, value);
			intent.putExtra(TutorialsAppConstants.PARAM_CONTENT_TYPE, type);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the store app on the package, or the web store page when no app handles market links.
	 */
	public static void launchGooglePlayStore(Context context, String packageName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
