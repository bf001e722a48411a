/*
 * Stand-in for the unserved LiveEventBus (old 1.x API, LiveEventBus.get().with(key)): a process-wide
 * event bus keyed by name only, built on androidx MutableLiveData. Events may be posted from any
 * thread and are delivered on the main thread, each one in order, to observers that are at least
 * STARTED. Like a bus (and unlike plain LiveData), an observer does not receive an event that was
 * posted before it subscribed.
 */
package com.jeremyliao.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<Object>> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    /** The channel for {@code key}; one key may carry values of several types. */
    public synchronized Observable<Object> with(String key) {
        Observable<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Observable<>();
            channels.put(key, channel);
        }
        return channel;
    }

    /** Same channel as {@link #with(String)}, typed for the caller; the type is not part of the key. */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> with(String key, Class<T> type) {
        return (Observable<T>) (Observable<?>) with(key);
    }

    public static final class Observable<T> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final EventLiveData<T> liveData = new EventLiveData<>();

        Observable() {
        }

        /** Sends {@code value} to the current observers; callable from any thread. */
        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.setValue(value);
            } else {
                // Not postValue: that would merge events posted close together into the last one.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(value);
                    }
                });
            }
        }

        /** Observes events posted from now on, while {@code owner} is at least STARTED. */
        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
            final int subscribedAt = liveData.version;
            liveData.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    // An event older than the subscription (LiveData replays its last value) is skipped.
                    if (liveData.version > subscribedAt) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }

    private static final class EventLiveData<T> extends MutableLiveData<T> {
        /** Number of events set so far; only touched on the main thread. */
        int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }
    }
}
