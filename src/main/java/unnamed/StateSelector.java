package unnamed;

import android.util.StateSet;

import java.util.ArrayList;

/**
 * Runs the animator of the first registered entry whose state set matches the new state.
 */
final class StateSelector {

    private final ArrayList<StateEntry> entries = new ArrayList<>();
    private StateEntry currentEntry = null;
    StateAnimator drawable = null;
    /**
     * Forgets an animator that finishes by itself, so later calls do not cancel or end it again.
     */
    private final StateAnimator.Listener drawableListener = new StateAnimator.ListenerAdapter() {
        @Override
        public void onAnimationEnd(StateAnimator who) {
            if (drawable == who) {
                drawable = null;
            }
        }
    };

    static final class StateEntry {
        final StateAnimator entryDrawable;
        final int[] states;

        StateEntry(int[] states, StateAnimator entryDrawable) {
            this.states = states;
            this.entryDrawable = entryDrawable;
        }
    }

    StateSelector() {
    }

    private void applyEntry(StateEntry entry) {
        this.drawable = entry.entryDrawable;
        this.drawable.start();
    }

    private void clearCurrent() {
        if (this.drawable != null) {
            this.drawable.cancel();
            this.drawable = null;
        }
    }

    public void addState(int[] states, StateAnimator drawable) {
        StateEntry entry = new StateEntry(states, drawable);
        drawable.addListener(this.drawableListener);
        this.entries.add(entry);
    }

    public void cancel() {
        if (this.drawable != null) {
            this.drawable.end();
            this.drawable = null;
        }
    }

    void updateState(int[] newState) {
        StateEntry changeToEntry = null;
        int entryCount = this.entries.size();
        // Entries are checked in the order they were added, so an earlier entry takes priority.
        for (int i = 0; i < entryCount; i++) {
            StateEntry entry = this.entries.get(i);
            if (StateSet.stateSetMatches(entry.states, newState)) {
                changeToEntry = entry;
                break;
            }
        }
        // If the same entry still matches, its running animator is left alone. If nothing matches,
        // the current one is stopped and none is started.
        if (changeToEntry != this.currentEntry) {
            if (this.currentEntry != null) {
                clearCurrent();
            }
            this.currentEntry = changeToEntry;
            if (changeToEntry != null) {
                applyEntry(changeToEntry);
            }
        }
    }
}
