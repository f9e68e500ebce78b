/*
 * Builds the fixed table that maps event names such as "UiStateMenu.ENTER_TOOL" to the Call
 * objects that handle them. The table has separate synchronous, main-thread and worker-thread
 * maps, plus one init call. Each Call is an indexed dispatcher, so the name-to-index pairing here
 * decides which switch branch runs.
 */
package app.clicks;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public final class EditorEventAccessor implements EventAccessorInterface {
	/**
	 * Initialized at its declaration, which runs before the static block fills it. Each getter
	 * returns the shared static map itself.
	 */
	public static final HashMap<String, EventAccessorInterface.Call> synchronyCalls = new HashMap<>();
	public static final HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
	public static final HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
	public static final MenuEventCall initCall;

	@Override
	@NonNull
	public final EventAccessorInterface.Call getInitCall() {
		return initCall;
	}

	@Override
	@NonNull
	public final Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
		return mainThreadCalls;
	}

	@Override
	@NonNull
	public final Map<String, Call> getSynchronyCalls() {
		return synchronyCalls;
	}

	@Override
	@NonNull
	public final Map<String, Call> getWorkerThreadCalls() {
		return workerThreadCalls;
	}

	static {
		// Example: "OverlaySettings.BACKDROP" maps to EditorActivityCall(0), whose case 0 calls
		// onBackdropSelected on the activity.
		synchronyCalls.put("OverlaySettings.BACKDROP", new EditorActivityCall(0));
		synchronyCalls.put("OverlaySettings.STATE_REVERTED", new OverlayEventCall(0));
		synchronyCalls.put("ProgressState.EXPORT_START", new LayerEventCall(0));
		synchronyCalls.put("UiStateMenu.ACCEPT_AND_LEAVE", new EditorToolCall(0));
		synchronyCalls.put("UiStateMenu.CANCEL_AND_LEAVE", new EditorMenuCall(0));
		synchronyCalls.put("UiStateMenu.CANCEL_CLICKED", new EditorActivityCall(1));
		synchronyCalls.put("UiStateMenu.CLOSE_CLICKED", new MenuEventCall(1));
		synchronyCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new OverlayEventCall(1));
		synchronyCalls.put("UiStateMenu.LEAVE_TOOL", new LayerEventCall(1));

		mainThreadCalls = new HashMap<>();
		// "UiStateMenu.ENTER_TOOL" maps to EditorToolCall(1), which calls onToolEntered only when
		// the flag is false.
		mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new EditorToolCall(1));

		// Left empty, so getWorkerThreadCalls returns a map with no entries.
		workerThreadCalls = new HashMap<>();

		initCall = new MenuEventCall(0);
	}
}
