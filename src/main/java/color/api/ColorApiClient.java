/*
 * Base for API clients. Construction sets global log flags, creates the shared ApiManager on first
 * use and registers one ApiClient connection per client key, posting message what 0 with itself to
 * the manager thread. Later clients with an already registered key reuse that entry.
 * addConnectionCallback and registerListener find the connection by key in the static ApiManager
 * maps, so they depend on some client with that key having been constructed.
 */
package color.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import errors.ErrorReporter;
import logging.AFLog;
import options.ClientOptions;
import request.RequestHolder;

public abstract class ColorApiClient<O, R extends ColorApiClient> {

    public final ApiManager manager;

    public final ClientApi<O> api;

    public ColorApiClient(@NonNull Context context, ClientApi api, ClientOptions options) {
        if (context == null) {
            throw new NullPointerException("Null context is not permitted.");
        } else if (api == null) {
            throw new NullPointerException("Api must not be null.");
        } else {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                // A missing setting reads as 0 and turns logging off; any nonzero value turns it
                // on, and loggable stays true while the debug tag flag is set.
                int logSwitchType = Settings.System.getInt(appContext.getContentResolver(), "log_switch_type", 0);
                AFLog.sIsLogOn = logSwitchType != 0;
                AFLog.sIsLoggable = AFLog.sIsLogOn || AFLog.sIsDebugTagOn;
                Log.i("OcsBase", "AFLog, sIsLogOn = " + AFLog.sIsLogOn + ", sIsDebugTagOn = " + AFLog.sIsDebugTagOn);
            }
            this.api = api;
            // The second check inside the lock keeps two racing constructors from each starting a
            // handler thread and manager.
            if (ApiManager.instance == null) {
                synchronized (ApiManager.class) {
                    if (ApiManager.instance == null) {
                        HandlerThread thread = new HandlerThread("ColorApiManager", 9);
                        thread.start();
                        ApiManager.instance = new ApiManager<>(appContext, thread.getLooper());
                    }
                }
            }
            this.manager = ApiManager.instance;
            ConcurrentHashMap clients = ApiManager.clients;
            // Locking makes contains-then-put one step, so clients built at once with the same key
            // create one ApiClient and post one connect message.
            synchronized (clients) {
            if (!clients.containsKey(api.getClientKey())) {
                AFLog.debug("ColorApiManager", "addColorClient");
                ApiClient apiClient = new ApiClient(this.manager.context, api);
                ConnectionAdapter adapter = new ConnectionAdapter(this, apiClient);
                ConnectionHelper helper = apiClient.connectionHelper;
                // With no helper the adapter is built but never attached as poll listener.
                if (helper != null) {
                    helper.pollActionListener = adapter;
                }
                AFLog.verbose("TAG", "getClientKey " + api.getClientKey());
                clients.put(api.getClientKey(), apiClient);
                AFLog.debug("ColorApiManager", "handlerConnect");
                Handler handler = this.manager.handler;
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = this;
                // Posted after the put, so the entry is already in the map when the manager thread
                // handles this message.
                handler.sendMessage(message);
            }
            }
        }
    }

    /**
     * Runs onConnectionSucceed on the main thread: at once through a ConnectionNotifier when the
     * connection reports connected, otherwise by handing the listener and a main-looper handler to
     * the connection. A key with no entry in clients drops the listener.
     */
    public final void addConnectionCallback(ConnectionListener connectionListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        ConcurrentHashMap clients = ApiManager.clients;
        ClientApi<O> api = this.api;
        if (clients.containsKey(api.getClientKey())) {
            ColorConnection connection = (ColorConnection) clients.get(api.getClientKey());
            if (connection != null) {
                ColorConnection current;
                boolean connected;
                if (clients.containsKey(api.getClientKey()) && (current = (ColorConnection) clients.get(api.getClientKey())) != null) {
                    connected = current.isConnected();
                } else {
                    connected = false;
                }
                if (connected) {
                    Looper looper = handler.getLooper();
                    new ConnectionNotifier(looper, connectionListener).sendEmptyMessage(0);
                } else {
                    connection.addConnectionListener(connectionListener, handler);
                }
            }
        }
    }

    /**
     * Callbacks run on the given looper. A live key queues the registration on its connection; a
     * key only in failedClients reports the error and calls errorListener at once on this thread;
     * a key in neither map is ignored.
     */
    public final void registerListener(Looper looper, ListenerRegistration.SuccessListener successListener, ListenerRegistration.ErrorListener errorListener) {
        try {
            if (AFLog.sIsLoggable) {
                Log.d("OcsBase", "color doRegisterListener");
            }
            RequestHolder requestHolder = new RequestHolder(0);
            ListenerRegistration listenerRegistration = new ListenerRegistration<>(looper, requestHolder, successListener, errorListener);
            AFLog.debug("ColorApiManager", "addQueue ".concat(getClass().getSimpleName()));
            ConcurrentHashMap clients = ApiManager.clients;
            ClientApi<O> api = this.api;
            if (clients.containsKey(api.getClientKey())) {
                ColorConnection connection = (ColorConnection) clients.get(api.getClientKey());
                if (connection != null) {
                    connection.addQueue(listenerRegistration);
                }
            } else {
                ConcurrentHashMap failedClients = ApiManager.failedClients;
                if (failedClients.containsKey(api.getClientKey())) {
                    ColorConnection connection = (ColorConnection) failedClients.get(api.getClientKey());
                    if (connection != null) {
                        int errorCode;
                        if (connection.getConnectionResult() != null) {
                            // A failed entry without a stored result reports -1.
                            errorCode = connection.getConnectionResult().errorCode;
                        } else {
                            errorCode = -1;
                        }
                        ErrorReporter.report(errorCode);
                        errorListener.onError(errorCode);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the same throwable, so callers see exactly what was thrown.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
