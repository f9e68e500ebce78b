/*
 * Holds a success callback, an error callback and a handler on a caller-chosen looper that
 * dispatches a result to them. Results arrive as messages with what 1 and the code in arg1: 0
 * means success, and any other code is reported to ErrorReporter and passed to onError.
 */
package color.api;

import android.os.Looper;
import android.os.Message;

import common.BaseHandler;
import errors.ErrorReporter;
import logging.AFLog;
import request.RequestHolder;

public final class ListenerRegistration<T> {

    public final String tag = ListenerRegistration.class.getSimpleName();

    public final ListenerRegistration<T>.DispatchHandler handler;

    public final ListenerRegistration.SuccessListener<T> successListener;

    public final ListenerRegistration.ErrorListener<T> errorListener;

    public int errorCode;

    public ListenerRegistration(Looper looper, RequestHolder requestHolder, ListenerRegistration.SuccessListener<T> listener, ListenerRegistration.ErrorListener<T> errorListener) {
        this.successListener = listener;
        this.errorListener = errorListener;
        this.handler = new ListenerRegistration.DispatchHandler(looper);
    }

    public interface ErrorListener<T> {

        void onError(int errorCode);

    }

    public interface SuccessListener<T> {

        void onSuccess();

    }

    public final class DispatchHandler extends BaseHandler {

        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what is rejected with IllegalArgumentException on the looper thread, so
            // senders must use what 1.
            if (msg.what != 1) {
                throw new IllegalArgumentException();
            }
            int code = msg.arg1;
            AFLog.info(ListenerRegistration.this.tag, "errorCode ".concat(String.valueOf(code)));
            // A null callback drops the result silently; for errors the report to ErrorReporter is
            // skipped too, so code 7 with no error listener produces no report.
            if (code == 0) {
                ListenerRegistration.SuccessListener<T> listener = ListenerRegistration.this.successListener;
                if (listener != null) {
                    AFLog.debug(ListenerRegistration.this.tag, "notifier is not null ");
                    listener.onSuccess();
                }
            } else {
                ListenerRegistration.ErrorListener<T> listener = ListenerRegistration.this.errorListener;
                if (listener != null) {
                    ErrorReporter.report(code);
                    listener.onError(code);
                }
            }
        }
    }
}
