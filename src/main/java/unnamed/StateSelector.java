/*
 * Maps state sets to Animators. updateState picks the first entry whose states match, cancels
 * whatever is running and starts the new entry's animator, while a shared listener clears
 * runningAnimator when that animator ends. Entries are matched in the order addState added them.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.StateSet;

import java.util.ArrayList;

final class StateSelector {

    private final ArrayList<StateEntry> entries = new ArrayList<>();
    private StateEntry currentEntry = null;
    Animator runningAnimator = null;
    /**
     * The identity check stops an older animator's end, fired when it is cancelled, from clearing
     * a newer one.
     */
    private final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator who) {
            if (runningAnimator == who) {
                runningAnimator = null;
            }
        }
    };

    static final class StateEntry {
        final Animator animator;
        final int[] states;

        StateEntry(int[] states, Animator animator) {
            this.states = states;
            this.animator = animator;
        }
    }

    StateSelector() {
    }

    private void applyEntry(StateEntry entry) {
        this.runningAnimator = entry.animator;
        this.runningAnimator.start();
    }

    private void clearCurrent() {
        if (this.runningAnimator != null) {
            // cancel() stops values where they are, while the public cancel uses end(), which
            // jumps to final values.
            this.runningAnimator.cancel();
            this.runningAnimator = null;
        }
    }

    public void addState(int[] states, Animator animator) {
        StateEntry entry = new StateEntry(states, animator);
        animator.addListener(this.animationListener);
        this.entries.add(entry);
    }

    /**
     * currentEntry is kept, so a later updateState that matches the same entry does not restart
     * it.
     */
    public void cancel() {
        if (this.runningAnimator != null) {
            this.runningAnimator.end();
            this.runningAnimator = null;
        }
    }

    void updateState(int[] newState) {
        StateEntry changeToEntry = null;
        int entryCount = this.entries.size();
        for (int i = 0; i < entryCount; i++) {
            StateEntry entry = this.entries.get(i);
            if (StateSet.stateSetMatches(entry.states, newState)) {
                changeToEntry = entry;
                break;
            }
        }
        // No animator is restarted when the match is unchanged, and a null match leaves nothing
        // running.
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
