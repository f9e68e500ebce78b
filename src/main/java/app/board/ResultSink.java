/*
 * Callback that receives a finished GridBoard result.
 */
package app.board;

public interface ResultSink {
    void consume(GridBoard result);
}
