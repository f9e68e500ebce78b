/*
 * Observer of Boolean values: each update is cast to Boolean and read only when it is non-null. A
 * value of another type throws a ClassCastException.
 */
package app.stream.nav;

import androidx.lifecycle.Observer;

import gg.veldafen.streamer.StreamerActivity;

public final class StreamerBooleanObserver implements Observer {
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Boolean finished = (Boolean) value;
        int noRequest = StreamerActivity.NO_REQUEST;
        if (finished != null) {
            finished.booleanValue();
        }
    }
}
