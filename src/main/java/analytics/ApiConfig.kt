package analytics

/**
 * The hosts api.converter.ApiClient can take its base URL from.
 */
object ApiConfig {
    enum class ApiType { AsphaltProvider, TwitchProvider, GoogleProvider }
}
