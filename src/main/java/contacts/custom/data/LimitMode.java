/*
 * Two limit modes: at most one, or no limit at all.
 */
package contacts.custom.data;

public enum LimitMode {
  AT_MOST_ONE,

  NO_LIMIT;
}
