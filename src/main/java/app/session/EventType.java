/*
 * Enumerates session event kinds, each paired with a fixed integer that getNumber returns.
 */
package app.session;

public enum EventType implements ld.g_2 {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    private final int number;

    EventType(int value) {
        this.number = value;
    }

    @Override
    public int getNumber() {
        return this.number;
    }
}
