// Stand-in for the Paho Android service client (org.eclipse.paho.android.service.MqttAndroidClient),
// whose copy under mqttandroid.* is missing. It keeps the members the app calls and runs over the
// served Paho client (org.eclipse.paho.client.mqttv3.MqttAsyncClient), in this process: no Android
// Service, no persistence on disk. Listeners and message callbacks are called on the main thread,
// as with the Android client. The broker is the URI given (a local mosquitto in runs and tests).
package mqttandroid;

import android.content.Context;
import android.os.Bundle;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MqttAndroidClient {
    /** Told of every arriving message, lost connection and completed delivery. */
    public final List<MqttCallback> callbacks = new CopyOnWriteArrayList<>();
    public MqttService service;
    public String clientHandle;

    private final String serverUri;
    private final String clientId = MqttAsyncClient.generateClientId();
    private final Map<String, IMqttToken> tokens = new HashMap<>();
    private int nextToken;

    public MqttAndroidClient(Context context, String serverUri, AckType ackType) {
        this.serverUri = serverUri;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        ActivityTokenListener token = new ActivityTokenListener(this, callback);
        token.setUserContext(userContext);
        if (service == null) {
            service = MqttService.get();
            clientHandle = service.getClient(serverUri, clientId, this);
        }
        Bundle request = new Bundle();
        request.putString(".callbackAction", "connect");
        request.putString(".activityToken", registerActivity(token));
        service.connect(clientHandle, options, request);
        return token;
    }

    public boolean isConnected() {
        MqttConnection c = connection();
        return c != null && c.client != null && c.client.isConnected();
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, IMqttActionListener callback) throws MqttException {
        return client().publish(topic, message, null, onMain(callback));
    }

    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener callback) throws MqttException {
        return client().unsubscribe(topic, userContext, onMain(callback));
    }

    /** Keeps a request's token until the service answers; returns the key the answer carries. */
    public String registerActivity(IMqttToken token) {
        synchronized (tokens) {
            String key = Integer.toString(nextToken++);
            tokens.put(key, token);
            return key;
        }
    }

    /** An answer from the service (on the main thread): completes or fails the request's token. */
    void onReceive(Bundle data) {
        IMqttToken token;
        synchronized (tokens) {
            token = tokens.remove(data.getString(".activityToken"));
        }
        if (!(token instanceof ActivityTokenListener)) return;
        if (data.getSerializable(".callbackStatus") == Status.OK) {
            ((ActivityTokenListener) token).notifyComplete();
        } else {
            Object e = data.getSerializable(".exception");
            ((ActivityTokenListener) token).notifyFailure(e instanceof Throwable ? (Throwable) e
                    : new MqttException(new IllegalStateException(data.getString(".errorMessage"))));
        }
    }

    MqttConnection connection() {
        return service == null ? null : service.d(clientHandle);
    }

    private MqttAsyncClient client() throws MqttException {
        MqttConnection c = connection();
        if (c == null || c.client == null) throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        return c.client;
    }

    private IMqttActionListener onMain(IMqttActionListener l) {
        if (l == null) return null;
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                MqttService.get().post(() -> l.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                MqttService.get().post(() -> l.onFailure(token, e));
            }
        };
    }
}
