package stream.setup.viewmodel;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.t0_2;

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar;

import app.streamer.overlay2.InfoBarBanner;

import org.jetbrains.annotations.NotNull;

public final class ElveRelViewModel extends t0_2 {

    public InfoBarBanner pendingPayment;

    /**
     * Holds the current info bar. It is created once in the constructor and never reassigned.
     */
    @NotNull
    public final d0_2<InfoBar> infoBar;

    public ElveRelViewModel() {
        infoBar = new d0_2<>();
        // A second live data instance is created but never kept
        new d0_2<>();
    }
}
