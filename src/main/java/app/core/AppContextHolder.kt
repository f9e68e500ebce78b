/*
 * Takes an application Context at construction but stores no property for it.
 */
package app.core

import android.content.Context

class AppContextHolder(applicationContext: Context)
