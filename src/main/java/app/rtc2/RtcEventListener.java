/*
 * Listener side of RtcEventDispatcher: one method for each forwarded engine event, with parameters
 * cut down to what the dispatcher passes on.
 */
package app.rtc2;

import io.agora.rtc.IRtcEngineEventHandler;

public interface RtcEventListener {

    void onAudioRouteChanged();

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers);

    /**
     * The uid of the join is not supplied, only the channel and the elapsed time.
     */
    void onJoinChannelSuccess(String channel, int elapsed);

    void onLastmileProbeResult();

    void onLastmileQuality();

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onLocalAudioStateChanged(int state, int error);

    void onNetworkQuality();

    void onRemoteAudioStateChanged(int uid, int state, int reason);

    void onRemoteAudioStats();

    void onRtcStats();

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);
}
