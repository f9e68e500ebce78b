// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/** The token of one request made through the service: tells its listener when the service answers. */
public class ActivityTokenListener implements IMqttToken {
    private final MqttAndroidClient client;
    private IMqttActionListener listener;
    private Object userContext;
    private volatile boolean complete;
    private MqttException exception;

    public ActivityTokenListener(MqttAndroidClient client, IMqttActionListener listener) {
        this.client = client;
        this.listener = listener;
    }

    void notifyComplete() {
        synchronized (this) {
            complete = true;
            notifyAll();
        }
        if (listener != null) listener.onSuccess(this);
    }

    void notifyFailure(Throwable e) {
        synchronized (this) {
            complete = true;
            exception = e instanceof MqttException ? (MqttException) e : new MqttException(e);
            notifyAll();
        }
        if (listener != null) listener.onFailure(this, e);
    }

    @Override
    public synchronized void waitForCompletion() throws MqttException {
        waitForCompletion(0);
    }

    @Override
    public synchronized void waitForCompletion(long timeout) throws MqttException {
        try {
            if (!complete) wait(timeout);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        if (exception != null) throw exception;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public MqttException getException() {
        return exception;
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        this.listener = listener;
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public IMqttAsyncClient getClient() {
        MqttConnection c = client.connection();
        return c == null ? null : c.client;
    }

    /**
     * This stub keeps no underlying Paho token, so topics give null, the message id 0, granted QoS
     * an empty array, session-present false and the response null whatever the broker answered,
     * whereas Paho's Android token reads each of these from the token of the client it wraps.
     */
    @Override
    public String[] getTopics() {
        return null;
    }

    @Override
    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public int[] getGrantedQos() {
        return new int[0];
    }

    @Override
    public boolean getSessionPresent() {
        return false;
    }

    @Override
    public MqttWireMessage getResponse() {
        return null;
    }
}
