/*
 * Two-value enum naming ascending and descending order, with no fields or methods.
 */
package com.google.protobuf;

public enum l1 {
    ASCENDING,
    DESCENDING
}
