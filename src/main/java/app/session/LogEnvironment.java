/*
 * Enumerates logging environments, each mapped to a fixed integer from 0 for unknown to 3 for
 * production, which getNumber returns.
 */
package app.session;

public enum LogEnvironment implements ld.g_2 {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3);

    private final int number;

    LogEnvironment(int value) {
        this.number = value;
    }

    @Override
    public int getNumber() {
        return this.number;
    }
}
