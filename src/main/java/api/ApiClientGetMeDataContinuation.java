package api;

import org.jetbrains.annotations.NotNull;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Continuation class for the {@code getMeData} suspend function in {@link ApiClient}.
 * 
 * <p>Resuming this continuation calls
 * {@link ApiClient#getMeData} again with this continuation.
 */
@SuppressWarnings("unchecked")
@DebugMetadata(c = "com.dravaro.network.remote.ApiClient", f = "ApiClient.kt", l = {597, 613, 614}, m = "getMeData")
public final class ApiClientGetMeDataContinuation extends ContinuationImpl {
    /**
     * Reference to the {@link ApiClient} instance that started this continuation.
     * 
     * <p>Used to resume the suspended function with the result.
     */
    public final ApiClient this$0;
    
    /** The result of the previous suspend call. */
    public Object result;
    
    /** Label indicating the current state of the continuation (for coroutine state machine). */
    public int label;
    
    /** Saved string state of the suspended call. */
    public String savedToken;
    
    /** Saved string state of the suspended call. */
    public String savedRoomId;
    
    /** Saved state of the suspended call. */
    public xt.h0_2 savedUser;
    
    /** Saved reference to the {@link ApiClient} instance. */
    public ApiClient savedApiClient;

    /**
     * Constructs a new continuation for the {@code getMeData} suspend function.
     * 
     * @param apiClient  Reference to the {@link ApiClient} instance that started this continuation
     * @param completion Continuation to resume once the call completes
     */
    public ApiClientGetMeDataContinuation(ApiClient apiClient, Continuation<? super ApiClientGetMeDataContinuation> completion) {
        // The completion is resumed with the final result of getMeData once the call finishes.
        super((Continuation) completion);
        this.this$0 = apiClient;
    }

    /**
     * Invokes the suspend function once the result is available.
     * 
     * <p>Stores the result, marks the label, and calls 
     * {@link ApiClient#getMeData} again.
     * 
     * @param result The result of the previous suspend call
     * @return The result of the suspended function
     */
    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        // Kept so getMeData can read the outcome of the step it was suspended on.
        this.result = result;
        // Setting the sign bit marks this as a resume, so getMeData reuses this object and its
        // saved fields instead of starting a fresh call. The low bits still hold the state label.
        this.label |= Integer.MIN_VALUE;
        // The arguments are null because the state needed to continue lives in the saved fields of
        // this continuation.
        return this.this$0.getMeData(null, null, null, this);
    }
}
