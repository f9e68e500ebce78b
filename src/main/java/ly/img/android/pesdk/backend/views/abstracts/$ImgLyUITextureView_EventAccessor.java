/*
 * Connects the "EditorShowState.RESUME" event to ImgLyUITextureView. The synchronous map holds
 * that single entry, the main-thread and worker-thread maps stay empty, and initCall is returned
 * for the initial pass. onEditorResumeNow always calls the view's resume handler, while
 * onEditorResumeIfReady does so only when the caller reports an init call for RESUME.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

@SuppressWarnings("unused")
public class $ImgLyUITextureView_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<>();
    static {
        synchronyCalls.put("EditorShowState.RESUME", new LayerEventCall(22));
    }

    final private static HashMap<String, Call> mainThreadCalls = new HashMap<>();
    final private static HashMap<String, Call> workerThreadCalls = new HashMap<>();
    /**
     * Separate from the event maps; getInitCall returns this same static object from every
     * instance.
     */
    private static Call initCall = new EditorToolCall(21);

    /********************** Wrapper **********************/

    public static void onEditorResumeIfReady(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        onEditorResumeIfReadyBody(caller, object, isAsync);
    }

    public static void onEditorResumeNow(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        onEditorResumeNowBody(caller, object, isAsync);
    }

    private static void onEditorResumeNowBody(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        ((ImgLyUITextureView) object).onEditorResume$pesdk_backend_core_release();
    }

    /**
     * Used for the initial pass. If the caller has no pending "EditorShowState.RESUME" init call,
     * the view is cast but left untouched.
     */
    private static void onEditorResumeIfReadyBody(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
         {
            ImgLyUITextureView sticker = (ImgLyUITextureView) object;
            if (caller.hasInitCall("EditorShowState.RESUME")) {
                sticker.onEditorResume$pesdk_backend_core_release();
            }
        }
    }

    @Override
    @NonNull
    public Call getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        // Returns the static map itself, holding only the RESUME entry, not a copy.
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
