/*
 * Shared base for screens that react to NFC tags while they are in the foreground, backed by an
 * NFCReadPresenter. onCreate fetches the default adapter and checks NFC. When NFC is present and
 * switched on, a PendingIntent that relaunches this same activity as single-top is built, and
 * onResume and onPause enable and disable foreground dispatch with it. Tags then arrive through
 * onNewIntent, which passes NDEF-discovered and tag-discovered intents to the subclass's
 * readNfcNdefDiscovered. The class also decodes NDEF text records and turns NFC exceptions into
 * error messages, while nfcPromptShown keeps the enable and unavailable dialogs from repeating on
 * each resume.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.common.NFCReadPresenter;
import weltafen.atal.views.AtalActivity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.TagLostException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class NFCScanBaseActivity extends AtalActivity
{
    /**
     * Marks the text record that holds the identifier; subclasses look for it with contains.
     */
    public static final String PREFIXE_ID_ATAL = "ATAL : ";
    public static final String NFC_READ_VALUE = "NFC_READ_VALUE";

    protected static final Charset NFC_CHARSET = StandardCharsets.US_ASCII;
    private PendingIntent pendingIntent;
    private NfcAdapter adapter;
    // Permet de savoir si on a le droit d'utiliser le NFC ou non
    private boolean nfcEnabled = false;
    // Permet de n'afficher qu'une seule fois la demande d'activation ou l'absence de NFC
    private boolean nfcPromptShown = false;

    /**
     * Subclasses supply the instruction text and the handling of a discovered tag intent.
     */
    protected abstract String getTextViewContentAction();
    protected abstract void readNfcNdefDiscovered(Intent intent);

    @NonNull
    @Override
    protected IPresenter createPresenter()
    {
        return new NFCReadPresenter(this);
    }

    @NonNull
    @Override
    protected NFCReadPresenter getPresenter()
    {
        return (NFCReadPresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // May be null on devices without NFC; isNFCEnabled returns false in that case.
        adapter = NfcAdapter.getDefaultAdapter(this);
        checkNFC();
    }

    private void checkNFC()
    {
        // On vérifie si l'appareil a la fonctionnalité NFC
        if(hasFeatureNFC())
        {
            // Si elle est active
            if(isNFCEnabled())
            {
                nfcEnabled = true;
                // On défini l'intent
                initPendingIntent();
            }
            // Si elle ne l'est pas, on demande à l'utilisateur de l'activer
            else
            {
                nfcEnabled = false;
                // The flag is set after the first dialog so it shows only once; the Yes button
                // clears it again, so coming back from settings with NFC still off prompts again.
                if(!nfcPromptShown)
                    displayPopUpActiveNFC();
                nfcPromptShown = true;
            }
        }
        // S'il ne l'a pas, on préviens l'utilisateur
        else
        {
            nfcEnabled = false;
            if(!nfcPromptShown)
                displayNoFindNFC();
            nfcPromptShown = true;
        }
    }

    private void initPendingIntent()
    {
        // From Android S onward a PendingIntent must declare its mutability; it is made mutable
        // because the system fills in the tag extras when it dispatches.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            pendingIntent = PendingIntent.getActivity(
                    this, 0,
                    new Intent(this, getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_MUTABLE);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(
                    this, 0,
                    new Intent(this, getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
        }
        IntentFilter tagDiscovered = new IntentFilter();
        tagDiscovered.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        tagDiscovered.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tagDiscovered.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDiscovered.addCategory(Intent.CATEGORY_DEFAULT);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checks again on every resume while NFC is off, so switching NFC on in settings and
        // returning enables dispatch without restarting the activity.
        if(!nfcEnabled)
            checkNFC();
        if(nfcEnabled)
            adapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dispatch has to be disabled before the activity leaves the foreground, mirroring
        // onResume.
        if(nfcEnabled)
            adapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        // TECH_DISCOVERED intents are not forwarded.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))
            readNfcNdefDiscovered(intent);
    }

    protected String getTextFromNdefRecord(NdefRecord ndefRecord) throws IOException
    {
        byte[] payload = ndefRecord.getPayload();
        // An empty payload gives null, which callers treat as no text.
        if (payload.length == 0) return null;
        // Bit 7 of the status byte selects the encoding: clear means UTF-8, set means UTF-16.
        final String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
        // Les 6 bits de poids faible donnent la longueur du code langue
        final int languageCodeLength = payload[0] & 63;
        // The text starts after the status byte and the language code, e.g. a status of 0x02 with
        // the code fr skips 3 bytes and decodes the rest.
        final String tag = new String(payload,
                languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);

        return tag;
    }

    private boolean isNFCEnabled()
    {
        if (adapter == null)
            return false;
        return adapter.isEnabled();
    }

    private void displayPopUpActiveNFC()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.nfc_activer);
        builder1.setPositiveButton(R.string.oui,
                (dialog, id) ->
                {
                    dialog.dismiss();
                    // Au retour des paramètres, la demande est de nouveau proposée si le NFC est toujours inactif
                    nfcPromptShown = false;
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                });
        builder1.setNegativeButton(R.string.non,
                (dialog, id) -> displayNoFindNFC());
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    private void displayNoFindNFC()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.nfc_indisponible);
        builder1.setPositiveButton(R.string.ok,
                (dialog, id) -> dialog.dismiss());
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    protected void catchNFCException(final Exception e)
    {
        // Order matters: TagLostException extends IOException, so it must be tested first to get
        // its specific message.
        if (e instanceof TagLostException)
            getActivityHelper().showError(getString(R.string.nfc_laPuceAQuitteLeChampDuCapteur));
        else if (e instanceof IOException)
            getActivityHelper().showError(getString(R.string.nfc_erreurLecturePuce));
        else if (e instanceof FormatException)
            getActivityHelper().showError(getString(R.string.nfc_erreurInscriptionMessage));
        else
            getActivityHelper().showError(e.toString());
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.nfc_activity;
    }
}
