/*
 * Hooks a RoxLoadOperation to a single state event. EditorShowState.IMAGE_RECT is placed in the
 * worker-thread map rather than the synchrony map and triggers uploadImageToTexture. In this
 * accessor the init call does nothing and the synchrony and main-thread maps are empty, so the
 * upload is reached only through that event.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxLoadOperation}.
 */
public class $RoxLoadOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        workerThreadCalls.put("EditorShowState.IMAGE_RECT",$RoxLoadOperation_EventAccessor::uploadImage);
        initCall = $RoxLoadOperation_EventAccessor::ignoreEvent;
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


    public static void uploadImage(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxLoadOperation myOperation = (RoxLoadOperation) myOwnOperation;
        // Skips the upload when the call comes with isInitializer set, so only an actual
        // IMAGE_RECT event uploads the image.
        if(isInitializer) return;
        myOperation.uploadImageToTexture();
    }
    /**
     * Used as the init call. Its only effect is the cast, which throws ClassCastException if the
     * object is not a RoxLoadOperation.
     */
    public static void ignoreEvent(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxLoadOperation myOperation = (RoxLoadOperation) myOwnOperation;
    }

}
