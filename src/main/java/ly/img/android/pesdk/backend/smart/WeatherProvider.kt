/*
 * Abstract source of a temperature: subclasses supply the value and the unit to show, and call
 * update to have ProviderState refresh under PROVIDER_NAME. Update does nothing until stateHandler
 * is set. Temperatures are stored in kelvin and converted when read.
 */
package ly.img.android.pesdk.backend.smart

import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class WeatherProvider {
    /**
     * Each unit converts to and from kelvin; for example, 20 °C becomes 293.15 K, which Fahrenheit
     * turns into 68.
     */
    enum class Unit {
        Fahrenheit {
            override fun fromKelvin(value: Float): Float {
                return (value - 273.15f) * 9f / 5f + 32f
            }

            override fun toKelvin(value: Float): Float {
                return (value - 32f) * 5f / 9f + 273.15f
            }
        },
        Celsius {
            override fun fromKelvin(value: Float): Float {
                return value - 273.15f
            }

            override fun toKelvin(value: Float): Float {
                return value + 273.15f
            }
        },
        Kelvin {
            override fun fromKelvin(value: Float): Float {
                return value
            }

            override fun toKelvin(value: Float): Float {
                return value
            }
        };

        abstract fun fromKelvin(value: Float): Float
        abstract fun toKelvin(value: Float): Float
    }

    /**
     * Converts once at construction, so getIn reads any unit from the same kelvin value.
     */
    class Temperature(value: Float, unit: Unit) {
        private val kelvin: Float = unit.toKelvin(value)

        fun getIn(unit: Unit): Float {
            return unit.fromKelvin(kelvin)
        }
    }

    var stateHandler: StateHandler? = null

    fun update() {
        stateHandler?.get(ProviderState::class)?.apply {
            updateProvider(PROVIDER_NAME)
        }
    }

    /**
     * May return null; callers must handle having no value.
     */
    abstract fun provideTemperature(): Temperature?

    /**
     * The unit the application should shown the temperature that is provided
     */
    abstract val shownUnit: Unit

    abstract fun onStart()

    abstract fun onStop()

    companion object {
        const val PROVIDER_NAME = "WeatherProvider"
    }
}
