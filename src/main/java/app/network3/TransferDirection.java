/*
 * Direction of a data transfer: none, download or upload.
 */
package app.network3;

public enum TransferDirection {
    NONE,
    DOWNLOAD,
    UPLOAD
}
