package stream.setup.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar;

import app.streamer.overlay2.InfoBarBanner;

import org.jetbrains.annotations.NotNull;

public final class InfoBarSetupViewModel extends ViewModel {

    public InfoBarBanner pendingPayment;

    /**
     * Holds the current info bar. It is created once in the constructor and never reassigned.
     */
    @NotNull
    public final MutableLiveData<InfoBar> infoBar;

    public InfoBarSetupViewModel() {
        infoBar = new MutableLiveData<>();
        // A second live data instance is created but never kept
        new MutableLiveData<>();
    }

    /** The banner being set up, whose info bar the details screen's save fills (ViewClickListener 22). */
    public InfoBarBanner getStreamConfig() { return pendingPayment; }

    /** The current info bar under the name ViewClickListener 22 publishes it by. */
    @NotNull
    public MutableLiveData<InfoBar> getInfoBarDataList() { return infoBar; }
}
