package weltafen.atal.views;

import weltafen.atal.R;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for choosing several rows of an adapter. Like DatesPicker, its only item is a caption
 * listing the chosen rows; a click opens a dialog with a check box per row. The choice is kept as
 * the row ids. Each change sets a new caption adapter, so the OnItemSelectedListener is called at
 * the next layout, as for any Spinner; it reads the choice with getSelected().
 */
public class MultiSpinner extends Spinner {

    /**
     * When true, a row is shown by its first text only (its label); otherwise by all the texts of
     * its drop-down view, for example the name and first name of an agent.
     */
    public boolean ShowOnlyLabels;

    private SpinnerAdapter items;
    private final ArrayList<Long> selected = new ArrayList<>();

    public MultiSpinner(Context context) {
        super(context);
        refreshText();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText();
    }

    /**
     * The adapter gives the rows to choose from; the spinner itself only shows the caption.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        items = adapter;
        refreshText();
    }

    /**
     * @return the ids of the chosen rows, never null.
     */
    public ArrayList<Long> getSelected() {
        return new ArrayList<>(selected);
    }

    public void setSelected(List<Long> ids) {
        selected.clear();
        if (ids != null) {
            selected.addAll(ids);
        }
        refreshText();
    }

    private String getLabel(int position) {
        View view = items.getDropDownView(position, null, this);
        List<String> texts = new ArrayList<>();
        addTexts(view, texts);
        if (ShowOnlyLabels && texts.size() > 1) {
            return texts.get(0);
        }
        return TextUtils.join(" ", texts);
    }

    private static void addTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void refreshText() {
        List<String> labels = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.getCount(); i++) {
                if (selected.contains(items.getItemId(i))) {
                    labels.add(getLabel(i));
                }
            }
        }
        String caption = labels.isEmpty() ? String.format("(%s)", getContext().getString(R.string.aucun)) : TextUtils.join(" ; ", labels);
        super.setAdapter(new SpinnerArrayAdapter(getContext(), new String[]{caption}));
    }

    @Override
    public boolean performClick() {
        if (items == null || items.getCount() == 0) return false;
        final int count = items.getCount();
        final String[] labels = new String[count];
        final boolean[] checked = new boolean[count];
        for (int i = 0; i < count; i++) {
            labels[i] = getLabel(i);
            checked[i] = selected.contains(items.getItemId(i));
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The choice is replaced only on OK, in the order of the rows.
                    selected.clear();
                    for (int i = 0; i < count; i++) {
                        if (checked[i]) {
                            selected.add(items.getItemId(i));
                        }
                    }
                    refreshText();
                })
                .show();
        return true;
    }
}
