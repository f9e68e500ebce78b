/*
 * Connects a VideoTrimToolPanel to video, trim and load events, all dispatched on the main thread.
 * Start and stop events lead to updatePlayState; presentation time, trim start and trim end lead
 * to updateTimeViews; source info leads to onSourceInfoAvailable. Each public invoke method
 * forwards to a private one that casts the target to the panel and ignores the event set and the
 * flag. The init call replays the play-state and time-view reactions on the main thread when
 * hasInitCall reports one of their events; source info is not part of that replay.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * See: {@link EventAccessorInterface}
 */
public class $VideoTrimToolPanel_EventAccessor implements EventAccessorInterface {

    public static void invokeSourceInfoAvailableCall(EventSetInterface e, Object p, boolean r) {
      sourceInfoAvailableCall(e, p, r);
    }

    /**
     * Reacts to LoadState.SOURCE_INFO; this path is reached only through the live main-thread
     * event.
     */
    private static void sourceInfoAvailableCall(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).onSourceInfoAvailable();
    }

    public static void invokePlayStateCall2(EventSetInterface e, Object p, boolean r) {
      playStateCall2(e, p, r);
    }

    /**
     * Two play-state methods exist for the two events, video start and stop, and both call
     * updatePlayState.
     */
    private static void playStateCall2(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).updatePlayState();
    }

    public static void invokeTimeViewsCall2(EventSetInterface e, Object p, boolean r) {
      timeViewsCall2(e, p, r);
    }

    /**
     * Three time-view methods cover presentation time, trim start and trim end, and all end in
     * updateTimeViews.
     */
    private static void timeViewsCall2(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).updateTimeViews();
    }

    public static void invokeTimeViewsCall1(EventSetInterface e, Object p, boolean r) {
      timeViewsCall1(e, p, r);
    }

    private static void timeViewsCall1(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).updateTimeViews();
    }

    public static void invokePlayStateCall1(EventSetInterface e, Object p, boolean r) {
      playStateCall1(e, p, r);
    }

    private static void playStateCall1(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).updatePlayState();
    }

    public static void invokeRunInitCalls(EventSetInterface e, Object p, boolean r) {
      runInitCalls(e, p, r);
    }

    private static void runInitCalls(EventSetInterface e, Object p, boolean r) {
      final VideoTrimToolPanel panel = (VideoTrimToolPanel) p;
      // Start and stop share one check, so at most one updatePlayState is posted even if both are
      // pending.
      if(e.hasInitCall("VideoState.VIDEO_START") || e.hasInitCall("VideoState.VIDEO_STOP")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.updatePlayState();
          }
        });
      }
      // Any of the three time-related events posts a single updateTimeViews.
      if(e.hasInitCall("VideoState.PRESENTATION_TIME") || e.hasInitCall("TrimSettings.START_TIME") || e.hasInitCall("TrimSettings.END_TIME")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.updateTimeViews();
          }
        });
      }
    }

    public static void invokeTimeViewsCall3(EventSetInterface e, Object p, boolean r) {
      timeViewsCall3(e, p, r);
    }

    private static void timeViewsCall3(EventSetInterface e, Object p, boolean r) {
      ((VideoTrimToolPanel) p).updateTimeViews();
    }

    /**
     * Only the main-thread map is filled, so the synchronous and worker-thread maps stay empty.
     */
    private static final HashMap<String, Call> synchronyCalls = new HashMap<>();

    private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();

    private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();

    private static Call initCall = new ToolPanelEventCallH(4);

    static {
      // Event names mapped to their main-thread calls; the five video and trim names also appear
      // in runInitCalls.
      mainThreadCalls.put("LoadState.SOURCE_INFO", new ToolPanelEventCallH(3));
      mainThreadCalls.put("TrimSettings.END_TIME", new ToolPanelEventCallG(7));
      mainThreadCalls.put("TrimSettings.START_TIME", new ToolPanelEventCallD(9));
      mainThreadCalls.put("VideoState.PRESENTATION_TIME", new EventCallDispatcher(8));
      mainThreadCalls.put("VideoState.VIDEO_START", new ToolPanelEventCallE(8));
      mainThreadCalls.put("VideoState.VIDEO_STOP", new ToolPanelEventCallF(8));
    }

    /**
     * The getters return the shared static maps themselves.
     */
    @Override @NonNull public Call getInitCall() {
      return initCall;
    }

    @Override @NonNull public Map<String, Call> getSynchronyCalls() {
      return synchronyCalls;
    }

    @Override @NonNull public Map<String, Call> getMainThreadCalls() {
      return mainThreadCalls;
    }

    @Override @NonNull public Map<String, Call> getWorkerThreadCalls() {
      return workerThreadCalls;
    }
}
