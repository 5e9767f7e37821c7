/*
 * A drawable that shows one child at a time, picking the first child whose state spec in
 * SelectorState.stateSets matches the drawable's current state. SelectorState keeps these
 * per-child spec arrays next to the container state. Building a drawable from a state copies that
 * state and then selects a child right away. Drawables built from one SelectorState share its
 * stateSets array until mutate gives a drawable its own copies.
 */
package app.drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class SelectorDrawable extends ContainerDrawable {

    public SelectorState	constantState;
    public boolean mutated;

    public SelectorDrawable() {}

    public SelectorDrawable(SelectorState state, Resources res) {
        super();
        setConstantState(new SelectorState(state, this, res));
        onStateChange(getState());
    }

    @Override
    public void setConstantState(ContainerState state) {
        containerState = state;
        // Re-resolve the currently selected child from the new state
        int curIndex = this.curIndex;
        if (curIndex >= 0) {
            Drawable drawable = state.getChild(curIndex);
            currentDrawable = drawable;
            if (drawable != null) {
                initializeDrawableForDisplay(drawable);
            }
        }
        lastDrawable = null;
        if (state instanceof  SelectorState){
            constantState = (SelectorState) state;
        }
    }

    @Override
    public ContainerState createConstantState() {
        return newConstantState();
    }

    /**
     * The copy shares this drawable's stateSets array, because the SelectorState constructor takes
     * orig's reference rather than copying it.
     */
    public SelectorState newConstantState() {
        return new SelectorState(constantState, this, null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public final void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        onStateChange(getState());
    }

    @Override
    public Drawable mutate() {
        // The mutated flag makes the stateSets deep copy happen once per drawable; later calls
        // return this unchanged.
        if (!mutated) {
            super.mutate();
            constantState.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        // If no child's spec matches, the lookup is repeated with the empty wildcard set, which
        // only specs with no positive states can match.
        int idx = constantState.indexOfStateSet(stateSet);
        if (idx < 0) {
            idx = constantState.indexOfStateSet(StateSet.WILD_CARD);
        }
        // selectDrawable is called even when idx is still -1.
        return selectDrawable(idx) || changed;
    }

    public static class SelectorState extends ContainerState {
        public int[][]			stateSets;

        public SelectorState(SelectorState orig, SelectorDrawable owner, Resources res) {
            super(orig, owner, res);
            if (orig != null) {
                this.stateSets = orig.stateSets;
            } else {
                this.stateSets = new int[this.children.length][];
            }
        }

        /**
         * Example: with specs {pressed} and {}, the state {pressed, enabled} gives 0, while
         * {enabled} alone gives 1, because an empty spec has nothing to fail. Only the first
         * childCount entries are checked.
         */
        public final int indexOfStateSet(int[] stateSet) {
            int[][] stateSets = this.stateSets;
            int N = this.childCount;
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void mutate() {
            int[][] ss = stateSets;
            int[][] nss = new int[ss.length][];
            for (int i = ss.length - 1; i >= 0; --i) {
                nss[i] = stateSets[i] != null ? stateSets[i].clone() : null;
            }
            stateSets = nss;
        }

        @Override
        public Drawable newDrawable() {
            return new SelectorDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new SelectorDrawable(this, res);
        }
    }
}
