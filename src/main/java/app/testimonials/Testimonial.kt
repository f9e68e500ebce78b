package app.testimonials

import androidx.annotation.DrawableRes

/** One quote of the what-are-clubs sheet: who said it, what they said and their picture. */
data class Testimonial(val name: String, val text: String, @DrawableRes val image: Int)
