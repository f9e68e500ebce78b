/*
 * Holds a default index of 0 and a private atomic counter that starts at 1.
 */
package layout;

import java.util.concurrent.atomic.AtomicInteger;

public final class LayoutConstants {

    public static final int DEFAULT_INDEX = 0;
    private static final AtomicInteger NEXT_GENERATED_ID = new AtomicInteger(1);

}
