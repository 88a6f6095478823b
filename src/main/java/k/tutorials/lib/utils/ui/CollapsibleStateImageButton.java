package k.tutorials.lib.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import k.tutorials.lib.R;

/**
 * Boton que en función del estado en el que se encuentre, se modificará el icono
 * que se mostrará en el.
 */
public class CollapsibleStateImageButton extends ImageButton {

    /**
     * Either drawable may stay null when the attribute is missing, and configureUI then leaves the
     * current image unchanged.
     */
    private Drawable drwCollapsed;
    private Drawable drwExpanded;

    private final int DEFAULT_VALUE = 0;
    private boolean collapsed = true;
    private OnCollapsedChangedListener mOnCollapsedChangedListener;

    public CollapsibleStateImageButton(Context context) {
        super(context);
        // The listener is always null at construction time, so init never notifies anyone.
        init();
    }

    public CollapsibleStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CollapsibleStateImageButton, 0, 0);
        try {
            int defState = a.getInteger(
                    R.styleable.CollapsibleStateImageButton_defaultState,
                    DEFAULT_VALUE);
            // Only 0 means collapsed; any other defaultState value starts the button expanded.
            // With no attribute the default 0 gives collapsed.
            this.collapsed = defState == 0;
            this.drwCollapsed = a
                    .getDrawable(R.styleable.CollapsibleStateImageButton_srcCollapsed);
            this.drwExpanded = a
                    .getDrawable(R.styleable.CollapsibleStateImageButton_srcExpanded);
        } finally {
            // The TypedArray is recycled in finally so the pooled array is returned even if
            // reading a drawable throws.
            a.recycle();
        }
        // Applied after reading attributes so the starting image matches the starting state.
        configureUI();
    }

    public CollapsibleStateImageButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CollapsibleStateImageButton, defStyle, 0);
        try {
            int defState = a.getInteger(
                    R.styleable.CollapsibleStateImageButton_defaultState,
                    DEFAULT_VALUE);
            this.collapsed = defState == 0;
            this.drwCollapsed = a
                    .getDrawable(R.styleable.CollapsibleStateImageButton_srcCollapsed);
            this.drwExpanded = a
                    .getDrawable(R.styleable.CollapsibleStateImageButton_srcExpanded);
        } finally {
            a.recycle();
        }
        configureUI();
    }

    private void init() {
        if (mOnCollapsedChangedListener != null) {
            mOnCollapsedChangedListener.onCollapsedChanged(collapsed);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * The listener is called even when the new value equals the old one.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        configureUI();
        if (mOnCollapsedChangedListener != null)
            mOnCollapsedChangedListener.onCollapsedChanged(this.collapsed);
    }

    public void toggleCollapsedStatus() {
        this.collapsed = !this.collapsed;
        configureUI();
        if (mOnCollapsedChangedListener != null)
            mOnCollapsedChangedListener.onCollapsedChanged(this.collapsed);
    }

    private void configureUI() {
        // This only swaps the image; clicks do not toggle the state on their own.
        Drawable drawableToSet = collapsed ? this.drwCollapsed : this.drwExpanded;
        if (drawableToSet != null)
            setImageDrawable(drawableToSet);
    }

    /**
     * @return el drawable del botón cuando está colapsado.
     */
    public Drawable getDrwCollapsed() {
        return drwCollapsed;
    }

    /**
     * Asigna el drawable del botón cuando está colapsado.
     *
     * @param drwCollapsed
     */
    public void setDrwCollapsed(Drawable drwCollapsed) {
        // A null argument is ignored, so a drawable once set cannot be cleared through this
        // setter.
        if (drwCollapsed != null)
            this.drwCollapsed = drwCollapsed;
    }

    /**
     * @return el drawable del botón cuando está expandido.
     */
    public Drawable getDrwExpanded() {
        return drwExpanded;
    }

    /**
     * Asigna el drawable del botón cuando está expandido
     *
     * @param drwExpanded
     */
    public void setDrwExpanded(Drawable drwExpanded) {
        // As with the collapsed drawable, the new image appears only on the next state change.
        if (drwExpanded != null)
            this.drwExpanded = drwExpanded;
    }

    /*
     * ==================== GETTERS & SETTERS ====================
     */

    /**
     * @return el listener de cambio de estado.
     */
    public OnCollapsedChangedListener getOnSelectedChangedListener() {
        return mOnCollapsedChangedListener;
    }

    /**
     * Asigna el listener del cambio de estado.
     *
     * @param onSelectedChangedListener
     */
    public void setOnSelectedChangedListener(
            OnCollapsedChangedListener onSelectedChangedListener) {
        // Setting the listener does not fire it; it only sees later changes.
        mOnCollapsedChangedListener = onSelectedChangedListener;
    }

    /**
     * Listener existente para el cambio de estado.
     */
    public interface OnCollapsedChangedListener {

        /**
         * Se ejecutará cuando el botón cambie de estado
         *
         * @param collapsed
         *            Indica si el boton está colapsado o no
         */
        public void onCollapsedChanged(boolean collapsed);
    }
}
