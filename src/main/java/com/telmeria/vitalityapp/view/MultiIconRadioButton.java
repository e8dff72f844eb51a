/*
 * Radio button whose button image is assembled from two drawables that arrive separately, one for
 * the checked state and one for the enabled state. Each of the two targets is made with this
 * button as its delegate and a state attribute. drawableLoaded files an incoming drawable under
 * that attribute and, once both are present, installs a StateListDrawable built from them.
 */
package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.telmeria.vitalityapp.StateDrawableTarget;
import com.squareup.picasso.Target;

/**
 * RadioButton that will select different icons based upon whether the radioButton is checked.
 */
public class MultiIconRadioButton extends RadioButton implements StateDrawableTarget.Delegate {

    private final Resources resources;
    /**
     * Both stay null until their drawables arrive; the button image is replaced only once both are
     * set.
     */
    private Drawable selectedDrawable, unselectedDrawable;
    private Target selectedIconTarget;
    private Target unSelectedIconTarget;

    public MultiIconRadioButton(Context context) {
        this(context, null);
    }

    public MultiIconRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MultiIconRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        unSelectedIconTarget = new StateDrawableTarget(resources, android.R.attr.state_enabled, this);
        selectedIconTarget = new StateDrawableTarget(resources, android.R.attr.state_checked, this);
    }

    public Target getUnselectedIconTarget() {
        return unSelectedIconTarget;
    }

    public Target getSelectedIconTarget() {
        return selectedIconTarget;
    }

    @Override
    public void drawableLoaded(Drawable drawable, int state) {
        // A state other than these two is ignored, though the completeness check still runs.
        if (android.R.attr.state_checked == state) {
            selectedDrawable = drawable;
        } else if (android.R.attr.state_enabled == state) {
            unselectedDrawable = drawable;
        }

        if (bothDrawablesLoaded()) {
            createAndSetDrawable();
        }
    }

    private void createAndSetDrawable() {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The checked entry is added first because StateListDrawable uses the first matching
        // entry, and a checked button is normally also enabled.
        int[] selectedStates = { android.R.attr.state_checked };
        stateDrawable.addState(selectedStates, selectedDrawable);
        int[] unselectedStates = { android.R.attr.state_enabled };
        stateDrawable.addState(unselectedStates, unselectedDrawable);
        setButtonDrawable(stateDrawable);
    }

    public boolean bothDrawablesLoaded() {
        return selectedDrawable != null && unselectedDrawable != null;
    }

}
