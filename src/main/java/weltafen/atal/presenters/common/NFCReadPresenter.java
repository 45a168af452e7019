/*
 * Takes a scanned NFC value, removes the "ATAL : " text, and hands the rest back to the caller as
 * the activity result before closing the screen.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.presenters.Presenter;

import android.app.Activity;
import android.content.Intent;

public class NFCReadPresenter extends Presenter {

    private String codeAtal;

    public NFCReadPresenter(IActivity activityHelper) {
        super(activityHelper);
    }

    public String getCodeAtal() {
        return codeAtal;
    }

    public void setCodeAtal(String codeAtal) {
        this.codeAtal = codeAtal;
    }

    public void searchPatrimoine(String value) {
        // String.replace removes every occurrence; a value without that text is returned
        // unchanged.
        codeAtal = value.replace("ATAL : ","");
        Intent intentResult = new Intent();
        intentResult.putExtra("NFC_READ_VALUE", this.codeAtal);
        getActivityHelper().setResult(Activity.RESULT_OK, intentResult);
        getActivityHelper().finish();
    }
}
