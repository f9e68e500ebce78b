/*
 * Keeps an in-memory table of event rules loaded from the raw rules string in the Facebook app
 * settings. For each event name it holds a map from restricted parameter names to a rule type, and
 * it also keeps a set of event names flagged for processing. loadRules rebuilds both collections
 * from the JSON, and getMatchedRuleType looks up the type for an event and parameter pair. Both
 * methods return early when ExceptionReporter marks this object disabled, and both pass unexpected
 * throwables to it.
 */
package app.events.rules

import android.util.Log
import com.facebook.FacebookSdk
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject
import sdkutil.AppSettingsManager
import sdkutil.HashUtils
import crashguard.ExceptionReporter

object RestrictiveParamRules {
    val TAG = RestrictiveParamRules::class.java.canonicalName
    var enabled = false




    class Rule(val eventName: String, var restrictiveParams: Map<String, String>)

    val rules = ArrayList<Rule>()
    val processEventNames: MutableSet<String> = CopyOnWriteArraySet()

    fun getMatchedRuleType(eventName: String?, paramName: String?): String? {
        if (ExceptionReporter.isDisabled(this)) {
            return null
        }
        try {
            try {
                // The loop runs over a copy of the list. Rule keys come from JSON and are never
                // null, so a null paramName matches nothing and the method returns null.
                for (rule in ArrayList(rules)) {
                    if (rule.eventName == eventName) {
                        for (key in rule.restrictiveParams.keys) {
                            if (paramName == key) {
                                return rule.restrictiveParams[key]
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "getMatchedRuleType failed", e)
            }
            return null
        } catch (throwable: Throwable) {
            ExceptionReporter.report(this, throwable)
            return null
        }
    }

    fun loadRules() {
        if (ExceptionReporter.isDisabled(this)) {
            return
        }
        try {
            val rulesJson: JSONObject
            val appSettings = AppSettingsManager.getAppSettings(FacebookSdk.getApplicationId(), false)
            // Missing settings, or a null or empty rawRules, leave the previously loaded rules and
            // event names untouched.
            if (appSettings == null) {
                return
            }
            val rawRules = appSettings.rawRules
            if (rawRules != null && rawRules.length != 0) {
                rulesJson = JSONObject(rawRules)
                try {
                    // Both collections are cleared before parsing, so a JSON error partway through
                    // is swallowed by the catch below and leaves only the rules read up to that
                    // point.
                    rules.clear()
                } catch (e: Exception) {
                    return
                }
                processEventNames.clear()
                val keys = rulesJson.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    val ruleJson = rulesJson.getJSONObject(key)
                    if (ruleJson != null) {
                        val restrictiveParamJson = ruleJson.optJSONObject("restrictive_param")
                        val rule = Rule(key, HashMap())
                        // An event without restrictive_param adds no rule, but it is still
                        // recorded in processEventNames when it has process_event_name; for
                        // example, {"buy": {"process_event_name": 1}} adds only "buy" to that set.
                        if (restrictiveParamJson != null) {
                            rule.restrictiveParams = HashUtils.toStringMap(restrictiveParamJson)
                            rules.add(rule)
                        }
                        if (ruleJson.has("process_event_name")) {
                            processEventNames.add(rule.eventName)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        } catch (throwable: Throwable) {
            ExceptionReporter.report(this, throwable)
        }
    }

}
