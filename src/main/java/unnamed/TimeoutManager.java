/*
 * A lazily created singleton tracks one shown record (current) and one queued record (pending),
 * each holding its callback only weakly. Timeouts are delayed main-looper messages with what 0 and
 * the record as obj, so they can be removed per record. dismiss only calls onDismiss; the callback
 * must then call onDismissed, which clears current and promotes pending through onShow. Every
 * public state change takes the lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class TimeoutManager {

    interface Callback {
        void onShow();

        void onDismiss(int event);
    }

    static class TimeoutRecord {
        WeakReference<Callback> callbackRef;
        int duration;
        boolean paused;

        /**
         * A collected callback makes get() return null, so the record then matches nothing.
         */
        boolean matches(Callback instance) {
            return instance != null && callbackRef.get() == instance;
        }

    }

    private static TimeoutManager instance;

    static TimeoutManager getInstance() {
        if (instance == null) {
            instance = new TimeoutManager();
        }
        return instance;
    }

    private final Object lock = new Object();
    private final Handler handler;
    private TimeoutRecord current;
    private TimeoutRecord pending;

    private TimeoutManager() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        handleTimeout((TimeoutRecord) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Removes this record's queued timeout before notifying. If the callback was collected it does
     * nothing and returns false.
     */
    private boolean dismissRecord(TimeoutRecord record, int event) {
        Callback callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.onDismiss(event);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Promotes pending. If its callback was collected, current is left null rather than showing
     * nothing.
     */
    private void showNext() {
        if (this.pending != null) {
            current = this.pending;
            pending = null;
            Callback callback = this.current.callbackRef.get();
            if (callback != null) {
                callback.onShow();
            } else {
                current = null;
            }
        }
    }

    /**
     * Example: 4000 waits 4000 ms and -1 waits 1500. A duration of 0 or below -2 falls back to
     * 2750.
     */
    private void scheduleTimeout(TimeoutRecord record) {
        // -2: sem timeout ; -1: duracao curta ; > 0: duracao em milissegundos
        if (record.duration == -2) {
            return;
        }

        int delay = 2750;
        if (record.duration > 0) {
            delay = record.duration;
        } else if (record.duration == -1) {
            delay = 1500;
        }

        // Removing the queued message first keeps at most one timer per record.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay);
    }

    private boolean isCurrent(Callback callback) {
        return current != null && current.matches(callback);
    }

    private boolean isNext(Callback callback) {
        return pending != null && pending.matches(callback);
    }

    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current = null;
                if (this.pending != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * current and pending stay unchanged here; they are cleared when the callback reports back
     * through onDismissed.
     */
    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            final TimeoutRecord record;
            if (isCurrent(callback)) {
                record = current;
            } else if (isNext(callback)) {
                record = pending;
            } else {
                return;
            }
            dismissRecord(record, event);
        }
    }

    void handleTimeout(TimeoutRecord record) {
        synchronized (lock) {
            // A timeout for a record that is no longer current or pending is ignored.
            if (this.current == record || this.pending == record) {
                // evento 2: dispensado por timeout
                dismissRecord(record, 2);
            }
        }
    }

    /**
     * Restarts the full delay for the current record and does not check paused.
     */
    public void restoreTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            // The paused flag makes repeated calls harmless and lets resume reschedule only once.
            if (isCurrent(callback) && !this.current.paused) {
                current.paused = true;
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void resumeTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && this.current.paused) {
                current.paused = false;
                scheduleTimeout(current);
            }
        }
    }

    /**
     * A pending record also counts as showing.
     */
    public boolean isShowing(Callback callback) {
        boolean showing;
        synchronized (lock) {
            showing = isCurrent(callback) || isNext(callback);
        }
        return showing;
    }

}
