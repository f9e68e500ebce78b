// Stand-in for the photo editor library (not served): its small number helpers.
package ly.img.android.pesdk.kotlin_extension

fun Int.butMin(min: Int) = if (this < min) min else this
fun Int.butMax(max: Int) = if (this > max) max else this
fun Long.butMin(min: Long) = if (this < min) min else this
fun Long.butMax(max: Long) = if (this > max) max else this
fun Float.butMin(min: Float) = if (this < min) min else this
fun Float.butMax(max: Float) = if (this > max) max else this
fun Double.butMin(min: Double) = if (this < min) min else this
fun Double.butMax(max: Double) = if (this > max) max else this

@JvmName("butMinOf") fun butMin(value: Float, min: Float) = value.butMin(min)
@JvmName("butMaxOf") fun butMax(value: Float, max: Float) = value.butMax(max)

/** The asset of the given type and id; throws when the config has none. */
fun <T : ly.img.android.pesdk.backend.model.config.AbstractAsset> ly.img.android.pesdk.backend.model.state.AssetConfig.requireAssetById(
    type: kotlin.reflect.KClass<T>, id: String): T = requireAssetById(type.java, id)
