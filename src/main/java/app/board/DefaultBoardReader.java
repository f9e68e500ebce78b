/*
 * Abstract base that reads input and filters lines as plain pass-throughs, leaving parseBoard to
 * subclasses.
 */
package app.board;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public abstract class DefaultBoardReader implements BoardReader {

    @Override
    public String readInput(BufferedReader br) throws IOException {
        // Returns only the next line, or null at end of stream.
        return br.readLine(); // blocking
    }

    @Override
    public List<String> filterLines(List<String> lines) {
        // Hands back the same list unchanged.
        return lines;
    }
}
