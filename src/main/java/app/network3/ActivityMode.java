/*
 * Two modes something can be in: active or passive.
 */
package app.network3;

public enum ActivityMode {
    ACTIVE,
    PASSIVE
}
