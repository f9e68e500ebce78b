/*
 * A mutable box for one Bitmap reference, null until someone assigns it.
 */
package app.image.layout;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public Bitmap bitmap;
}
