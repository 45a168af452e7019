/*
 * Renders a breadcrumb trail of Patrimoine entries in a RecyclerView, one item per list entry.
 * Each bound item shows either a home icon or the entry's text, followed by an arrow whose
 * drawable marks whether it is the last entry. When a listener was set before binding, tapping an
 * item reports the owning breadcrumb view and the item's position to it. Taps less than one second
 * apart are ignored.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IBreadcrumb;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.CustomBreadcrumbView;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbAdapter extends RecyclerView.Adapter<BreadcrumbAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setPatrimoineList supplies a list.
     */
    private List<Patrimoine> patrimoineList;
    private int mTextSize;
    private int mTextColorSelected;
    private final CustomBreadcrumbView breadcrumbView;

    public BreadcrumbAdapter(final CustomBreadcrumbView parent, final int textColor, final int textSize) {
        this.breadcrumbView = parent;
        this.mTextColorSelected = textColor;
        this.mTextSize = textSize;
        this.patrimoineList = new ArrayList<>();
    }

    /**
     * Stores the given list reference and does not notify the RecyclerView, so callers must
     * trigger a rebind for new entries to appear.
     */
    public void setPatrimoineList(final List<Patrimoine> newList) {
        this.patrimoineList = newList;
    }

    /**
     * Only items bound after this call get a click handler, because updateView attaches it during
     * binding.
     */
    public void setOnClickListener(final IBreadcrumb breadcrumbListener) {
        this.listener = breadcrumbListener;
    }


    private IBreadcrumb listener;
    @NonNull
    @Override
    public BreadcrumbAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.item_breadcrumb, parent, false);
        return new BreadcrumbAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BreadcrumbAdapter.ViewHolder holder, int position) {
        holder.updateView(patrimoineList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return patrimoineList.size();
    }

    public List<Patrimoine> getItems() { return patrimoineList; }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView homeImage;
        private final TextView textView;
        private final ImageView arrowImage;

        public ViewHolder(View itemView) {
            super(itemView);
            homeImage = itemView.findViewById(R.id.breadcrumb_image_home);
            textView = itemView.findViewById(R.id.breadcrumb_text);
            arrowImage = itemView.findViewById(R.id.breadcrumb_image_arrow);
            // Text size is applied once when the holder is created, not on each bind.
            textView.setTextSize(mTextSize);
        }

        private void updateView(final Patrimoine patrimoine, final int position) {

            // Only the first entry, and only when its id is null, is drawn as the home icon; a
            // null-id entry at position 2 is still drawn as text.
            if (patrimoine.id == null && position == 0) {
                     homeImage.setVisibility(View.VISIBLE);
                     textView.setVisibility(View.GONE);

            }
            else {
                 homeImage.setVisibility(View.GONE);
                 textView.setVisibility(View.VISIBLE);
                 textView.setText(patrimoine.text);
                 textView.setTextColor(mTextColorSelected);
            }

            // The arrow depends on the current list size: with 3 entries, positions 0 and 1 get
            // the between arrow and position 2 gets the end arrow.
            if (position < patrimoineList.size() - 1) {
                 arrowImage.setImageResource(R.drawable.ic_arrow_breadcrumb_between);
            }
            else {
                 arrowImage.setImageResource(R.drawable.ic_arrow_breadcrumb_end);
            }
            // The position is captured at bind time, so a click reports the position the item had
            // when it was last bound.
            if (listener != null)  {
                itemView.setOnClickListener(new View.OnClickListener() {
                    public final static int MIN_CLICK_DELAY = 1000;
                    long mLastClickTime = 0;
                    @Override
                    public void onClick(final View v) {
                        long currentClickTime = SystemClock.elapsedRealtime();
                        long elapsedTime = currentClickTime - mLastClickTime;
                        // Each handler keeps its own debounce: a tap at 5000 ms after one at 4600
                        // ms gives 400 < 1000 and is dropped without updating mLastClickTime.
                        if (elapsedTime < MIN_CLICK_DELAY) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        listener.clickOnItem(breadcrumbView, position);
                    }
                });
            }
        }
    }
}
