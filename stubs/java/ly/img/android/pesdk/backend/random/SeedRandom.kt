// Stand-in for the photo editor library (not served): a random source whose seed can be set, so
// a layout made from it can be made again.
package ly.img.android.pesdk.backend.random

interface SeedRandom {
  var seed: Long
}
