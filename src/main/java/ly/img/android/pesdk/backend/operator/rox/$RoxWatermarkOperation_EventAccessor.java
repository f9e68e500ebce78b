/*
 * Sends watermark setting events to a RoxWatermarkOperation. Alignment and inset both call
 * invalidatePosition, size calls invalidateImageSize, and image calls invalidateImageSource. All
 * four entries sit in the synchrony map, and the main-thread and worker-thread maps stay empty.
 * The init call itself invalidates nothing, so each of these invalidations comes from one of the
 * mapped events.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxWatermarkOperation}.
 */
public class $RoxWatermarkOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        // ALIGNMENT and INSET use different handler methods but both end in invalidatePosition,
        // while SIZE and IMAGE each have their own invalidation.
        synchronyCalls.put("WatermarkSettings.ALIGNMENT",$RoxWatermarkOperation_EventAccessor::invalidatePosition2);
        synchronyCalls.put("WatermarkSettings.IMAGE",$RoxWatermarkOperation_EventAccessor::invalidateImageSource2);
        synchronyCalls.put("WatermarkSettings.INSET",$RoxWatermarkOperation_EventAccessor::invalidatePositionOnInset);
        synchronyCalls.put("WatermarkSettings.SIZE",$RoxWatermarkOperation_EventAccessor::invalidateImageSize2);
        initCall = $RoxWatermarkOperation_EventAccessor::ignoreEvent;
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


    /**
     * Used as the init call. Beyond the cast, which throws ClassCastException for an object of
     * another type, it has no effect.
     */
    public static void ignoreEvent(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxWatermarkOperation myOperation = (RoxWatermarkOperation) myOwnOperation;
    }
    public static void invalidatePositionOnInset(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxWatermarkOperation) myOwnOperation).invalidatePosition();
    }
    public static void invalidatePosition2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxWatermarkOperation) myOwnOperation).invalidatePosition();
    }
    public static void invalidateImageSize2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxWatermarkOperation) myOwnOperation).invalidateImageSize();
    }
    public static void invalidateImageSource2(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxWatermarkOperation) myOwnOperation).invalidateImageSource();
    }

}
