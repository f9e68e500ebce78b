/*
 * Contract for turning buffered text input into a GridBoard: read the raw input, filter its lines,
 * then parse a string.
 */
package app.board;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public interface BoardReader {

    String readInput(BufferedReader br) throws IOException;

    List<String> filterLines(List<String> lines);

    GridBoard parseBoard(String s);
}
