// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "service" side of the Android client, here a plain object in this process (no Android
 * Service): it keeps one MqttConnection per client handle and answers each request to the client
 * on the main thread. The short member names are the ones the app's code calls.
 */
public class MqttService {
    private static final MqttService INSTANCE = new MqttService();

    private final Map<String, MqttConnection> connections = new ConcurrentHashMap<>();
    private final Map<String, MqttAndroidClient> clients = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    static MqttService get() {
        return INSTANCE;
    }

    /** Makes the connection record for a client; returns its handle. */
    String getClient(String serverUri, String clientId, MqttAndroidClient client) {
        String handle = serverUri + ":" + clientId + ":" + System.identityHashCode(client);
        connections.put(handle, new MqttConnection(this, handle, serverUri, clientId, client));
        clients.put(handle, client);
        return handle;
    }

    void connect(String clientHandle, MqttConnectOptions options, Bundle request) {
        d(clientHandle).connect(options, request);
    }

    /** The connection of a client handle. */
    public MqttConnection d(String clientHandle) {
        MqttConnection c = connections.get(clientHandle);
        if (c == null) throw new IllegalArgumentException("Invalid ClientHandle");
        return c;
    }

    /** Debug trace. */
    public void h(String message) {
        Log.d("MqttService", message);
    }

    /** Error trace. */
    public void i(String message) {
        Log.e("MqttService", message);
    }

    /** Sends a request's outcome back to its client, on the main thread. */
    public void b(String clientHandle, Status status, Bundle data) {
        data.putString(".clientHandle", clientHandle);
        data.putSerializable(".callbackStatus", status);
        MqttAndroidClient client = clients.get(clientHandle);
        if (client != null) main.post(() -> client.onReceive(data));
    }

    void post(Runnable r) {
        main.post(r);
    }
}
