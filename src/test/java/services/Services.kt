package services

import gg.veldafen.stub.Backend
import gg.veldafen.stub.MqttBridge
import org.junit.rules.ExternalResource

/**
 * The outside services for one test: mosquitto on a free loopback port, the backend stand-in
 * (REST, the realtime tree, Remote Config) with its MQTT bridge, and the two settings that point
 * the app at them (turnip.backend.url, turnip.mqtt.url).
 */
class Services : ExternalResource() {
    lateinit var broker: Broker
    lateinit var backend: Backend
    lateinit var bridge: MqttBridge

    public override fun before() {
        broker = Broker.start()
        backend = Backend.start(0)
        bridge = MqttBridge.start(backend, broker.uri)
        System.setProperty("turnip.backend.url", backend.url())
        System.setProperty("turnip.mqtt.url", broker.uri)
    }

    public override fun after() {
        bridge.stop()
        backend.stop()
        broker.close()
        System.clearProperty("turnip.backend.url")
        System.clearProperty("turnip.mqtt.url")
    }
}
