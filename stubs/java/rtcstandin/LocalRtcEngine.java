// Stand-in for the Agora RTC engine (io.agora.rtc.RtcEngine, served as full-sdk 3.4.0 but useless
// here: RtcEngine.create loads the SDK's native libraries, which don't run on this JVM). It keeps
// the engine calls the app makes (join/leave a channel, client role, mute the mic, playback
// volume, speakerphone, volume reports) and answers with the served IRtcEngineEventHandler
// callbacks, on the main thread. A join starts the audio device, which reports its route after
// the join as a device's engine does (the speakerphone, a broadcasting channel's default route).
// Engines of this process that join the same channel see each other (user joined/offline, remote
// mute); no audio flows, so every reported volume is 0.
// As the RTC service tells the app's backend of its channels' events, a leave is posted to the
// backend stand-in (turnip.backend.url, POST /rtc/events: eventType 104 a speaker left, 106 a
// listener left, with the channel's name and the uid).
package rtcstandin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRtcEngine {
    private static final Map<String, List<LocalRtcEngine>> CHANNELS = new HashMap<>();
    private static final int REMOTE_AUDIO_STATE_STOPPED = 0;
    private static final int REMOTE_AUDIO_STATE_DECODING = 2;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int AUDIO_ROUTE_EARPIECE = 1;
    private static final int AUDIO_ROUTE_SPEAKERPHONE = 3;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = 2;
    private boolean localAudioMuted;
    private int volumeIntervalMs;
    private long joinedAt;

    private LocalRtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static LocalRtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new LocalRtcEngine(handler);
    }

    /** Joins the channel as uid (0: one is chosen); the joined and the present members are told. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        synchronized (CHANNELS) {
            if (channel != null) return -17; // ERR_JOIN_CHANNEL_REJECTED: leave first
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + (int) (Math.random() * Integer.MAX_VALUE - 1);
            joinedAt = System.currentTimeMillis();
            List<LocalRtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            int joinedUid = uid;
            main.post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
            main.post(() -> handler.onAudioRouteChanged(AUDIO_ROUTE_SPEAKERPHONE));
            for (LocalRtcEngine other : members) {
                int otherUid = other.uid;
                boolean otherMuted = other.localAudioMuted;
                main.post(() -> {
                    handler.onUserJoined(otherUid, 0);
                    if (otherMuted) handler.onRemoteAudioStateChanged(otherUid, REMOTE_AUDIO_STATE_STOPPED, REASON_REMOTE_MUTED, 0);
                });
                other.main.post(() -> other.handler.onUserJoined(joinedUid, 0));
            }
            members.add(this);
        }
        scheduleVolumeReport();
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) return 0;
            List<LocalRtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(channel);
            int leftUid = uid;
            for (LocalRtcEngine other : members) other.main.post(() -> other.handler.onUserOffline(leftUid, USER_OFFLINE_QUIT));
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            stats.users = members.size() + 1;
            notifyBackend(role == 1 ? 104 : 106, channel, leftUid);
            channel = null;
            main.post(() -> handler.onLeaveChannel(stats));
        }
        return 0;
    }

    /** The channel event to the backend, off the caller's thread; a backend that is not there misses it. */
    private static void notifyBackend(int eventType, String channelName, int uid) {
        String server = System.getProperty("turnip.backend.url");
        if (server == null) return;
        com.google.gson.JsonObject payload = new com.google.gson.JsonObject();
        payload.addProperty("channelName", channelName);
        payload.addProperty("uid", uid);
        com.google.gson.JsonObject event = new com.google.gson.JsonObject();
        event.addProperty("eventType", eventType);
        event.add("payload", payload);
        Thread t = new Thread(() -> {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server + "/rtc/events").openConnection();
                c.setConnectTimeout(5_000);
                c.setReadTimeout(5_000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (java.io.OutputStream os = c.getOutputStream()) {
                    os.write(event.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                c.getResponseCode();
                c.disconnect();
            } catch (java.io.IOException ignored) {
                // the backend is gone
            }
        }, "rtc-events");
        t.setDaemon(true);
        t.start();
    }

    /** 1: broadcaster (speaks), 2: audience; with no audio flowing, the role changes only the leave's event type. */
    public int setClientRole(int role) {
        if (role != 1 && role != 2) return -2;
        this.role = role;
        return 0;
    }

    /** Stops or resumes sending the mic; the other members hear of it as a remote mute. */
    public int muteLocalAudioStream(boolean muted) {
        synchronized (CHANNELS) {
            boolean changed = muted != localAudioMuted;
            localAudioMuted = muted;
            if (channel == null || !changed) return 0;
            int me = uid;
            for (LocalRtcEngine other : CHANNELS.get(channel)) {
                if (other == this) continue;
                other.main.post(() -> other.handler.onRemoteAudioStateChanged(me,
                        muted ? REMOTE_AUDIO_STATE_STOPPED : REMOTE_AUDIO_STATE_DECODING,
                        muted ? REASON_REMOTE_MUTED : REASON_REMOTE_UNMUTED, 0));
            }
        }
        return 0;
    }

    /** 0 silences what the others say, 100 is as received, up to 400 (no audio flows here). */
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -2;
        return 0;
    }

    /** One member's playback volume, 0 (silent) to 100 (as received); no audio flows here. */
    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        if (volume < 0 || volume > 100) return -2;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        main.post(() -> handler.onAudioRouteChanged(enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE));
        return 0;
    }

    /** Reports every member's volume each interval ms while in a channel (interval <= 0: never). */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIntervalMs = interval;
        scheduleVolumeReport();
        return 0;
    }

    private void scheduleVolumeReport() {
        if (volumeIntervalMs <= 0) return;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<IRtcEngineEventHandler.AudioVolumeInfo> infos = new ArrayList<>();
                synchronized (CHANNELS) {
                    if (channel == null || volumeIntervalMs <= 0) return;
                    for (LocalRtcEngine member : CHANNELS.get(channel)) {
                        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                        info.uid = member == LocalRtcEngine.this ? 0 : member.uid;
                        info.volume = 0;
                        info.channelId = channel;
                        infos.add(info);
                    }
                }
                handler.onAudioVolumeIndication(infos.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), 0);
                main.postDelayed(this, volumeIntervalMs);
            }
        }, volumeIntervalMs);
    }
}
