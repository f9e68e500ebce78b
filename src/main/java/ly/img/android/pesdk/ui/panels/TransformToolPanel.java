/*
 * Runs the crop and rotate tool: it binds a list of aspect ratios, a flip button, a rotate button
 * and a straighten slider to TransformSettings. onAttached marks the settings as being edited,
 * fills each view the layout provides and shows the current aspect and rotation. onBeforeDetach
 * clears the edit flag again. User input goes into TransformSettings, while the @OnEvent methods
 * copy aspect and flip changes back into the list and slider. While the image is flipped
 * horizontally, the slider value and the stored offset rotation have opposite signs.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.ToggleableItem;
import ly.img.android.pesdk.ui.transform.R;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

public class TransformToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<AbstractIdItem>, View.OnClickListener, AdjustSlider.AdjustBarChangeListener {

  public final static String TOOL_ID = "imgly_tool_transform";

  private final static int LAYOUT = R.layout.imgly_panel_tool_transform;

  /**
   * Slider bounds for the offset rotation, applied in onAttached.
   */
  private final static float MIN_OFFSET_ROTATION = -45;
  private final static float MAX_OFFSET_ROTATION = 45;

  /**
   * Each view is looked up in onAttached. onAttached skips any that the layout does not contain.
   */
  private HorizontalListView listView;
  private ImageSourceView flipButton;
  private ImageSourceView rotateButton;
  private AdjustSlider slider;

  private DataSourceListAdapter listAdapter;
  private AssetConfig assetConfig;
  private UiConfigAspect uiConfigAspect;
  private TransformSettings transformSettings;

  /**
   * Fetches the three settings models once. Every later method reuses them.
   */
  @Keep
  public TransformToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
    uiConfigAspect = stateHandler.getSettingsModel(UiConfigAspect.class);
    transformSettings = stateHandler.getSettingsModel(TransformSettings.class);
  }

  @Override
  @NonNull
  public Animator createExitAnimator(@NonNull View panelView) {
    // Fades the panel out while sliding it down by its own height over 300 ms.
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
    AnimatorSet showAnimation = new AnimatorSet();
    showAnimation.playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0)
    );
    showAnimation.addListener(new SetHardwareAnimatedViews(panelView));
    UiStateMenu uiStateMenu = getStateHandler().getStateModel(UiStateMenu.class);
    // The duration is 0 when UiStateMenu reports this transform tool as the single tool, so the
    // panel appears at once. Otherwise it is 300 ms.
    showAnimation.setDuration(TOOL_ID.equals(uiStateMenu.getSingleToolId()) ? 0 : 300);
    return showAnimation;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    // Undo history for this tool covers only TransformSettings.
    return new Class[] { TransformSettings.class };
  }

  @OnEvent("TransformSettings.ASPECT")
  public void onAspectChanged() {
    // Finds the list item with the new aspect's id. A toggleable item is first set to that id and
    // redrawn, then selected.
    AbstractAsset currentAspect = transformSettings.getAspectConfig();
    // The cast expects the aspect list to hold a CropAspectItem for this id.
    CropAspectItem currentItem = (CropAspectItem) uiConfigAspect.getAspectList()
        .findById(currentAspect.getId());
    if (currentItem instanceof ToggleableItem) {
      ((ToggleableItem) currentItem).setById(currentAspect.getId());
      listAdapter.invalidateItem(currentItem);
    }
    listAdapter.setSelection(currentItem);
    // Scrolls so the selection sits two positions in. For example, selected index 5 scrolls to 3,
    // and any index below 2 scrolls to 0.
    listView.scrollToPosition(Math.max(listAdapter.getSelectedPosition() - 2, 0));
  }

  @Override
  public void onAttached(Context context, @NonNull View view) {
    super.onAttached(context, view);

    // Stays on for as long as the panel is attached. onBeforeDetach turns it off before the base
    // detach runs.
    transformSettings.setInEditMode(true);

    slider = (AdjustSlider) view.findViewById(R.id.slider);
    listView = (HorizontalListView) view.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
    flipButton = (ImageSourceView) view.findViewById(R.id.buttonHorizontalFlip);
    rotateButton = (ImageSourceView) view.findViewById(R.id.buttonRotateCCW);

    if (flipButton != null) {
      flipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
      flipButton.setOnClickListener(this);
    }

    if (rotateButton != null) {
      rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
      rotateButton.setOnClickListener(this);
    }

    if (slider != null) {
      slider.setMin(MIN_OFFSET_ROTATION);
      slider.setMax(MAX_OFFSET_ROTATION);
      // updateUi runs before the change listener is set, so writing the initial value cannot reach
      // onProgressChanged.
      updateUi();
      slider.setChangeListener(this);
    }

    if (listView != null) {
      listAdapter = new DataSourceListAdapter();
      listAdapter.setData(uiConfigAspect.getAspectList());

      // The item matching the current aspect id is preselected.
      AbstractAsset currentAspect = transformSettings.getAspectConfig();
      AbstractIdItem itemAspect = uiConfigAspect.getAspectList().findById(currentAspect.getId());
      listAdapter.setSelection(itemAspect);

      listAdapter.setOnItemClickListener(this);
      listView.setAdapter(listAdapter);
    }
    if (slider != null) {
      // Passes the slider's on-screen y position to updateStageOverlapping once the views are set
      // up.
      int[] sliderLoc = new int[2];
      slider.getLocationOnScreen(sliderLoc);
      updateStageOverlapping(sliderLoc[1]);
    }
  }

  @Override
  public int onBeforeDetach(@NonNull View panelView, boolean saveState) {
    transformSettings.setInEditMode(false);
    return super.onBeforeDetach(panelView, saveState);
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id. Clicks from any other view are ignored.
    if (v.getId() == R.id.buttonRotateCCW) {
      transformSettings.changeOrientationCCW();
    } else if (v.getId() == R.id.buttonHorizontalFlip) {
      transformSettings.flipHorizontal();
    }
  }

  @Override
  public void onDetached() {
  }

  @Override
  public void onProgressChanged(AdjustSlider slider, float value, boolean fromUser) {
    // Every change is written, whether or not it came from the user. The value is negated while
    // the image is flipped: a slider value of 10 stores -10, and updateUi negates it back to 10.
    if (transformSettings.isHorizontalFlipped()) {
      transformSettings.setOrientationOffsetRotation(-value);
    } else {
      transformSettings.setOrientationOffsetRotation(value);
    }
  }

  @OnEvent("TransformSettings.HORIZONTAL_FLIP")
  public void updateUi() {
    if (transformSettings.isHorizontalFlipped()) {
      slider.setValue(-transformSettings.getOrientationOffsetRotation());
    } else {
      slider.setValue(transformSettings.getOrientationOffsetRotation());
    }
  }

  @Override
  public void onItemClick(AbstractIdItem item) {
    // An item that maps to a CropAspectAsset sets that aspect. Among items without one, only the
    // id imgly_crop_reset has an effect: it resets all transform settings.
    CropAspectAsset aspect = item.getData(assetConfig.getAssetMap(CropAspectAsset.class));
    if (aspect != null) {
      transformSettings.setAspect(aspect);
    } else {
      if ("imgly_crop_reset".equals(item.getId())) {
        transformSettings.resetAll();
      }
    }
  }

  @Override
  public int getLayoutResource() {
    return LAYOUT;
  }
}
