/*
 * Shows a searchable list of DayItem rows, each with its date and day name, and tints the card of
 * any row whose day name is Sunday. The constructor list stays the full search set, while the
 * filter swaps in the displayed list. performFiltering builds a list of matches, and
 * publishResults installs it and redraws. Binding reads only the displayed list, so positions
 * refer to the last published filter result.
 */
package app.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.DayItem
import app.calendar.util.ViewIds
import com.bravidor.hundredyearcalander.R
import java.util.Locale

class DaySearchAdapter(private val context: Context?, items: ArrayList<DayItem>) :
    RecyclerView.Adapter<DaySearchAdapter.ResultViewHolder>(), Filterable {

    /**
     * Starts as the constructor list and is replaced by each published filter result.
     */
    private var filteredList: ArrayList<DayItem> = items
    /**
     * Keeps the constructor list because filtering only assigns new lists to filteredList, so
     * every query searches the full set.
     */
    private var allList = filteredList


    override fun getItemCount(): Int = filteredList.size


    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(sequence: CharSequence?): FilterResults {
                // A null query becomes "null" through toString, so only an empty query returns the
                // full list. Otherwise a row matches when the lowercased query occurs in its date
                // or day name, e.g. "sun" matches "Sunday".
                val filteredRows = if (sequence.toString().isEmpty()) {
                    allList
                } else {
                    val matchingRows = ArrayList<DayItem>()
                    for (row in allList) {
                        if (row.date.lowercase(Locale.getDefault())
                                .contains(sequence.toString().lowercase(Locale.getDefault())) || (row.dayName.lowercase(Locale.getDefault())
                                .contains(sequence.toString().lowercase(Locale.getDefault())))
                        ) {
                            matchingRows.add(row)
                        }
                    }
                    matchingRows
                }
                return FilterResults().apply {
                    values = filteredRows
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(sequence: CharSequence?, results: FilterResults?) {

                // Null values leave the current list in place but still trigger a redraw.
                if (results?.values != null) {
                    filteredList = results.values as ArrayList<DayItem>
                }
                notifyDataSetChanged()

            }
        }
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item: DayItem = filteredList[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewTitle)?.setText(item.date)
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)
            ?.setText(item.dayName)
        // The comparison ignores case, so "SUNDAY" also gets the yellow card. Every other row is
        // set back to white because a recycled view keeps its last colour. context must be
        // non-null here.
        if (item.dayName.equals("Sunday", true)) holder.itemView.findViewById<CardView>(
            ViewIds.cardView
        )
            .setCardBackgroundColor(context!!.getColor(R.color.colorStickyYellow))
        else holder.itemView.findViewById<CardView>(ViewIds.cardView)
            .setCardBackgroundColor(context!!.getColor(android.R.color.white))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)
        )


    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
