/*
 * Holder for one timeline row: it finds the row's TimelineView and sets up its line for the given
 * view type; if the lookup or cast throws, the exception is caught and the holder is still
 * created.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

public class CaracteristiquesReleveRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TimelineView mTimelineView;

    public CaracteristiquesReleveRecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        try {
            mTimelineView = (TimelineView) itemView.findViewById(R.id.time_marker);
            // viewType comes from TimelineView.getTimeLineViewType(), so the line ends match the
            // row's place in the list.
            mTimelineView.initLine(viewType);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
