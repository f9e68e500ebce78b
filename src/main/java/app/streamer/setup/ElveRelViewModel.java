package app.streamer.setup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.CustomBanner;

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar;

import org.jetbrains.annotations.NotNull;

/**
 * Setup state for the stream screen, exposed as LiveData.
 */
public final class ElveRelViewModel extends ViewModel {

    public final @NotNull MutableLiveData<CustomBanner> stateLiveData = new MutableLiveData<>();

    public final @NotNull MutableLiveData<InfoBar> infoBarLiveData = new MutableLiveData<>();

    /**
     * A plain field that this class never syncs with infoBarLiveData.
     */
    public InfoBar infoBar;

}
