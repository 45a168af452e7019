/*
 * Shows one article read-only, with all data coming from an ArticlePresenter that the AtalActivity
 * base class creates through createPresenter. getPresenter narrows the stored presenter to
 * ArticlePresenter. initDataBindings calls the base first, then fills two recycler views
 * (inventory numbers and magasins) and loads the article photo. It finishes by registering text
 * bindings and visibility bindings for the containers.
 */
package weltafen.atal.views.stock.article;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.TypePhotoArticle;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.article.ArticlePresenter;
import weltafen.atal.views.AtalActivity;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ArticleFormReadOnly extends AtalActivity {
    @Override
    protected IPresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    protected ArticlePresenter getPresenter() {
        return (ArticlePresenter)super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        ArticlePresenter presenter = getPresenter();

        RecyclerView recyclerView = findViewById(R.id.article_reclyclerViewNumerosInventaires);
        // The inventory-number list gets a layout manager and adapter only when the presenter
        // reports numbers. Otherwise it stays empty, and its container is hidden by the
        // hasNumerosInventaires VISIBLE binding registered below.
        if (presenter.hasNumerosInventaires()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            NumerosInventaireRecyclerViewAdapter itemsAdapter = new NumerosInventaireRecyclerViewAdapter(presenter.getNumerosInventaires());
            recyclerView.setAdapter(itemsAdapter);
        }

        // The photo is loaded before the bindings are registered, from the article's photo URL and
        // photo type.
        Article article = presenter.getPublicEntity();
        onLoadImage(article.articlePhoto, article.typePhotoArticle);

        // The same local variable is reused for the magasin list, which is populated
        // unconditionally, even when getMagasins returns nothing to show.
        recyclerView = findViewById(R.id.article_reclyclerViewMagasins);
        ArticleMagasinRecyclerViewAdapter itemsAdapter = new ArticleMagasinRecyclerViewAdapter(presenter.getMagasins());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemsAdapter);

        // This first group maps article properties to text views. The second group passes the
        // presenter and uses VISIBLE bindings to show or hide whole containers from its boolean
        // properties.
        addDataBindings(
                new DataBinding("number", R.id.article_textViewNumber),
                new DataBinding("libelle", R.id.article_textViewLibelle),
                new DataBinding("referenceFabriquant", R.id.article_textViewRefFrabricant)
        );

        addDataBindings(
                presenter,
                new DataBinding("isRefFabricantVisible", DataBindingKind.VISIBLE, R.id.article_containerRefFrabriquant),
                new DataBinding("isGestionParLot", DataBindingKind.VISIBLE, R.id.article_containerLot),
                new DataBinding("hasNumerosInventaires", DataBindingKind.VISIBLE, R.id.article_containerNumerosDInventaire)
        );
    }

    /**
     * A null URL hides the whole photo container and returns before the image or caption is
     * touched. Otherwise the container is made visible and Glide loads the URL asynchronously,
     * scaled with fitCenter, into the image view.
     */
    public void onLoadImage(String url, TypePhotoArticle typePhoto) {
        View containerPhoto = findViewById(R.id.article_containerPhoto);

        if(url == null) {
            containerPhoto.setVisibility(View.GONE);
            return;
        }

        TextView tv = findViewById(R.id.article_imageViewDescription);

        containerPhoto.setVisibility(View.VISIBLE);
        ImageView img = findViewById(R.id.article_imageViewPhoto);

        RequestOptions options = new RequestOptions();
        options.fitCenter();

        // Glide is tied to the application context, not to this activity.
        Glide.with(getApplicationContext())
                .load(url)
                .apply(options)
                .into(img);

        // The caption shows only for a non-null photo type other than Article, using that type's
        // display text; a null type or Article hides it.
        if(typePhoto != null && typePhoto != TypePhotoArticle.Article) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(typePhoto.getTextAffiche());
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.article_form_read_only;
    }
}
