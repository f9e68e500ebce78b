/*
 * Captures MeData as a generic type Gson can read at runtime.
 */
package com.dravaro.network.remote.data

import com.google.gson.reflect.TypeToken

class MeDataJsonTypeToken : TypeToken<MeData>() {
}
