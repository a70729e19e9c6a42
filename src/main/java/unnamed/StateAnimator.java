package unnamed;

/**
 * Animator run by StateSelector for a matching state set.
 */
public interface StateAnimator {

    void start();

    void cancel();

    void end();

    void addListener(Listener listener);

    interface Listener {
        void onAnimationEnd(StateAnimator who);
    }

    class ListenerAdapter implements Listener {
        @Override
        public void onAnimationEnd(StateAnimator who) {
        }
    }
}
