// Stand-in for the photo editor library (not served): the licence types that LicenseManager and
// EditorSdk use. The stand-in verifies no licence: every licence it holds covers no feature, and a
// licence text is refused, so all that the licence gates stays gated.
package ly.img.android

import java.io.IOException

enum class ProductType { PESDK, VESDK }

class AuthorizationException : RuntimeException {
  constructor(message: String?) : super(message)
  constructor(message: String?, cause: Throwable?) : super(message, cause)
}

class LicenseValidator

class License(val productType: ProductType) {
  /** True only for a verified licence; the stand-in never verifies one. */
  @JvmField var unchecked: Boolean = false
  @JvmField var apiToken: String = ""
  @JvmField var domains: Array<String> = arrayOf()
  private val features: Set<FeatureType> = emptySet()

  /** A licence text can't be verified here, so it is refused. */
  @Throws(LicenseParseException::class)
  constructor(licenseText: String?) : this(ProductType.PESDK) {
    throw LicenseParseException("The licence can not be verified")
  }

  fun hasFeature(feature: FeatureType): Boolean = unchecked && feature in features

  companion object {
    @JvmStatic
    @Throws(IOException::class)
    fun readAssetFile(name: String): String =
        EditorSdk.getContext().assets.open(name).bufferedReader().use { it.readText() }
  }
}

/** The two editor products; what each may use comes from its active licence. */
enum class Product(private val type: ProductType?) {
  PESDK(ProductType.PESDK), VESDK(ProductType.VESDK), UNKNOWN(null);

  fun hasFeature(feature: FeatureType): Boolean {
    val t = type ?: return false
    // Before the SDK has its context no licence can have been loaded: nothing is licensed.
    if (EditorSdk.context == null) return false
    LicenseManager.getInstance()
    val license = if (t == ProductType.PESDK) LicenseManager.activePesdkLicense else LicenseManager.activeVesdkLicense
    return license.hasFeature(feature)
  }

  /** Counts an export for the licence's tracking (see EditorSdk.trackEdit). */
  fun saveEdit() {
    if (type != null) EditorSdk.trackEdit(type)
  }

  /** The watermark stays unless the licence covers white labelling. */
  fun hasBranding(): Boolean = !hasFeature(FeatureType.WHITE_LABEL)
}

/** Same SDK entry as EditorSdk under the name newer callers use. */
object ImglySdk {
  @JvmStatic fun getContext(): android.content.Context = EditorSdk.getContext()
  @JvmStatic fun getResources() = EditorSdk.getResources()
  @JvmStatic fun getAppResource() = EditorSdk.getResources()
}

object SdkContext {
  @JvmStatic fun getResources() = EditorSdk.getResources()
}
