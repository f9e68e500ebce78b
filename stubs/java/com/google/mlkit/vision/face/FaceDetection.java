// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here): only the
// members the app calls. It finds no real faces: an image that is one flat colour has none, any
// other image has one "face" for each separate shape, the box around a patch of touching pixels that
// differ from the top-left corner's colour.
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {}

    public static FaceDetector getClient() {
        return new FaceDetector(new FaceDetectorOptions.Builder().build());
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
