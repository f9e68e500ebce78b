/*
 * Asks a list of image header parsers in turn for an image's orientation or type, from a stream or
 * a byte buffer, and stops at the first definite answer. Each parser reads the input from the same
 * starting point. A stream is marked once and reset after each parser, and a buffer is rewound
 * after each parser, so one parser's reads do not shift where the next one starts.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import network.ConnectChecker;
import stream.MarkableInputStream;

public final class a_2 {
    /**
     * Returns the first orientation other than -1. It returns -1 for a null stream, an empty list,
     * or when no parser knows. Example: with parsers returning -1 and then 6, the loop resets
     * after the first, gets 6 from the second and breaks.
     */
    public static int a(@NonNull ConnectChecker connectChecker, InputStream inputStream, @NonNull List<ImageHeaderParser> list) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // A stream without mark support is wrapped so that the reset after each parser can work.
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, connectChecker);
        }
        // Mark limit large enough that every parser can rewind the stream
        inputStream.mark(5242880);
        int size = list.size();
        int orientation = -1;
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                orientation = imageHeaderParser.getOrientation(inputStream, connectChecker);
                if (orientation != -1) {
                    break;
                }
            } finally {
                // The reset runs even when a parser throws, so the stream is back at the mark
                // before the exception leaves or the next parser starts.
                inputStream.reset();
            }
        }
        return orientation;
    }

    @NonNull
    public static ImageHeaderParser.ImageType b(@NonNull List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType imageType = imageHeaderParser.getType(byteBuffer);
                if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                // The finally also runs on return, so the buffer is restored through
                // util.ByteBufferUtils.rewind even after the parser whose type is returned.
                util.ByteBufferUtils.rewind(byteBuffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @NonNull
    public static ImageHeaderParser.ImageType c(@NonNull ConnectChecker connectChecker, InputStream inputStream, @NonNull List<ImageHeaderParser> list) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, connectChecker);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType imageType = imageHeaderParser.getType(inputStream);
                if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
