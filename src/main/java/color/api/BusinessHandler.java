/*
 * Reacts to two message codes on its looper. What 100 first tells the optional connection listener
 * that connection succeeded, then both 100 and 101 forward a fresh message with what 5 to the
 * target handler. Any other code is only logged.
 */
package color.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import common.BaseHandler;
import logging.AFLog;

public final class BusinessHandler extends BaseHandler {

    public final String tag = BusinessHandler.class.getSimpleName();

    public final BannerImageTarget handler;

    /**
     * Set after construction; when it is null, code 100 skips the callback but still forwards to
     * the target.
     */
    public ConnectionListener connectionListener;

    public BusinessHandler(Looper looper, BannerImageTarget handler) {
        super(looper);
        this.handler = handler;
    }

    @Override
    public final void handleMessage(Message m) {
        int what = m.what;
        String msg = "business handler what " + what;
        AFLog.debug(this.tag, msg);
        Handler handler = this.handler;

        switch (what) {
            case 100:
                if (this.connectionListener != null) {
                    this.connectionListener.onConnectionSucceed();
                }

                handler.sendMessage(Message.obtain(handler, 5));
                break;
            case 101:
                handler.sendMessage(Message.obtain(handler, 5));
                break;
            default:
                break;
        }

    }
}
