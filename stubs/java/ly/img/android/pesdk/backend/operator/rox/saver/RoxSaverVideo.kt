// Stand-in for the photo editor library (not served): the video saver. Video encoding is not part
// of the stand-in, so making one fails and the save operation falls back as its code says.
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

class RoxSaverVideo(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
  init {
    throw UnsupportedOperationException("Video export is not available")
  }

  override fun processChunk(iterationStep: Int) = ProcessResult.DONE
  override fun startExport() {}
  override fun finishingExport() {}
  override fun startChunkBench() {}
  override fun interruptChunkBench() {}
}
