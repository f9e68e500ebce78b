/*
 * Remembers the text tool's last chosen font id, text color, background color and alignment,
 * falling back lazily to UiConfigText defaults. onBind fetches the UiConfigText model from the
 * state handler. When a getLatest method finds its field null, it copies the config default into
 * the field and returns it, so each default is read once and kept even if the config changes
 * later. The setters return this for chaining, and the Integer and alignment setters accept null,
 * which makes the next read load the default again.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The UI state for the text tool
 * Such as the latest font, text-alignment and text-color
 */
public class UiStateText extends ImglyState {
    private String fontId = null;
    /**
     * This field is null until onBind runs, so a getLatest call that needs a default before then
     * throws NullPointerException.
     */
    private UiConfigText uiConfigText = null;
    private Integer textColor = null;
    private Integer textBackgroundColor = null;
    private Paint.Align textAlignment = null;

    @Override
    public void onBind(@NonNull @NotNull StateHandler stateHandler) {
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
    }

    public Paint.Align getLatestTextAlignment() {
        if (textAlignment == null) {
            textAlignment = uiConfigText.getDefaultTextAlignment();
        }
        return textAlignment;
    }

    public UiStateText setTextAlignment(Paint.Align textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    @NonNull
    public String getLatestUsedFontId() {
        if (fontId == null) {
            this.fontId = uiConfigText.getDefaultFontId();
        }
        return fontId;
    }

    public UiStateText setFontId(@NonNull String fontId) {
        this.fontId = fontId;
        return this;
    }

    public int getLatestUsedTextBackgroundColor() {
        if (textBackgroundColor == null) {
            textBackgroundColor = uiConfigText.getDefaultTextBackgroundColor_2();
        }
        return textBackgroundColor;
    }

    public UiStateText setTextBackgroundColor(Integer textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        return this;
    }

    public int getLatestUsedTextColor() {
        if (textColor == null) {
            textColor = uiConfigText.getDefaultTextColor();
        }
        return textColor;
    }

    public UiStateText setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }
}
