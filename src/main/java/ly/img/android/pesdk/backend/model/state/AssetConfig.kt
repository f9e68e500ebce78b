/*
 * Holds registered assets grouped by asset class, with one `ConfigMap` for each class, and starts
 * with a set of crop aspect ratios. `addAsset` routes each asset to the map for its `configType`,
 * creating the map on first use. The lookup methods find an asset by class and ID, and
 * `getAssetMap` hands out the map for a class, storing a new empty map so that later additions
 * land in the same instance.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import kotlin.reflect.KClass

import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.linker.ConfigMap

@Suppress("SimpleRedundantLet", "unused")
open class AssetConfig constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Keyed by asset class; seeded only with `CropAspectAsset` entries: the free crop plus seven
     * fixed ratios given as width and height, e.g. 16 by 9.
     */
    private var assetMaps by ImglySettings.ValueImp(hashMapOf<Class<out AbstractAsset>, ConfigMap<in AbstractAsset>?>(
        CropAspectAsset::class.java to ConfigMap<AbstractAsset>(CropAspectAsset::class.java).apply {
            add(CropAspectAsset.FREE_CROP)
            add(CropAspectAsset("imgly_crop_1_1", 1, 1, false))
            add(CropAspectAsset("imgly_crop_16_9", 16, 9, false))
            add(CropAspectAsset("imgly_crop_9_16", 9, 16, false))
            add(CropAspectAsset("imgly_crop_4_3", 4, 3, false))
            add(CropAspectAsset("imgly_crop_3_4", 3, 4, false))
            add(CropAspectAsset("imgly_crop_3_2", 3, 2, false))
            add(CropAspectAsset("imgly_crop_2_3", 2, 3, false))
        }
    ), HashMap::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    @Suppress("UNCHECKED_CAST")
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int = 0

    /**
     * Always reports no changes, whatever assets were added.
     */
    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    fun addAsset(vararg configs: AbstractAsset) {
        addAsset(false, *configs)
    }

    /**
     * Keeps the map from the previous asset and looks a map up again only when the type changes,
     * so for assets A1, A2, B1 (types A, A, B) two lookups are made; `overrideExisting` chooses
     * `addOrReplace` over `add`.
     */
    fun addAsset(overrideExisting: Boolean, vararg configs: AbstractAsset) {
        var lastConfigMap: ConfigMap<in AbstractAsset>? = null
        configs.forEach { config ->
            config.configType.let { configType ->
                if (lastConfigMap == null || configType != lastConfigMap!!.configType) {
                    lastConfigMap = internalGetAssetMap(configType)
                }
                if (overrideExisting) lastConfigMap?.addOrReplace(config)
                else lastConfigMap?.add(config)
            }
        }
    }

    /**
     * Unlike `getAssetById`, a missing asset raises a `RuntimeException` naming the ID and type.
     */
    fun <T : AbstractAsset> requireAssetById(type: Class<T>, id: String): T = getAssetById(type, id)
            ?: throw RuntimeException("No asset found with ID \"$id\" and type \"$type\"")

    /**
     * Find a asset by its identifier and type.
     */
    fun <T : AbstractAsset> getAssetById(type: KClass<T>, id: String?) = getAssetById(type.java, id)

    /**
     * Find a asset by its identifier and type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractAsset> getAssetById(type: Class<T>, id: String?): T? {
        // Yields null when no map exists for `type`, when the ID is absent, or when the stored
        // object is not a `T`; this lookup does not create a map.
        return assetMaps.get(type)?.get(id) as? T
    }

    /**
     * Returns the asset map where assets are registered to. If there are so far no assets defined
     * in the given type the [ConfigMap] will be empty but not null.
     */
    fun <T : AbstractAsset> getAssetMap(type: KClass<T>): ConfigMap<T> = getAssetMap(type.java)

    /**
     * Returns the asset map where assets are registered to. If there are so far no assets defined
     * in the given type the [ConfigMap] will be empty but not null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractAsset> getAssetMap(type: Class<T>): ConfigMap<T> {
        // `getOrPut` stores the new empty map, so assets added later through `addAsset` appear in
        // the map returned here.
        return assetMaps.getOrPut(type) { ConfigMap(type) as ConfigMap<in AbstractAsset> } as ConfigMap<T>
    }

    /**
     * Same get-or-create as `getAssetMap`, but typed for `addAsset`, which only knows the asset's
     * class as `Class<out AbstractAsset>`.
     */
    private fun internalGetAssetMap(type: Class<out AbstractAsset>): ConfigMap<in AbstractAsset>? {
        @Suppress("UNCHECKED_CAST")
        return assetMaps.getOrPut(type) { ConfigMap(type) as ConfigMap<in AbstractAsset> }
    }

    companion object {

        // @formatter:adjust_on
        @JvmField
        val CREATOR: Parcelable.Creator<AssetConfig> = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(source: Parcel) = AssetConfig(source)
            override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
        }
        // @formatter:adjust_off
    }
}
