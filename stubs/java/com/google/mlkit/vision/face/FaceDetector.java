// Stand-in for ML Kit's face detector (see FaceDetection for the rule it applies).
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * The options are stored but never read, so settings such as landmarks or classification change
 * nothing. Only bitmap-backed images are scanned, and any other InputImage yields an empty list,
 * whereas ML Kit reads every InputImage format.
 */
public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
        }
        if (image.getWidth() < 32 || image.getHeight() < 32) {
            return Tasks.forException(new MlKitException("InputImage width and height should be at least 32!", MlKitException.INVALID_ARGUMENT));
        }
        List<Face> faces = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int background = pixels[0];
            boolean[] seen = new boolean[w * h];
            int[] stack = new int[w * h];
            for (int start = 0; start < pixels.length; start++) {
                if (seen[start] || pixels[start] == background) continue;
                // one shape: the differing pixels that touch it, side by side or one above the other
                int left = w, top = h, right = -1, bottom = -1, size = 0;
                seen[start] = true;
                stack[size++] = start;
                while (size > 0) {
                    int p = stack[--size], x = p % w, y = p / w;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                    int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                    for (int q : next) {
                        if (q >= 0 && !seen[q] && pixels[q] != background) {
                            seen[q] = true;
                            stack[size++] = q;
                        }
                    }
                }
                faces.add(new Face(new Rect(left, top, right + 1, bottom + 1)));
            }
        }
        return Tasks.forResult(faces);
    }

    @Override
    public void close() {
        closed = true;
    }
}
