/*
 * Shows one row per cursor record, labelling each row with the month at the same position and with
 * the cursor's "value" column, and opens ResultActivity when a row is tapped. The cursor sets the
 * row count, so months must hold at least as many entries as the cursor has rows. The tapped row's
 * own text views supply the extras, so the values sent are the ones binding put there.
 */
package app.calendar.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.MonthItem
import app.calendar.util.ViewIds
import com.bravidor.hundredyearcalander.R
import com.bravidor.hundredyearcalander.ResultActivity

class MonthCursorAdapter(
    private val context: Context?,
    private val cursor: Cursor?,
    private val months: ArrayList<MonthItem>,
    private val year: String
) :
    RecyclerView.Adapter<MonthCursorAdapter.CursorViewHolder>() {

    /**
     * cursor must be non-null, or this call throws.
     */
    override fun getItemCount(): Int = cursor!!.count


    override fun onBindViewHolder(holder: CursorViewHolder, position: Int) {
        // Moves the cursor to the row being bound before the "value" column is read below.
        cursor?.moveToPosition(position)
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewTitle)
            ?.setText(months[position].number.toString() + "\n" + months[position].name)
        // The hidden view still receives the cursor value below, and the click handler reads it
        // back from there.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn).visibility =
            View.GONE
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvMonth)
            .setText(months[position].name)
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)?.text =
            cursor?.getString(
                cursor.getColumnIndex(
                    "value"
                )
            )
        // Sends the hidden cursor value as "data", the month name as "month" and the constructor
        // year as "year". It then finishes the current screen, so context must be an Activity.
        holder.itemView.setOnClickListener {
            context!!.startActivity(
                Intent(context, ResultActivity::class.java).apply {
                    putExtra(
                        "data",
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textViewCreatedIn)?.text.toString()
                            .trim()
                    )
                    putExtra(
                        "month",
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvMonth).text.toString()
                            .trim()
                    )
                    putExtra("year", year)
                })
            (context as Activity).finish()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CursorViewHolder =
        CursorViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)
        )


    inner class CursorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
