package app.streamer.setup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.CustomBanner;

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar;

import app.streamer.overlay2.InfoBarBanner;

import org.jetbrains.annotations.NotNull;

/**
 * Setup state for the stream screen, exposed as LiveData.
 */
public final class WidgetSetupViewModel extends ViewModel {

    public final @NotNull MutableLiveData<Object> stateLiveData = new MutableLiveData<>();

    public final @NotNull MutableLiveData<InfoBar> infoBarLiveData = new MutableLiveData<>();

    /**
     * sendInfoBar sets it together with infoBarLiveData; a direct write does not sync them.
     */
    public InfoBar infoBar;


    /** The info bar banner being set up; the payment details screen seeds and saves it. */
    public InfoBarBanner pendingPayment;

    /** The saved payment and social rows that are not empty (ViewClickListener 22 refills it on save). */
    public final java.util.List<paymentdetails.InfoWidgetData> data = new java.util.ArrayList<>();

    /** A picked custom banner (CustomBanner) or an WidgetSetupState event; the sheet clears it after use. */
    public @NotNull MutableLiveData<Object> getCloseEvent() { return stateLiveData; }

    /** The picked info bar; the sheet clears it after use. */
    public @NotNull MutableLiveData<InfoBar> getSelectedInfoBar() { return infoBarLiveData; }

    /** Save on the payment details screen: the pending banner's info bar is created (once: the banner is used up). */
    public void onPaymentDetailsSaved() {
        if (pendingPayment != null) {
            InfoBarBanner saved = pendingPayment;
            pendingPayment = null;
            stateLiveData.setValue(new WidgetSetupState.InfoBarCreated(saved.getInfoBar()));
        }
    }

    /** The banner being set up, whose info bar the details screen's save fills (ViewClickListener 22). */
    public InfoBarBanner getStreamConfig() { return pendingPayment; }

    /** The picked info bar under the name ViewClickListener 22 publishes it by. */
    public @NotNull MutableLiveData<InfoBar> getInfoBarDataList() { return infoBarLiveData; }

    public void sendInfoBar(InfoBar infoBar) {
        this.infoBar = infoBar;
        infoBarLiveData.setValue(infoBar);
    }

    /** The created widget's image url: the info bar's background, or null without one. */
    public String getWidgetUrl() {
        return infoBar == null ? null : infoBar.getBackgroundUrl();
    }
}
