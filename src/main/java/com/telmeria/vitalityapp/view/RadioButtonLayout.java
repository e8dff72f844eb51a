package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;

/**
 * Layout which has one and only one child selected at a time, persisting that selection internally, and broadcasting it to the consuming
 * delegate.
 */
public class RadioButtonLayout extends LinearLayout {
    private int selectedToggleableViewIndex = -1;
    private Delegate delegate;

    public RadioButtonLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Inject public RadioButtonLayout(final Context context) {
        this(context, null);
    }

    public RadioButtonLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void removeAllViews() {
        // The stored index points into the old children, so it is cleared along with them.
        selectedToggleableViewIndex = -1;
        super.removeAllViews();
    }

    /**
     * The child must implement ToggleableView, or its first click throws.
     */
    public void addSelectableView(View child, int id) {
        addView(child);
        setupSelectableChild(child, id);
    }

    public void setupWithDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private void setupSelectableChild(final View view, final int id) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous choice is toggled off first. Tapping the already chosen child
                // toggles it twice, which leaves it selected.
                if (selectedToggleableViewIndex != -1) {
                    View previousSelection = getChildAt(selectedToggleableViewIndex);
                    ((ToggleableView)previousSelection).toggleViewSelectedState();
                }

                ((ToggleableView)view).toggleViewSelectedState();
                selectedToggleableViewIndex = indexOfChild(view);

                // A delegate must be set through setupWithDelegate before any child is tapped.
                RadioButtonLayout.this.delegate.childWasSelected(id);
            }
        });
    }

    /** Delegate used to alter the setup, selection, and state of the radio button layout. */
    public interface Delegate {

        /**
         * Called when the child is selected.
         * @param id the id tied with the selected element.
         */
        void childWasSelected(final int id);
    }

    /**
     * View which is able to toggle a selected state.
     */
    public interface ToggleableView {

        /** Toggle the view from displaying the unselected or selected states. */
        void toggleViewSelectedState();
    }

}
