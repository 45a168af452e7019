/*
 * Feeds a grid with menu cards built from a list of ItemMenu. Each card shows the item's display
 * string and image, and a click calls the item's listener. Row views are recycled, with a
 * ViewHolder stored in each view's tag. updateList only swaps the list reference and does not call
 * notifyDataSetChanged, so the grid redraws only when that is called separately.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.utils.ItemMenu;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter
{
    private List<ItemMenu> list;
    private final Context context;

    public MainGridViewAdapter(List<ItemMenu> list, Context context)
    {
        this.list   = list;
        this.context = context;
    }

    public void updateList(List<ItemMenu> itemsList)
    {
        list = itemsList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new card is inflated and given a holder only when no recycled view is offered.
        if (view == null)
        {
            view = View.inflate(context, R.layout.item_menu_card_view, null);

            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A recycled view may still show another item, so it is rebound every time.
        viewHolder.updateView(list.get(position));

        return view;
    }

    public static class ViewHolder
    {
        View view;
        AspectRatioImageView image;
        TextView textView;

        public ViewHolder(View view) {
            this.view = view;
            image = (AspectRatioImageView)view.findViewById(R.id.menu_imageView);
            textView = (TextView)view.findViewById(R.id.menu_textView);

        }

        public void updateView(final ItemMenu itemMenu)
        {
            textView.setText(itemMenu.getTypeMenu().getDisplayString());
            image.setImageResource(itemMenu.getIdImage());
            // Each bind replaces the earlier listener, so the click timestamp starts from 0 again
            // after a rebind.
            view.setOnClickListener(new View.OnClickListener() {
                private long mLastClickTime = 0;

                @Override
                public void onClick(View v)
                {
                    // Ignore clicks that come within one second of the previous one
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    // The time is stored only for accepted clicks, so with taps at 0, 600 and 1200
                    // ms, the 600 ms tap is ignored (600 < 1000) and the 1200 ms tap is accepted.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    itemMenu.getListener().onClickItemMenu();

                }
            });
        }
    }
}
