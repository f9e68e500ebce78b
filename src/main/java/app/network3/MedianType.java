/*
 * Says whether a median covers all time or only an interval.
 */
package app.network3;

public enum MedianType {
    MEDIAN_ALL_TIME,
    MEDIAN_INTERVAL
}
