/*
 * Where data is kept: in memory or in a file.
 */
package app.network3;

public enum StorageType {
    RAM_STORAGE,
    FILE_STORAGE
}
