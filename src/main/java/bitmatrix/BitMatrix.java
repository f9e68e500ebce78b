/*
 * Grid of byte cells addressed by x column and y row, with a text dump for inspection.
 */
package bitmatrix;

public final class BitMatrix {
    public final byte[][] bits;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // Storage is row-major, so every accessor indexes bits[y][x]; out-of-range coordinates
        // throw ArrayIndexOutOfBoundsException.
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bits[y][x];
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 256 is stored as 0 and 255 as -1.
        bits[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(2 * width * height + 2);
        for(int i = 0; i < height; i++) {
            byte[] row = bits[i];
            for(int j=0;j<width;j++) {
                // Cells holding 0 or 1 print as a space and the digit, and any other value prints
                // as two spaces, so a row with cells 1 and 5 prints " 1  ".
                switch (row[j]) {
                    case 0:
                        builder.append(" 0");
                        break;
                    case 1:
                        builder.append(" 1");
                        break;
                    default:
                        builder.append("  ");
                        break;
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
