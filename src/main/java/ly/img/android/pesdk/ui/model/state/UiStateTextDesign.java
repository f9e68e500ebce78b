/*
 * Keeps the text design tool's last used layout id and text color. Each value is filled lazily
 * from the UiConfigTextDesign model bound in onBind, the first time its getter finds it null.
 * After that the stored value is returned until a setter replaces it. Calling setTextColor(null)
 * makes the next getLatestUsedTextColor load the config default again. Either getter throws
 * NullPointerException if it needs the config before onBind has run.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The UI state for the text design tool
 * Such as the latest textLayoutId and the text color
 */
public class UiStateTextDesign extends ImglyState {
    private UiConfigTextDesign uiConfigTextDesign = null;
    private String layoutId = null;
    private Integer textColor = null;

    @Override
    public void onBind(@NonNull @NotNull StateHandler stateHandler) {
        uiConfigTextDesign = stateHandler.getStateModel(UiConfigTextDesign.class);
    }

    @NonNull
    public String getLatestUsedLayoutId() {
        if (layoutId == null) {
            layoutId = uiConfigTextDesign.getDefaultLayout();
        }
        return layoutId;
    }

    public UiStateTextDesign setLayoutId(@NonNull String layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public int getLatestUsedTextColor() {
        if (textColor == null) {
            textColor = uiConfigTextDesign.getDefaultTextColor();
        }
        return textColor;
    }

    public UiStateTextDesign setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }
}
