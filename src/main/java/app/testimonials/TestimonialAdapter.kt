/*
 * Builds each testimonial card in code rather than from a layout: a vertical LinearLayout with a
 * picture, a name and a quote. The holder keeps the three child views, so binding needs no view
 * lookups, and binding copies the testimonial at that position into them.
 */
package app.testimonials

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The what-are-clubs sheet's horizontal list: each card shows the picture, the name and the quote. */
class TestimonialAdapter(private val testimonials: List<Testimonial>) :
    RecyclerView.Adapter<TestimonialAdapter.TestimonialViewHolder>() {

    class TestimonialViewHolder(
        card: LinearLayout,
        val image: ImageView,
        val name: TextView,
        val text: TextView
    ) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestimonialViewHolder {
        val context = parent.context
        /**
         * Sizes are in dp and scaled by density to pixels: at density 2.0 the card is 440 px wide
         * and the picture 96 by 96 px, while the card's height follows its content.
         */
        val density = context.resources.displayMetrics.density
        val card = LinearLayout(context)
        card.orientation = LinearLayout.VERTICAL
        card.layoutParams = ViewGroup.LayoutParams((220 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(context)
        image.layoutParams = LinearLayout.LayoutParams((48 * density).toInt(), (48 * density).toInt())
        val name = TextView(context)
        val text = TextView(context)
        /**
         * The add order is the on-screen order: picture on top, then name, then quote.
         */
        card.addView(image)
        card.addView(name)
        card.addView(text)
        return TestimonialViewHolder(card, image, name, text)
    }

    override fun onBindViewHolder(holder: TestimonialViewHolder, position: Int) {
        val testimonial = testimonials[position]
        // image is a drawable resource id, so it is set directly with no loading step.
        holder.image.setImageResource(testimonial.image)
        holder.name.text = testimonial.name
        holder.text.text = testimonial.text
    }

    override fun getItemCount(): Int = testimonials.size
}
