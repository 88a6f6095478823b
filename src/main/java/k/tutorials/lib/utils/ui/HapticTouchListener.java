package k.tutorials.lib.utils.ui;

import android.view.MotionEvent;
import android.view.View;

public class HapticTouchListener implements View.OnTouchListener {

	private final int FEEDBACK_TYPE;
	
	public HapticTouchListener(int feedbackType) {
		super();
		FEEDBACK_TYPE = feedbackType;
	}
	
	/**
	 * Obtiene el tipo de retroalimentación háptica.
	 * 
	 * @return
	 */
	public int getFeedBakcType() {
		return FEEDBACK_TYPE;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Si se pulsó sobre el View, generamos la retroalimentación
		// correspondiente
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			view.performHapticFeedback(getFeedBakcType());
		// Returning false leaves the event unconsumed, so clicks and other handlers still receive
		// it.
		return false;
	}

}
