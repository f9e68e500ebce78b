/*
 * Inflates the FAQ layout and sends its back image's clicks through the shared pop-or-finish
 * navigation. The view cache map is only cleared here, when the base class destroys the view.
 */
package gg.veldafen.streamer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import gg.veldafen.android.R

class FAQFragment : BaseNavFragment() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_faq, container, false)

        val backButton : ImageView = view.findViewById(R.id.ivBack)
        backButton.setOnClickListener {
            popBackStackOrFinish()
        }

        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

}
