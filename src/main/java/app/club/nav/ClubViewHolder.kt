/*
 * Holds a club row view for the adapter's lookups and listener.
 */
package app.club.nav

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ClubViewHolder(val view: View) : RecyclerView.ViewHolder(view)
