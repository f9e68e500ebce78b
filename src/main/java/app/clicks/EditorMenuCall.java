/*
 * Dispatches one editor event by the index fixed at construction, with its own set of handlers.
 * Case 0 only casts its receiver to the photo editor activity, and case 1 calls onResumeEvent on a
 * HelperUtil receiver. Every other index, negatives included, forwards the event set, receiver and
 * flag to a static method of a library event accessor class. EditorEventAccessor registers index 0
 * for "UiStateMenu.CANCEL_AND_LEAVE".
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
import ly.img.android.pesdk.backend.model.state.$SmartStickerConfig_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor;
import ly.img.android.pesdk.backend.operator.preview.$GlFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.panels.$BrushToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$FrameOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;

public final class EditorMenuCall implements EventAccessorInterface.Call {
	/**
	 * Chooses the branch: 0 to 28 select named cases, and any other value, such as 29 or -5, takes
	 * the default.
	 */
	public final int index;

	@Override
	public final void call(EventSetInterface esi, Object obj, boolean z) {
		switch (this.index) {
			case 0:
				// The activity does no work for this event.
				CustomPhotoEditorActivity activity = (CustomPhotoEditorActivity) obj;
				return;

			case 1:
				HelperUtil helperUtil = (HelperUtil) obj;
				// onResumeEvent runs only when the flag is false; when it is true, the call
				// returns having done nothing.
				if (!z) {
					helperUtil.onResumeEvent();
				}
				return;

			case 2:
				// The remaining cases pass all three arguments through unchanged, so renumbering
				// them changes which handler an existing index reaches.
				$AudioSourcePlayer_EventAccessor.b(esi, obj, z);
				return;

			case 3:
				$FrameGlLayer_EventAccessor.g(esi, obj, z);
				return;

			case 4:
				$OverlayGlLayer_EventAccessor.d(esi, obj, z);
				return;

			case 5:
				$StickerGlLayer_EventAccessor.a(esi, obj, z);
				return;

			case 6:
				$TextGlLayer_EventAccessor.c(esi, obj, z);
				return;

			case 7:
				$GlLayerBase_EventAccessor.b(esi, obj, z);
				return;

			case 8:
				$EditorShowState_EventAccessor.g(esi, obj, z);
				return;

			case 9:
				$LayerListSettings_EventAccessor.b(esi, obj, z);
				return;

			case 10:
				$SmartStickerConfig_EventAccessor.b(esi, obj, z);
				return;

			case 11:
				$VideoState_EventAccessor.h(esi, obj, z);
				return;

			case 12:
				$VideoState_EventAccessor.f(esi, obj, z);
				return;

			case 13:
				$GlFilterOperation_EventAccessor.c(esi, obj, z);
				return;

			case 14:
				$RoxFilterOperation_EventAccessor.a(esi, obj, z);
				return;

			case 15:
				$RoxLayerCombineOperation_EventAccessor.d(esi, obj, z);
				return;

			case 16:
				$RoxVideoCompositionOperation_EventAccessor.d(esi, obj, z);
				return;

			case 17:
				$RoxVideoCompositionOperation_EventAccessor.f(esi, obj, z);
				return;

			case 18:
				$RoxWatermarkOperation_EventAccessor.c(esi, obj, z);
				return;

			case 19:
				$GlGround_EventAccessor.n(esi, obj, z);
				return;

			case 20:
				$GlGround_EventAccessor.b(esi, obj, z);
				return;

			case 21:
				$EditorActivity_EventAccessor.e(esi, obj, z);
				return;

			case 22:
				$EditorActivity_EventAccessor.l(esi, obj, z);
				return;

			case 23:
				$UiStateMenu_EventAccessor.a(esi, obj, z);
				return;

			case 24:
				$BrushToolPanel_EventAccessor.e(esi, obj, z);
				return;

			case 25:
				$BrushToolPanel_EventAccessor.f(esi, obj, z);
				return;

			case 26:
				$FrameOptionToolPanel_EventAccessor.i(esi, obj, z);
				return;

			case 27:
				$FrameOptionToolPanel_EventAccessor.h(esi, obj, z);
				return;

			case 28:
				$MenuToolPanel_EventAccessor.e(esi, obj, z);
				return;

			default:
				// Catches index 29 and every value outside 0 to 28.
				$MenuToolPanel_EventAccessor.k(esi, obj, z);
				return;
		}
	}

	public EditorMenuCall(int index) {
		this.index = index;
	}
}
