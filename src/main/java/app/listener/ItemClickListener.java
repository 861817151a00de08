/*
 * Callback pair for taps and long presses on list items; only taps also receive the view holder.
 */
package app.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder);

    void onItemLongClick(View view, int position);
}
