/*
 * Image button that confirms or saves in the editor. It follows the tool menu state, showing a
 * save icon on the ground tool and a confirm icon elsewhere, and it is removed from the layout
 * when the current tool is not acceptable. It also turns invisible when the loaded source is
 * broken. It takes the menu state from the StateHandler on attach and drops it on detach, so
 * clicks and tool refreshes outside that window do nothing.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import gg.veldafen.android.R;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.AutoRotateImageSource;

public class AcceptButton extends AutoRotateImageSource implements View.OnClickListener {
  private final ImageSource confirmIcon = ImageSource.create(R.drawable.imgly_icon_confirm);
  private final ImageSource saveIcon = ImageSource.create(R.drawable.imgly_icon_save_compat);
  private UiStateMenu settings;

  public AcceptButton(Context context) {
    super(context);
    init();
  }

  public AcceptButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AcceptButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Every constructor runs this, so the save icon shows until the first tool refresh changes it.
   */
  private void init() {
    setImageSource(saveIcon);
    setOnClickListener(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler stateHandler = StateHandler.findInViewContext(getContext());
      stateHandler.registerSettingsEventListener(this);
      settings = stateHandler.getStateModel(UiStateMenu.class);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * A click while the ground tool's panel is current means save. On any other panel it means
   * accept.
   */
  @Override
  public void onClick(View view) {
    if (settings != null) {
      if (settings.getGroundToolId().equals(settings.getCurrentPanelData().getId())) {
        settings.notifySaveClicked();
      } else {
        settings.notifyAcceptClicked();
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      StateHandler stateHandler = StateHandler.findInViewContext(getContext());
      stateHandler.unregisterSettingsEventListener(this);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
    // Clearing the reference turns onClick and onToolChanged into no-ops after detach.
    settings = null;
  }

  @OnEvent(
      value = {
          "UiStateMenu.ENTER_TOOL",
          "UiStateMenu.LEAVE_TOOL",
          "UiStateMenu.LEAVE_AND_REVERT_TOOL"
      },
      triggerDelay = 30)
  public void onToolChanged() {
    AbstractToolPanel tool = settings != null ? settings.getCurrentTool() : null;
    // Nothing changes until a tool is attached. An acceptable tool shows the button; otherwise it
    // is set to GONE and frees its layout space.
    if (tool != null && tool.isAttached()) {
      // Set accept Button
      setVisibility(tool.isAcceptable() ? View.VISIBLE : View.GONE);

      if (settings.getGroundToolId().equals(settings.getCurrentPanelData().getId())) {
        setImageSource(saveIcon);
      } else {
        setImageSource(confirmIcon);
      }
    }
  }

  @OnEvent("LoadState.SOURCE_INFO")
  public void onImageBroken(LoadState loadState) {
    // INVISIBLE keeps the button's space in the layout, unlike the GONE used in onToolChanged.
    setVisibility(loadState.isSourceBroken() ? View.INVISIBLE : View.VISIBLE);
  }
}
