/*
 * Binds a list of Country items to rows that show the name, the phone code prefixed with "+", a
 * flag loaded through Glide from World.getFlagOf, and a tick mark only on selected items. Every
 * row tap hands that row's Country to the listener given to the adapter. countryList is a var, and
 * no notify call is made here when it is reassigned.
 */
package onboarding.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindableViewHolder
import com.blongho.country_data.World
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.bottomsheet.Country
import kotlinx.android.synthetic.main.all_country_list_item.view.*

class CountryListAdapter(
    private val context: Context,
    var countryList: List<Country>,
    private val countrySelectedListener: ItemSelectedListener<Country>,
) : RecyclerView.Adapter<BindableViewHolder>() {

    interface ItemSelectedListener<T> {
        fun onItemSelected(value: T)
    }

    class CountryViewHolder(
        view: View,
        private val context: Context,
        val countrySelectedListener: ItemSelectedListener<Country>,
    ) : BindableViewHolder(view) {
        @SuppressLint("SetTextI18n")
        override fun bind(item: Any?) {
            // Items of any other type are ignored, and the row's views keep whatever they showed
            // before.
            if (item !is Country) return
            itemView.country_name.text = item.countryName
            itemView.country_code_tv.text = "+" + item.countryPhoneCode.toString()
            val rectFTransformation  = RoundedCorners(40)
            // Glide applies these in the order given: first a center crop, then corners rounded
            // with a 40-pixel radius.
            val circleTransformation = CenterCrop()
            Glide.with(context)
                .load(World.getFlagOf(item.countryNameCode))
                .transform(circleTransformation, rectFTransformation)
                .into(itemView.country_flag)
            // Set again on every bind, so a recycled row reports the item it now shows.
            itemView.setOnClickListener{
                countrySelectedListener.onItemSelected(item)
            }
            // Both states are set explicitly because a recycled row keeps the previous item's
            // visibility.
            itemView.selected_country_tick_mark.visibility = if (item.isSelected){
                View.VISIBLE
            }else {
                View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(countryList[position])
    }

    // Glide in each holder uses the adapter's context, not the parent's.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder = CountryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.all_country_list_item, parent, false),
        context,
        countrySelectedListener,
    )

    override fun getItemCount(): Int = countryList.size

}
