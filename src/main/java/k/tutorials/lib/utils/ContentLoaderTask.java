package k.tutorials.lib.utils;

import android.content.Context;

import k.tutorials.lib.model.ContentModel;
import k.tutorials.lib.model.TutorialsManager;

/**
 * AsyncTask que se encarga de cargar el contenido a través de
 * {@link TutorialsManager}.
 */
public class ContentLoaderTask extends
        BaseCustomLoaderTask<Void, Void, ContentModel> {

    public ContentLoaderTask(Context context) {
        super(context);
    }

    /**
     * Runs on the background thread; any exception it throws is turned into the error callback by
     * the base class.
     */
    @Override
    protected ContentModel doInBackgroundCustom(Void... params) throws Exception {
        return TutorialsManager.getInstance().getContent(context);
    }
}
