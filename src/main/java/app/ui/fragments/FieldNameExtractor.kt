/*
 * Gives back a Fields value's name, so it can be passed as a function.
 */
package app.ui.fragments

import com.dravaro.network.data.roomdetails.Fields

object FieldNameExtractor: (Fields) -> Any? {
    override fun invoke(selectedFieldName: Fields): Any? {
        return selectedFieldName.name
    }

}
