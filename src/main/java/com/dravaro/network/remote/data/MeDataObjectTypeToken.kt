/*
 * Captures the same MeData type as MeDataJsonTypeToken, in a separate class.
 */
package com.dravaro.network.remote.data

import com.google.gson.reflect.TypeToken

class MeDataObjectTypeToken : TypeToken<MeData>() {
}
