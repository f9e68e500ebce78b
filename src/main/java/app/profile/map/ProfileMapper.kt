package app.profile.map

import com.example.turnip_media_creator.data.Profile

/**
 * Convert [Profile] → LinkedHashMap<String, String>
 */
fun profileToMap(profile: Profile): LinkedHashMap<String, String> {
    // The data class's own fields, in declaration order.
    val members = Profile::class.java.declaredFields
        .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
    // Sized to hold all members under the 0.75 load factor without a rehash: 20 members give 27,
    // with 16 as the minimum.
    val map = LinkedHashMap<String, String>(members.size.let { (it / 0.75f).toInt() + 1 }.coerceAtLeast(16))
    for (prop in members) {
        map[prop.name] = (prop.get(profile) ?: "") as String
    }
    return map
}
