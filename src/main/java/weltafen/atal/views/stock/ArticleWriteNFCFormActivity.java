/*
 * Form activity whose presenter is an ArticleWriteNFCPresenter built around this activity.
 * onCreate first lets AtalFormActivity set up, then adds ArticleWriteNFCFormFragment, passing
 * savedInstanceState along to addFragment.
 */
package weltafen.atal.views.stock;

import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.ArticleWriteNFCPresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;

/**
 * Hosts ArticleWriteNFCFormFragment. Validating the form opens NFCScanWriteActivity with the code
 * to write.
 */
public class ArticleWriteNFCFormActivity extends AtalFormActivity {
    @Override
    protected IPresenter createPresenter() {
        return new ArticleWriteNFCPresenter(this);
    }

    @Override
    protected ArticleWriteNFCPresenter getPresenter() {
        // Narrows the base presenter to the type that createPresenter builds, so this cast holds
        // only while the two methods stay in step.
        return (ArticleWriteNFCPresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState, ArticleWriteNFCFormFragment.class);
    }
}
