/*
 * Fans Agora RTC engine callbacks out to every RtcEventListener in the public listeners list, in
 * list order. Each override loops over the list the same way and forwards a trimmed set of
 * arguments. Several listener methods get no arguments at all, so those listeners learn only that
 * the event occurred and must query any details elsewhere.
 */
package app.rtc2;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public final class RtcEventDispatcher extends IRtcEngineEventHandler {

    /**
     * Listeners must not be added or removed from inside a callback, because the for-each loops
     * use the ArrayList iterator, which throws ConcurrentModificationException on such changes.
     */
    public final ArrayList<RtcEventListener> listeners = new ArrayList<>();

    @Override
    public final void onAudioRouteChanged(int routing) {
        for (RtcEventListener listener: listeners) {
            // The routing value is dropped here.
            listener.onAudioRouteChanged();
        }
    }

    @Override
    public final void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        for (RtcEventListener listener: listeners) {
            // totalVolume is not forwarded; only the per-speaker array reaches listeners.
            listener.onAudioVolumeIndication(speakers);
        }
    }

    @Override
    public final void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (RtcEventListener listener: listeners) {
            // The local uid is dropped; listeners get only the channel name and the elapsed time.
            listener.onJoinChannelSuccess(channel,elapsed );
        }
    }

    @Override
    public final void onLastmileProbeResult(LastmileProbeResult result) {
        for (RtcEventListener listener: listeners) {
            listener.onLastmileProbeResult();
        }
    }

    @Override
    public final void onLastmileQuality(int quality) {
        for (RtcEventListener listener: listeners) {
            listener.onLastmileQuality();
        }
    }

    @Override
    public final void onLeaveChannel(RtcStats stats) {
        for (RtcEventListener listener: listeners) {
            // The stats object is passed through as is, unlike onRtcStats, which forwards nothing.
            listener.onLeaveChannel(stats);
        }
    }

    @Override
    public final void onLocalAudioStateChanged(int state, int error) {
        for (RtcEventListener listener: listeners) {
            listener.onLocalAudioStateChanged(state, error);
        }
    }

    @Override
    public final void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (RtcEventListener listener: listeners) {
            listener.onNetworkQuality();
        }
    }

    @Override
    public final void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        for (RtcEventListener listener: listeners) {
            // elapsed is dropped, while uid, state and reason pass through unchanged.
            listener.onRemoteAudioStateChanged(uid, state, reason);
        }
    }

    @Override
    public final void onRemoteAudioStats(RemoteAudioStats stats) {
        for (RtcEventListener listener: listeners) {
            listener.onRemoteAudioStats();
        }
    }

    @Override
    public final void onRtcStats(RtcStats stats) {
        for (RtcEventListener listener: listeners) {
            listener.onRtcStats();
        }
    }

    @Override
    public final void onUserJoined(int uid, int elapsed) {
        for (RtcEventListener listener: listeners) {
            listener.onUserJoined(uid,elapsed);
        }
    }

    @Override
    public final void onUserOffline(int uid, int reason) {
        for (RtcEventListener listener: listeners) {
            // Both the uid and the offline reason pass through unchanged.
            listener.onUserOffline(uid, reason);
        }
    }
}
