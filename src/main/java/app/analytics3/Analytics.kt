package app.analytics3

import android.content.Context

/** The analytics service that callers look up in the ServiceRegistry (implemented by [AnalyticsApiImpl]). */
interface Analytics {
    fun track(context: Context, label: String)

    fun trackProperty(context: Context, label: String, property: Property)
}
