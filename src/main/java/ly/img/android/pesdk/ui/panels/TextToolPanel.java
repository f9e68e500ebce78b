/*
 * Runs a text entry tool: while attached it shows a multi-line EditText over the editor and refits
 * the action bar, the content area and the line count each time the visible window frame changes,
 * such as when the soft keyboard opens. onAttached loads the selected text layer's config, or else
 * the text kept from the last detach, and registers the panel as a global layout listener.
 * onBeforeDetach removes that listener and hides the keyboard. Unless saveState is set, it then
 * commits the trimmed text through onTextChanged, which edits, creates or removes a layer in
 * LayerListSettings. The keyboard's editor action steps the menu back.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import ly.img.android.ImglySdk;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.utils.ViewUtils;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.pesdk.utils.VectorUtils;

public class TextToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener,
    TextView.OnEditorActionListener {

  public final static String TOOL_ID = "imgly_tool_text";

  private final static int LAYOUT = R.layout.imgly_panel_tool_text;

  /**
   * True only when onAttached found a selected text layer. In that case onTextChanged rewrites
   * that layer's config instead of creating a new layer.
   */
  private boolean editMode = false;
  /**
   * Built in onAttached from the EditText's typeface and size. onGlobalLayout divides the free
   * height by its line height to choose the line count.
   */
  private TextInBoundsDrawer textMeasure;
  /**
   * Raw, untrimmed text saved in onDetached. onAttached restores it when no text layer is
   * selected.
   */
  private String currentText = "";
  /**
   * Config of the text layer being edited, or of the layer last created by onTextChanged. It is
   * null when the panel is attached with no text layer selected.
   */
  private TextStickerConfig currentConfig;
  private View panelView;
  private EditText editText;
  /**
   * Lives outside the panel's own layout and is looked up from the window root view. Stays null
   * until onAttached.
   */
  private View actionBar = null;
  private View blurView;
  private View contentView = null;
  private View rootView = null;
  private AssetConfig assetConfig;
  private UiConfigText textConfig;
  private LayerListSettings layerSettings;


  /**
   * Fetches the three settings models once. Every later method reuses them.
   */
  @Keep
  public TextToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    textConfig = stateHandler.getSettingsModel(UiConfigText.class);
    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);

    layerSettings = stateHandler.getSettingsModel(LayerListSettings.class);
  }

  /**
   * Returns null both when nothing is selected and when the selected layer is not a text layer.
   * Callers cannot tell these two cases apart.
   */
  private TextLayerSettings getTextLayerSettings() {
    AbsLayerSettings absLayerSettings = layerSettings.getSelected();

    return absLayerSettings instanceof TextLayerSettings ? (TextLayerSettings) absLayerSettings : null;
  }

  /**
   * Always removes the listener first, so calling this repeatedly with true never registers it
   * twice. With false, it also resets the translations of the EditText and action bar. Does
   * nothing before onAttached has set panelView.
   */
  public void checkKeyboardHeight(boolean check) {
    if (panelView != null) {
      panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if (check) {
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
        editText.setTranslationY(0);
        if (actionBar != null) {
          actionBar.setTranslationY(0);
        }
      }
    }
  }

  @Override
  @NonNull
  public Animator createExitAnimator(@NonNull View panelView) {
    // Fades the whole panel out while sliding it down by its own height over 300 ms.
    AnimatorSet exitAnimation = new AnimatorSet();
    exitAnimation.playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
        ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight())
    );
    exitAnimation.addListener(new SetHardwareAnimatedViews(panelView));
    exitAnimation.setDuration(300);
    return exitAnimation;
  }

  @Override
  @NonNull
  public Animator createShowAnimator(@NonNull View panelView) {
    // Animates blurView, not the view passed in: it fades in and slides up from its own height.
    AnimatorSet showAnimation = new AnimatorSet();
    showAnimation.playTogether(
        ObjectAnimator.ofFloat(blurView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(blurView, "translationY", blurView.getHeight(), 0)
    );
    showAnimation.addListener(new SetHardwareAnimatedViews(blurView));
    showAnimation.setDuration(300);

    showAnimation.addListener(new Animator.AnimatorListener() {
      // One flag per animator. onAnimationEnd also runs after a cancel, so this flag tells the two
      // cases apart.
      boolean isCanceled = false;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The keyboard opens only after an uncancelled show. A cancelled run hides it instead.
        switchKeyboardVisibility(!isCanceled);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        isCanceled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return showAnimation;
  }

  /**
   * Only LayerListSettings is tracked, which is where onTextChanged adds, edits and removes text
   * layers.
   */
  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public void onAttached(Context context, @NonNull View panelView) {
    super.onAttached(context, panelView);
    this.panelView = panelView;

    this.rootView = panelView.getRootView();
    // The action bar belongs to the window rather than the panel, so it is found from the root
    // view.
    this.actionBar = rootView.findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar);
    this.editText = panelView.findViewById(R.id.textInputField);
    this.blurView = panelView.findViewById(R.id.rootView);
    this.contentView = panelView.findViewById(R.id.contentView);

    TextLayerSettings textLayerSettings = getTextLayerSettings();
    currentConfig = textLayerSettings != null ? textLayerSettings.getStickerConfig() : null;
    // editMode follows currentConfig. When no text layer is selected, currentConfig is null.
    editMode = currentConfig != null;

    // The selected layer's text wins. Without a selected layer, the text kept from the last
    // detach is used.
    editText.setText(currentConfig != null ? currentConfig.getText() : currentText);
    // Five lines is only a starting value. onGlobalLayout later sets the line count to fit the
    // free space. The cursor is placed at the end of any preloaded text.
    editText.setSingleLine(false);
    editText.setLines(5);
    editText.setSelection(editText.getText().length());
    // Unless system emoji are allowed, the emoji filter replaces all of the field's input filters.
    if (!TextGlLayer.ALLOW_SYSTEM_EMOJI) {
      InputFilter[] filterArray = new InputFilter[1];
      filterArray[0] = TextInBoundsDrawer.getEditTextFilterEmoji();
      editText.setFilters(filterArray);
    }

    checkKeyboardHeight(true);

    // The measurer copies the field's typeface and text size, so its line height matches the
    // EditText's lines.
    textMeasure = new TextInBoundsDrawer();
    Paint paint = textMeasure.getPaint();
    paint.setTypeface(editText.getTypeface());
    paint.setTextSize(editText.getTextSize());

  }

  @Override
  public int onBeforeDetach(@NonNull View panelView, boolean saveState) {

    super.onBeforeDetach(panelView, saveState);
    // With saveState set, the selection is cleared and the typed text is not committed.
    if (saveState) {
      layerSettings.setSelected(null);
    }
    if (blurView != null) {
      // Slides blurView down from its current offset by its measured height. This animator is
      // started here, not returned.
      AnimatorSet showAnimation = new AnimatorSet();
      showAnimation.playTogether(
          ObjectAnimator.ofFloat(blurView, "translationY", blurView.getTranslationY(), blurView.getMeasuredHeight())
      );
      showAnimation.addListener(new SetHardwareAnimatedViews(panelView));
      showAnimation.setDuration(300);
      showAnimation.start();
    }
    // The layout listener is removed before the keyboard is hidden, so the resulting layout pass
    // no longer calls onGlobalLayout.
    checkKeyboardHeight(false);
    switchKeyboardVisibility(false);
    if (!saveState && editText != null) {
      // Whitespace-only input trims to an empty string, which makes onTextChanged remove the
      // selected text layer.
      onTextChanged(editText.getText().toString().trim());
    }

    // Matches the 300 ms slide-out started above.
    return 300;
  }

  @Override
  public void onDetached() {

    // Looks the action bar up again from the panel's root and clears its keyboard offset.
    currentText = editText != null ? editText.getText().toString() : null;
    rootView = panelView != null ? panelView.getRootView() : null;
    actionBar = rootView != null ? rootView.findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar) : null;
    if (actionBar != null) {
      actionBar.setTranslationY(0);
    }
  }

  @Override
  public void onGlobalLayout() {
    if (panelView != null) {
      // The visible frame shrinks when the keyboard covers part of the window. It is handed back
      // to RectRecycler at the end, so it must not be kept.
      Rect screenVisibleDisplayFrame = ViewUtils.obtainScreenVisibleDisplayFrame(panelView.getRootView());

      int[] locationOnScreen = new int[2];
      panelView.getLocationOnScreen(locationOnScreen);
      if (locationOnScreen[1] < screenVisibleDisplayFrame.top) {
        locationOnScreen[1] += screenVisibleDisplayFrame.top;
      }

      if (editText != null && actionBar != null) {
        if (contentView != null) {
          ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
          // Content height is the visible height minus the bar. For example, a 1200 px frame with
          // a 150 px bar gives 1050 px.
          layoutParams.height = screenVisibleDisplayFrame.height() - actionBar.getHeight();
          contentView.invalidate();
          float actionBarTop = ViewUtils.getOriginScreenViewY(actionBar);
          float actionBarBottom = actionBarTop + actionBar.getHeight();
          // Measures how far the bar's bottom reaches below the visible frame. For example, a bar
          // bottom of 1900 against a frame bottom of 1100 gives 800, so the bar moves up 800. A
          // negative value means no overlap, so the bar stays where it is.
          float keyboardsHeight = actionBarBottom - screenVisibleDisplayFrame.bottom;
          actionBar.setTranslationY(-Math.max(0, keyboardsHeight));
          VectorUtils.cutVerticalIntersection(
              screenVisibleDisplayFrame,
              actionBar.getTranslationY() + actionBarTop,
              actionBar.getTranslationY() + actionBarBottom);

          // Only when the bar sits in the upper half of the frame is the content pushed down to
          // start below the bar's bottom. It is never moved up.
          if (actionBarTop < screenVisibleDisplayFrame.centerY()) {
            float contentTop = ViewUtils.getOriginScreenViewY(contentView);
            contentView.setTranslationY(Math.max(0, actionBarBottom - contentTop));
          }

          // Number of lines that fit. For example, a frame height of 1200, a bar of 150 and a line
          // height of 50 give 21. At least one line is kept, and min and max are set only when the
          // count changes.
          int count = (int) ((screenVisibleDisplayFrame.height() - actionBar.getHeight()) / textMeasure.getUnsafeLineHeight());
          count = Math.max(1, count);
          if (count != editText.getMaxLines()) {
            editText.setMinLines(count);
            editText.setMaxLines(count);
          }

        }
      }
      RectRecycler.recycle(screenVisibleDisplayFrame);
    }
  }

  /**
   * Non-blank text either rewrites the config being edited or builds a new text layer. Blank text
   * deletes the selected text layer if there is one, and otherwise does nothing.
   */
  public void onTextChanged(@NonNull String newText) {

    TextLayerSettings textLayerSettings = getTextLayerSettings();

    if (!newText.trim().isEmpty()) {
      if (editMode && currentConfig != null) {
        currentConfig.setText(newText);
        if (textLayerSettings != null) {
          // The config object was changed in place, so the selected layer is told to refresh from
          // it.
          textLayerSettings.refreshConfig();
        }
      } else {
        // Get the last used text values to inherit for the new text
        StateHandler stateHandler = getStateHandler();
        UiStateText uiStateText = stateHandler.getStateModel(UiStateText.class);

        // A new layer inherits the last used font, colors and alignment stored in UiStateText.
        FontAsset fontAsset = assetConfig.requireAssetById(FontAsset.class, uiStateText.getLatestUsedFontId());
        int textColor = uiStateText.getLatestUsedTextColor();
        int backgroundColor = uiStateText.getLatestUsedTextBackgroundColor();
        Paint.Align align = uiStateText.getLatestTextAlignment();

        currentConfig = new TextStickerConfig(newText, align, fontAsset, textColor, backgroundColor);
        TextLayerSettings textLayerSettings2 = stateHandler
            .createLayerSettingsModel(TextLayerSettings.class, currentConfig);

        CanvasSettings canvasSettings = stateHandler.getStateModel(CanvasSettings.class);
        // With auto-select on, the new layer becomes the selection. Otherwise it is only added,
        // and saveEndState is called right away.
        if (canvasSettings.getAutoSelectSprites()) {
          layerSettings.addAndSelectLayer(textLayerSettings2);
        } else {
          layerSettings.addLayer(textLayerSettings2);
          saveEndState();
        }
      }
    } else if (textLayerSettings != null) {
      layerSettings.removeLayer(textLayerSettings);
    }
  }

  public void switchKeyboardVisibility(boolean makeVisible) {
    if (editText != null) {
      // Uses the SDK-wide context rather than the panel's. Does nothing before onAttached has set
      // editText.
      InputMethodManager im = (InputMethodManager) ImglySdk.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);

      if (makeVisible) {
        // Focus is requested first so the soft input opens for this field. Hiding uses the field's
        // window token.
        editText.requestFocusFromTouch();
        im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
      } else {
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
      }
    }
  }

  @Override
  public int getLayoutResource() {
    return LAYOUT;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action, such as the keyboard's done key, steps the menu back and is reported as
    // handled.
    StateHandler stateHandler = getStateHandler();
    UiStateMenu uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    uiStateMenu.goBackwards(false);
    return true;
  }

}
