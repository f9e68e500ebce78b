/*
 * Callback that is handed an EncodedChunk on each update.
 */
package app.listeners2;

import app.codec.EncodedChunk;

public interface UpdateListener {

    void onUpdate(EncodedChunk c);

}
