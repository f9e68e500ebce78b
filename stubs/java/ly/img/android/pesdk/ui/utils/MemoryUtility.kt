// Stand-in for the photo editor library (not served): free memory for the export's chunking.
package ly.img.android.pesdk.ui.utils

object MemoryUtility {
  @JvmStatic fun getMaxFreeMemory(): Long {
    val runtime = Runtime.getRuntime()
    return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
  }
}
