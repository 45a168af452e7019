/*
 * Edits the Articles criterion of a complete filter with a single autocomplete row listing the
 * presenter's articles. It loads the stored FiltreArticle, or creates one linked to the complete
 * filter's id, and saves it through the presenter on every pick or text edit. A pick stores both
 * the article id and the shown text, while free typing clears the id and keeps only the text.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreArticle;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreArticleAdapter extends RecyclerView.Adapter<FiltreArticleAdapter.MyViewHolder> {
    private final IFilterPresenter presenter;
    private final FiltreArticle filtre;
    /**
     * Text read from the field at the moment of the last pick.
     */
    private String tempTxt;
    private final Context context;

    public FiltreArticleAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        filtreComplet.initFiltreComplet();

        // An existing Articles entry is loaded by its id. Otherwise a new filter is linked to this
        // complete filter through globalFiltreId and is first persisted on the first pick or edit.
        if (filtreComplet.map.containsKey(TypeFiltre.Articles)) {
            this.filtre = (FiltreArticle) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Articles), FiltreArticle.class);
        } else {
            this.filtre = new FiltreArticle();
            this.filtre.globalFiltreId = filtreComplet.id;
        }
    }

    @Override
    public FiltreArticleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_autocomplete_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        new ArticlesTable();
        // Suggestions come from the Libelle column of the presenter's article cursor.
        SimpleCursorAdapter cursorAdapter = ViewHelper.getAutoCompleteAdapter(presenter.getArticles(), "Libelle", android.R.layout.two_line_list_item, context);
        holder.ctValue.setAdapter(cursorAdapter);

        // l is the row id the cursor adapter gives for the picked row, stored as the article id
        // together with the field's text.
        holder.ctValue.setOnItemClickListener((adapterView, view1, i, l) -> {
            filtre.itemId = l;
            tempTxt = holder.ctValue.getText().toString();
            filtre.value = tempTxt;
            presenter.saveFiltre(filtre);
        });

        holder.ctValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Text equal to the stored value (empty text when there is none) is skipped, so
                // writing the filter's own text back neither clears itemId nor saves again.
                if (filtre.value == null ? text.isEmpty() : filtre.value.equals(text)) {
                    return;
                }

                // Typing breaks the link to any picked article, so only the free text is kept.
                filtre.itemId = null;
                filtre.value = text;
                presenter.saveFiltre(filtre);
            }
        });

        // The listeners are attached before this setText, so it passes through the text watcher. A
        // picked article shows its label, free text shows as stored, and with neither,
        // setText(null) leaves empty text. With a null value, that empty text is skipped by the
        // watcher's check.
        if (filtre.itemId != null) {
            Article article = presenter.loadArticle(filtre.itemId);
            holder.ctValue.setText(article.libelle);
        } else if (filtre.value != null) {
            holder.ctValue.setText(filtre.value);
        } else {
            holder.ctValue.setText(null);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the autocomplete field.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SpinnerTextView ctValue;
        View container;

        public MyViewHolder(View view) {
            super(view);
            container = view;
            ctValue = view.findViewById(R.id.filter_autocomplete);

            ctValue.setThreshold(0);
        }
    }
}
