package weltafen.atal.views.common;

import weltafen.atal.R;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;
import android.widget.Toast;

import java.io.IOException;

/**
 * Activité affichant un message d'attente et lisant l'id atal d'une puce NFC lorsqu'elle est présentée au téléphone.
 */
public class NFCScanReadActivity extends NFCScanBaseActivity
{
    public static final int NFC_REQUEST_CODE = 2;

    // Retourne le texte informatif de ce qu'il faut faire pour déclencher l'action
    @Override
    protected String getTextViewContentAction()
    {
        return getString(R.string.lectureDeLaPuceNFCRFID);
    }

    // Invoqué lorsque la puce NFC est détectée
    @Override
    protected void readNfcNdefDiscovered(Intent intent)
    {
            // Any exception, including a failed cast, is reported through catchNFCException
            // instead of propagating.
            try
            {
                readMessageFromExtraNDefMessages(intent);
            }
            catch (final Exception e)
            {
                catchNFCException(e);
            }
    }

    // Lecture du message NDEF (celui qui contient la id atal du bien) de la puce
    private void readMessageFromExtraNDefMessages(Intent intent) throws IOException, FormatException
    {
        boolean isAtalTag;
        // The extra is only present when the tag holds an NDEF message. Otherwise it is null and
        // the "no ATAL number" toast is shown.
        final Parcelable[] parcelablesArray = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // On recherche si un message de la puce contient "ATAL : "
        isAtalTag = false;
        if (parcelablesArray != null)
        {
            NdefMessage[] ndefMessageArray = new NdefMessage[parcelablesArray.length];
            for (int rawMsgIndex = 0; rawMsgIndex < parcelablesArray.length; ++rawMsgIndex)
            {
                ndefMessageArray[rawMsgIndex] = (NdefMessage) parcelablesArray[rawMsgIndex];
                final NdefRecord[] ndefRecords = ndefMessageArray[rawMsgIndex].getRecords();
                int ndefMessagelength = ndefMessageArray[rawMsgIndex].getRecords().length;
                for (int index = 0; index <ndefMessagelength; index++)
                {
                    String contenu = getTextFromNdefRecord(ndefRecords[index]);
                    // The full record text, prefix included, goes to the presenter, e.g. "ATAL :
                    // 42".
                    if ((contenu != null) && contenu.contains(PREFIXE_ID_ATAL))
                    {
                        isAtalTag = true;
                        getPresenter().searchPatrimoine(contenu);
                        // break leaves only the record loop. Each further message on the tag can
                        // trigger another search.
                        break;
                    }
                }
            }
        }
        if(!isAtalTag)
            Toast.makeText(this, getString(R.string.aucuneInformationNumAtalTrouvee), Toast.LENGTH_LONG).show();
    }

    // Méthode permettant de lire la puce NFC
    private void readTag(final Tag tag) throws IOException, FormatException
    {
        final Ndef ndef = Ndef.get(tag);
        if (ndef != null)
        {
            ndef.connect();
            final NdefMessage ndefMessage = ndef.getNdefMessage();
            for (final NdefRecord ndefRecord : ndefMessage.getRecords())
            {
                final byte[] payload = ndefRecord.getPayload();
                final String message = new String(payload, NFC_CHARSET);
            }
            ndef.close();
        }
        else
        {
            getActivityHelper().showError(getString(R.string.nfc_cettePuceEstIllisible));
        }
    }
}
