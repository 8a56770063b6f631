/*
 * Shows a searchable list of DayItem rows by date and starts MonthActivity when a row is tapped.
 * The day name is bound into a hidden view. allList keeps the constructor list as the search base.
 * performFiltering builds the list of matches, and publishResults swaps it into filteredList and
 * redraws. A tap reads the row's text views back into the Intent extras instead of using the
 * DayItem itself.
 */
package app.calendar.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.DayItem
import app.calendar.util.ViewIds
import com.bravidor.hundredyearcalander.MonthActivity
import com.bravidor.hundredyearcalander.R
import java.util.Locale

class MonthSearchAdapter(private val context: Context?, items: ArrayList<DayItem>) :
    RecyclerView.Adapter<MonthSearchAdapter.MonthViewHolder>(), Filterable {

    private var filteredList: ArrayList<DayItem> = items
    /**
     * Keeps the constructor list because filtering assigns new lists only to filteredList.
     */
    private var allList = filteredList


    override fun getItemCount(): Int = filteredList.size


    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(sequence: CharSequence?): FilterResults {
                // Only the date is matched here, ignoring case, unlike DaySearchAdapter, which
                // also checks the day name. An empty query restores the full list. For example,
                // "19" keeps every row whose date contains "19".
                val filteredRows = if (sequence.toString().isEmpty()) {
                    allList
                } else {
                    val matchingRows = ArrayList<DayItem>()
                    for (row in allList) {
                        if (row.date.lowercase(Locale.getDefault())
                                .contains(sequence.toString().lowercase(Locale.getDefault()))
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

                // Null values keep the current list but still trigger a redraw.
                if (results?.values != null) {
                    filteredList = results.values as ArrayList<DayItem>
                }
                notifyDataSetChanged()

            }
        }
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val item: DayItem = filteredList[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewTitle)?.setText(item.date)
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)
            ?.setText(item.dayName)
        // The view is hidden, but its text is still set so the click handler can send it.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)?.visibility =
            View.GONE
        // Sends the day name as "data" and the date as "year". Unlike MonthCursorAdapter, it
        // leaves the current screen open. context must be non-null.
        holder.itemView.setOnClickListener {
            context!!.startActivity(
                Intent(context, MonthActivity::class.java).apply {
                    putExtra(
                        "data",
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)?.text.toString()
                            .trim()
                    )
                    putExtra(
                        "year",
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewTitle)?.text.toString()
                            .trim()
                    )
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder =
        MonthViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)
        )

    class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
