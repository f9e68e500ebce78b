/*
 * Wires a RoxVideoCompositionOperation to save, playback, seek, source, resume and video-list
 * events. In the synchrony map, export start and done, seek start and stop, and video start and
 * stop all go to onAudioStateShouldChange, and export start also calls onVideoExportStarts.
 * LoadSettings.SOURCE goes to sourceChanged, and REQUEST_NEXT_FRAME goes to
 * onVideoExportRequestNextFrame. The worker-thread map handles export done a second time by
 * scheduling a delayed onVideoExportDone, and it also handles resume and video-list changes. The
 * init call runs sourceChanged only when the source event has an init call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxVideoCompositionOperation}.
 */
public class $RoxVideoCompositionOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        // EditorSaveState.EXPORT_DONE is also a key in workerThreadCalls below. Registering one
        // name in two maps gives that event two handlers, one per map.
        synchronyCalls.put("EditorSaveState.EXPORT_DONE",$RoxVideoCompositionOperation_EventAccessor::onAudioStateChangeOnExportDone);
        synchronyCalls.put("EditorSaveState.EXPORT_START",$RoxVideoCompositionOperation_EventAccessor::onVideoExportStarts);
        synchronyCalls.put("LoadSettings.SOURCE",$RoxVideoCompositionOperation_EventAccessor::onSourceChanged);
        synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME",$RoxVideoCompositionOperation_EventAccessor::onVideoExportRequestNextFrame2);
        synchronyCalls.put("VideoState.SEEK_START",$RoxVideoCompositionOperation_EventAccessor::onAudioStateChangeOnSeekStart);
        synchronyCalls.put("VideoState.SEEK_STOP",$RoxVideoCompositionOperation_EventAccessor::onAudioStateChangeOnSeekStop);
        synchronyCalls.put("VideoState.VIDEO_START",$RoxVideoCompositionOperation_EventAccessor::onAudioStateChangeOnVideoStart);
        synchronyCalls.put("VideoState.VIDEO_STOP",$RoxVideoCompositionOperation_EventAccessor::onAudioStateChangeOnVideoStop);
        // Paired with the synchrony entry of the same name above. This handler does not call
        // onVideoExportDone directly; it schedules it through setTimeOut.
        workerThreadCalls.put("EditorSaveState.EXPORT_DONE",$RoxVideoCompositionOperation_EventAccessor::setExportTimeOut);
        workerThreadCalls.put("EditorShowState.RESUME",$RoxVideoCompositionOperation_EventAccessor::onResumeEditor2);
        workerThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED",$RoxVideoCompositionOperation_EventAccessor::onVideoReorder2);
        initCall = $RoxVideoCompositionOperation_EventAccessor::sourceChangedIfLoaded;
    }

    @Override
    @NonNull
    public Call getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }


    public static void onSourceChanged(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).sourceChanged();
    }
    public static void onVideoReorder2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onVideoReorder();
    }
    public static void onAudioStateChangeOnExportDone(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onAudioStateShouldChange();
    }
    public static void onResumeEditor2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onResumeEditor();
    }
    public static void onAudioStateChangeOnSeekStop(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onAudioStateShouldChange();
    }
    public static void onVideoExportRequestNextFrame2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onVideoExportRequestNextFrame();
    }
    /**
     * Has the two-argument TimeOutCallback shape, without isInitializer, so it can be handed to
     * setTimeOut; it is reached through the onVideoExportDone field below.
     */
    public static void onVideoExportDone2(EventSetInterface myOwnEventSet, Object myOwnOperation) {
        ((RoxVideoCompositionOperation) myOwnOperation).onVideoExportDone();
    }
    /**
     * Built once as a static constant, so each setTimeOut call passes the same callback object.
     */
    private static final EventSetInterface.TimeOutCallback onVideoExportDone = $RoxVideoCompositionOperation_EventAccessor::onVideoExportDone2;
    public static void onAudioStateChangeOnVideoStop(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onAudioStateShouldChange();
    }
    public static void onAudioStateChangeOnVideoStart(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onAudioStateShouldChange();
    }
    /**
     * Passes 1000 as the timeout value, the operation as the target and onVideoExportDone as the
     * callback. The export-done work runs when the event set fires the timeout, not in this
     * method.
     */
    public static void setExportTimeOut(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxVideoCompositionOperation myOperation = (RoxVideoCompositionOperation) myOwnOperation;
        myOwnEventSet.setTimeOut(1000,myOperation,onVideoExportDone);
    }
    /**
     * The audio state is updated first, and only then is the operation told that the export has
     * started.
     */
    public static void onVideoExportStarts(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxVideoCompositionOperation myOperation = (RoxVideoCompositionOperation) myOwnOperation;
        myOperation.onAudioStateShouldChange();
        myOperation.onVideoExportStarts();
    }
    /**
     * Init call that calls sourceChanged only if the event set reports an init call for
     * LoadSettings.SOURCE, the one mapped event that triggers it. The other events have no
     * init-time effect through this method.
     */
    public static void sourceChangedIfLoaded(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxVideoCompositionOperation myOperation = (RoxVideoCompositionOperation) myOwnOperation;
        if(myOwnEventSet.hasInitCall("LoadSettings.SOURCE")) {
            myOperation.sourceChanged();
        }
    }
    public static void onAudioStateChangeOnSeekStart(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxVideoCompositionOperation) myOwnOperation).onAudioStateShouldChange();
    }

}
