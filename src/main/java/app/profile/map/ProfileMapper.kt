package app.profile.map

import app.reflect.collectMembers
import com.example.turnip_media_creator.data.Profile

/**
 * Convert [Profile] → LinkedHashMap<String, String>
 */
fun profileToMap(profile: Profile): LinkedHashMap<String, String> {
    val members = Profile::class.collectMembers()
    // Sized to hold all members under the 0.75 load factor without a rehash: 20 members give 27,
    // with 16 as the minimum.
    val map = LinkedHashMap<String, String>(members.size.let { (it / 0.75f).toInt() + 1 }.coerceAtLeast(16))
    for (prop in members) {
        map[prop.name] = (prop.get(profile) ?: "") as String
    }
    return map
}
