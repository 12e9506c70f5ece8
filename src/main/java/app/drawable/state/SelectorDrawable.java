/*
 * Builds a state-list drawable from one setter per view state and remembers each image it
 * registers so the image can be read back. Every setter routes through the overridden addState,
 * which passes the pair to the platform list and also records it in a map keyed by one of the
 * shared state arrays. Each getter looks up that same array. The platform picks the first entry
 * whose states match, so setters should be called in priority order with the default last.
 */
package app.drawable.state;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;

public class SelectorDrawable extends StateListDrawable {

    // -------------------------------------------------------------------------
    // Public static variables
    // -------------------------------------------------------------------------
    public static final int[] PRESSED_STATES = new int[]{
        android.R.attr.state_pressed
    };
    /**
     * An empty set matches every view state, so an entry added with it shadows any state added
     * after it.
     */
    public static final int[] EMPTY_STATES = new int[0];
    public static final int[] CHECKED_STATES = new int[]{
        android.R.attr.state_checked
    };
    /**
     * The negated attribute matches when the view is not enabled.
     */
    public static final int[] DISABLED_STATES = new int[]{
        -android.R.attr.state_enabled
    };
    public static final int[] FOCUSED_STATES = new int[]{
        android.R.attr.state_focused
    };
    public static final int[] SELECTED_STATES = new int[]{
        android.R.attr.state_selected
    };
    // -------------------------------------------------------------------------
    // Public variables
    // -------------------------------------------------------------------------
    // Keyed by the state array instances above, so lookups rely on identity
    public final HashMap<int[], Drawable> stateDrawables =
            new HashMap<>();

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------
    public void setCheckedDrawable(final Drawable checkedDrawable) {
        this.addState(CHECKED_STATES, checkedDrawable);
    }

    /**
     * The superclass keeps every registration in order, while the map keeps only the latest
     * non-null drawable per array, so a second call with the same array changes what the getter
     * returns.
     */
    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);
        // A null drawable is left out of the map, so the getter keeps returning any earlier
        // drawable or null.
        if (drawable == null) {
            return;
        }
        this.stateDrawables.put(stateSet, drawable);
    }

    public void setDefaultDrawable(final Drawable normalDrawable) {
        this.addState(SelectorDrawable.EMPTY_STATES, normalDrawable);
    }

    public void setDisabledDrawable(final Drawable disabledDrawable) {
        this.addState(SelectorDrawable.DISABLED_STATES, disabledDrawable);
    }

    public void setFocusedDrawable(final Drawable focusedDrawable) {
        this.addState(FOCUSED_STATES, focusedDrawable);
    }

    public void setPressedDrawable(final Drawable pressedDrawable) {
        this.addState(PRESSED_STATES, pressedDrawable);
    }

    public void setSelectedDrawable(final Drawable selectedDrawable) {
        this.addState(SELECTED_STATES, selectedDrawable);
    }

    // -- Getters ----------------------------------------------------------
    public Drawable getCheckedDrawable() {
        // Returns null until setCheckedDrawable has been called with a non-null drawable.
        return (this.stateDrawables.get(CHECKED_STATES));
    }

    public Drawable getDefaultDrawable() {
        return (this.stateDrawables.get(SelectorDrawable.EMPTY_STATES));
    }

    public Drawable getDisabledDrawable() {
        return (this.stateDrawables.get(SelectorDrawable.DISABLED_STATES));
    }

    public Drawable getFocusedDrawable() {
        return (this.stateDrawables.get(SelectorDrawable.FOCUSED_STATES));
    }

    public Drawable getPressedDrawable() {
        return (this.stateDrawables.get(SelectorDrawable.PRESSED_STATES));
    }

    public Drawable getSelectedDrawable() {
        return (this.stateDrawables.get(SelectorDrawable.SELECTED_STATES));
    }
}
