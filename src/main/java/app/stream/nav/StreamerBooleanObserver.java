package app.stream.nav;

import androidx.lifecycle.Observer;

import gg.veldafen.streamer.StreamerActivity;

public final class StreamerBooleanObserver implements Observer {
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Expects a Boolean payload. Any other type throws ClassCastException here.
        Boolean finished = (Boolean) obj;
        int noRequest = StreamerActivity.NO_REQUEST;
        if (finished != null) {
            finished.booleanValue();
        }
    }
}
