/*
 * Holds the state for resuming UploadAiCoverFacesWorker.uploadAllFaces: public fields for a file,
 * an iterator, a pair and a worker, plus the last result and a label.
 */
package app.zap.upload;

import com.dravaro.ui.zap.worker.UploadAiCoverFacesWorker;

import java.io.File;
import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import xq.d_2;
import xq.f;

@f(c = "com.dravaro.ui.zap.worker.UploadAiCoverFacesWorker", f = "UploadAiCoverFacesWorker.kt", l = {106, 111, 113, 118}, m = "uploadAllFaces")
public final class UploadAiCoverFacesContinuation extends d_2 {
    public File faceFile;
    public Iterator faceIterator;
    public Pair facePair;
    public Object result;
    public int label;
    public final UploadAiCoverFacesWorker receiver;
    public UploadAiCoverFacesWorker worker;

    public UploadAiCoverFacesContinuation(UploadAiCoverFacesWorker uploadAiCoverFacesWorker, vq.d_2<? super UploadAiCoverFacesContinuation> continuation) {
        super((vq.d_2) continuation);
        this.receiver = uploadAiCoverFacesWorker;
    }

    @Override
    public final Object f(@NotNull Object obj) {
        this.result = obj;
        // f stores the resumed value and sets the top bit of label while keeping its lower bits.
        // It then calls uploadAllFaces with this same object, so that routine can read the state
        // back.
        this.label |= Integer.MIN_VALUE;
        return this.receiver.uploadAllFaces(this);
    }
}
