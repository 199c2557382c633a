/*
 * Fans room events out to a list of ITICEventListener observers and implements that interface
 * itself, so a caller can treat it as a single listener. Observers are held through
 * WeakReferences. An observer that is not referenced elsewhere can be collected and then silently
 * stops receiving events. Each dispatch method iterates over a snapshot of the list, so observers
 * may add or remove themselves during a callback. Such changes take effect from the next event.
 */
package com.zallazo.liveroom.core.observer;

import android.util.Log;

import com.zallazo.liveroom.core.listener.ITICEventListener;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class TICEventObservable implements ITICEventListener {
    private static final String TIC_LOG = "ONLYLIVEROOM--";

    /**
     * Entries whose referent has been collected stay in the list; every method here skips them by
     * checking get() for null.
     */
    protected LinkedList<WeakReference<ITICEventListener>> listObservers = new LinkedList<>();

    /**
     * Ignores a listener already registered, judged by equals, so adding the same instance twice
     * still yields one callback per event.
     */
    public void addObserver(ITICEventListener l) {
        for (Iterator<WeakReference<ITICEventListener>> it = listObservers.iterator(); it.hasNext(); ) {
            ITICEventListener resListener = it.next().get();
            if (resListener != null && resListener.equals(l)) {
                return;
            }
        }
        WeakReference<ITICEventListener> rListener = new WeakReference<>(l);
        listObservers.add(rListener);
    }

    /**
     * Removes only the first live entry equal to l and returns; an unknown or already collected
     * listener leaves the list unchanged.
     */
    public void removeObserver(ITICEventListener l) {
        if (listObservers.isEmpty())
            return;
        for (Iterator<WeakReference<ITICEventListener>> it = listObservers.iterator(); it.hasNext(); ) {
            WeakReference<ITICEventListener> weakListener = it.next();
            ITICEventListener listener = weakListener.get();
            if (listener != null && listener.equals(l)) {
                it.remove();
                return;
            }
        }
    }


    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        Log.d(TIC_LOG, "TICEventObservable onTICUserVideoAvailable...");
        // Snapshot of the list: an observer that calls addObserver or removeObserver inside its
        // callback changes listObservers, not this copy, so iteration does not fail.
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            Log.d(TIC_LOG, "TICEventObservable onTICUserVideoAvailable has next...");
            WeakReference<ITICEventListener> rListener = iterator.next();
            // Null means the observer was garbage-collected; it is skipped.
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                Log.d(TIC_LOG, "TICEventObservable onTICUserVideoAvailable has next call...");
                listener.onTICUserVideoAvailable(userId, available);
            }
        }
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        // Same snapshot-and-skip-null pattern as onTICUserVideoAvailable, without the logging.
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                listener.onTICUserSubStreamAvailable(userId, available);
            }
        }
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                listener.onTICUserAudioAvailable(userId, available);
            }
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int currentCount, int totalCount) {
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                // All observers receive identical progress values; with three observers and 2 of 5
                // tests done, each gets (result, 2, 5).
                listener.onSpeedTest(result, currentCount, totalCount);
            }
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                // The same userVolumes list is passed to every observer, so a change made by one
                // observer is seen by the observers after it.
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }
    }

    @Override
    public void onTICMemberJoin(String userId) {
        Log.d(TIC_LOG, "TICEventObservable onTICMemberJoin...");
        // Observers are notified in registration order, because the copy keeps the LinkedList
        // order.
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                listener.onTICMemberJoin(userId);
            }
        }
    }

    @Override
    public void onTICMemberQuit(String userId) {
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                listener.onTICMemberQuit(userId);
            }
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LinkedList<WeakReference<ITICEventListener>> listCopy = new LinkedList<>(listObservers);
        for (Iterator<WeakReference<ITICEventListener>> iterator = listCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<ITICEventListener> rListener = iterator.next();
            ITICEventListener listener = rListener.get();
            if (listener != null) {
                // Called only for the non-zero reasons that TRTCCloudListenerImpl forwards.
                listener.onExitRoom(reason);
            }
        }
    }
}
