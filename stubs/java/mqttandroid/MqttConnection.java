// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

import android.os.Bundle;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** One client's connection to the broker, over the served Paho MqttAsyncClient. */
public class MqttConnection {
    /** The Paho client, with the three-argument subscribe that the app calls. */
    public static class Client extends MqttAsyncClient {
        Client(String serverUri, String clientId) throws MqttException {
            super(serverUri, clientId, new MemoryPersistence());
        }

        public IMqttToken subscribe(String topic, int qos, IMqttActionListener listener) throws MqttException {
            return subscribe(topic, qos, null, listener);
        }
    }

    /** Reports a request's outcome to the client through the service. */
    public class ActivityListener implements IMqttActionListener {
        private final Bundle resultBundle;

        public ActivityListener(Bundle resultBundle) {
            this.resultBundle = resultBundle;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            service.b(clientHandle, Status.OK, resultBundle);
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            handleException(resultBundle, exception);
        }
    }

    public final MqttService service;
    public final String clientHandle;
    public Client client;
    private final String serverUri;
    private final String clientId;
    private final MqttAndroidClient owner;

    MqttConnection(MqttService service, String clientHandle, String serverUri, String clientId, MqttAndroidClient owner) {
        this.service = service;
        this.clientHandle = clientHandle;
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.owner = owner;
    }

    void connect(MqttConnectOptions options, Bundle request) {
        try {
            if (client == null) {
                client = new Client(serverUri, clientId);
                client.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String uri) {
                        // Here a completed connect or reconnect is only logged, whereas Paho's
                        // Android connection also sends it back to the client, so in this stub no
                        // callback in the owner's list hears of a reconnect.
                        service.h("connectComplete " + uri + (reconnect ? " (reconnect)" : ""));
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        service.post(() -> {
                            for (MqttCallback c : owner.callbacks) c.connectionLost(cause);
                        });
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        service.post(() -> {
                            for (MqttCallback c : owner.callbacks) {
                                try {
                                    c.messageArrived(topic, message);
                                } catch (Exception e) {
                                    service.i("messageArrived " + topic + ": " + e);
                                }
                            }
                        });
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        service.post(() -> {
                            for (MqttCallback c : owner.callbacks) c.deliveryComplete(token);
                        });
                    }
                });
            }
            client.connect(options, null, new ActivityListener(request));
        } catch (Exception e) {
            handleException(request, e);
        }
    }

    /** Reports a failed request (its message and exception) to the client. */
    public void handleException(Bundle data, Throwable e) {
        data.putString(".errorMessage", e.getLocalizedMessage());
        data.putSerializable(".exception", e);
        service.b(clientHandle, Status.ERROR, data);
    }
}
