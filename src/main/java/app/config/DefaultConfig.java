/*
 * Concrete BaseConfig with no added state; its constructor does nothing beyond the superclass's.
 */
package app.config;

public class DefaultConfig extends BaseConfig {

    public DefaultConfig() {
    }
}
