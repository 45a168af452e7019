/*
 * Shows the about screen by supplying its layout to the shared activity base class.
 */
package weltafen.atal.views;

import weltafen.atal.R;

public class AProposActivity extends AtalActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_a_propos;
    }

}
