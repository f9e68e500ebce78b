/*
 * Dispatches one editor event to its handler, choosing the branch by the index fixed at
 * construction. Case 0 passes the overlay settings and overlay UI config state models to the photo
 * editor activity's onBackdropSelected. Every index from 3 upward, and any negative one, forwards
 * the event set, receiver and boolean flag unchanged to a static method of one of the library's
 * event accessor classes. EditorEventAccessor builds instances with indexes 0 and 1 and keys each
 * one by an event name.
 */
package app.clicks;

import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity;

import lifecycle.HelperUtil;
import ly.img.android.pesdk.backend.decoder.sound.$AudioSourcePlayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$FrameGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$OverlayGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$StickerGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$TextGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$LayerListSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$TransformSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.panels.$BrushToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$FrameOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$FrameToolPanel_EventAccessor;

public final class EditorActivityCall implements EventAccessorInterface.Call {
	/**
	 * Fixed for the instance's life, so one instance always reaches the same handler; 0 to 28 pick
	 * a named case, and anything else, such as 29 or -1, lands in default.
	 */
	public final int index;

	@Override
	public final void call(EventSetInterface esi, Object obj, boolean z) {
		switch (index) {
			case 0:
				CustomPhotoEditorActivity activity = (CustomPhotoEditorActivity) obj;
				// Both state models are fetched from the event set at call time, so the activity
				// gets the instances current when the event fires; nothing is cached here.
				activity.onBackdropSelected((OverlaySettings) esi.getStateModel(OverlaySettings.class), (UiConfigOverlay) esi.getStateModel(UiConfigOverlay.class));
				return;

			case 1:
				// The activity does no work for this event.
				CustomPhotoEditorActivity activity2 = (CustomPhotoEditorActivity) obj;
				return;

			case 2:
				HelperUtil helperUtil = (HelperUtil) obj;
				return;

			case 3:
				// From here on each case only forwards its three arguments, so renumbering or
				// reordering the cases changes which handler an existing index reaches.
				$AudioSourcePlayer_EventAccessor.c(esi, obj, z);
				return;

			case 4:
				$FrameGlLayer_EventAccessor.h(esi, obj, z);
				return;

			case 5:
				$FrameGlLayer_EventAccessor.c(esi, obj, z);
				return;

			case 6:
				$OverlayGlLayer_EventAccessor.e(esi, obj, z);
				return;

			case 7:
				$StickerGlLayer_EventAccessor.b(esi, obj, z);
				return;

			case 8:
				$TextGlLayer_EventAccessor.b(esi, obj, z);
				return;

			case 9:
				$GlLayerBase_EventAccessor.a(esi, obj, z);
				return;

			case 10:
				$EditorShowState_EventAccessor.f(esi, obj, z);
				return;

			case 11:
				$LayerListSettings_EventAccessor.a(esi, obj, z);
				return;

			case 12:
				$TransformSettings_EventAccessor.a(esi, obj, z);
				return;

			case 13:
				$VideoState_EventAccessor.g(esi, obj, z);
				return;

			case 14:
				$VideoState_EventAccessor.d(esi, obj, z);
				return;

			case 15:
				$RoxCropMaskOperation_EventAccessor.a(esi, obj, z);
				return;

			case 16:
				$RoxLayerCombineOperation_EventAccessor.a(esi, obj, z);
				return;

			case 17:
				$RoxLoadOperation_EventAccessor.a(esi, obj, z);
				return;

			case 18:
				$RoxVideoCompositionOperation_EventAccessor.b(esi, obj, z);
				return;

			case 19:
				$RoxVideoCompositionOperation_EventAccessor.m(esi, obj, z);
				return;

			case 20:
				$RoxWatermarkOperation_EventAccessor.e(esi, obj, z);
				return;

			case 21:
				$GlGround_EventAccessor.a(esi, obj, z);
				return;

			case 22:
				$GlGround_EventAccessor.c(esi, obj, z);
				return;

			case 23:
				$EditorActivity_EventAccessor.m(esi, obj, z);
				return;

			case 24:
				$EditorActivity_EventAccessor.j(esi, obj, z);
				return;

			case 25:
				$UiStateMenu_EventAccessor.c(esi, obj, z);
				return;

			case 26:
				$BrushToolPanel_EventAccessor.b(esi, obj, z);
				return;

			case 27:
				$BrushToolPanel_EventAccessor.h(esi, obj, z);
				return;

			case 28:
				$FrameOptionToolPanel_EventAccessor.g(esi, obj, z);
                // Nothing follows the switch, so break ends the call just as return does.
                break;

			default:
				// Reached for index 29 and for any value outside 0 to 28.
				$FrameToolPanel_EventAccessor.a(esi, obj, z);
				return;
		}
	}

	public EditorActivityCall(int index) {
		this.index = index;
	}
}
