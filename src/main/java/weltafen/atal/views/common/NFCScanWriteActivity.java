package weltafen.atal.views.common;

import weltafen.atal.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activité affichant un message d'attente et écrivant l'id atal (des biens) dans une puce NFC lorsqu'elle est présentée au téléphone.
 */
public class NFCScanWriteActivity extends NFCScanBaseActivity
{
    public static final String CODE_ATAL = "CODE_ATAL";

    private String codeAtal = "";
    // Liste des NdefRecords (= les messages) présents sur la puce
    private List<NdefRecord> ndefRecordList;

    // Retourne le texte informatif de ce qu'il faut faire pour déclencher l'action
    @Override
    protected String getTextViewContentAction()
    {
        return getString(R.string.ecritureDeLaPuceNFCRFID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Récupération du code atal (id atal du bien dont il faut lier le code atal)
        final Intent intent = getIntent();
        if(intent != null && intent.hasExtra(CODE_ATAL))
        {
            codeAtal = intent.getStringExtra(CODE_ATAL);
            getPresenter().setCodeAtal(codeAtal);
        }
    }

    // Invoqué lorsque la puce NFC est détectée
    @Override
    protected void readNfcNdefDiscovered(Intent intent)
    {
        // A tag without NDEF support gives null.
        final Ndef ndef = Ndef.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
        // On vérifie que la puce ne soit pas nulle / illisible
        if(ndef == null)
        {
            getActivityHelper().showError(getString(R.string.nfc_cettePuceEstIllisible));
            return;
        }
        try
        {
            // The presenter holds the code, so it is read back on every scan.
            codeAtal = getPresenter().getCodeAtal();
            ndefRecordList = new ArrayList<>();
            // On ouvre une connexion avec la puce
            ndef.connect();
            // Si la puce est inscriptable
            if (ndef.isWritable())
            {
                final NdefMessage ndefMessage = ndef.getNdefMessage();
                if (ndefMessage != null)
                {
                    final NdefRecord[] ndefRecords = ndefMessage.getRecords();
                    if (ndefRecords != null && ndefRecords.length > 0)
                    {
                        // On vérifie que la puce n'ait pas déjà de message atal inscrit
                        final String oldIdAtal = hasAlreadyAndIdAtal(ndefRecords);
                        // Si elle en a déjà un
                        if (oldIdAtal != null)
                            displayPopUpIdAtalExists(ndef, oldIdAtal);
                            // Sinon, on l'écrit
                        else
                            writeNFCTaf(ndef, createRecord());
                    }
                    // De même si elle n'a aucun message inscrit
                    else
                        writeNFCTaf(ndef, createRecord());
                }
                else
                    writeNFCTaf(ndef, createRecord());
            }
            else
            {
                getActivityHelper().showError(getString(R.string.nfc_cettePuceNacceptePasDeNouvellesDonnees));
                ndef.close();
            }
        }
        catch(final Exception e)
        {
            catchNFCException(e);
        }
        finally
        {
            try
            {
                // Runs on every path, also after a write that has already finished the activity.
                ndef.close();
            }
            catch(IOException e)
            {
                getActivityHelper().showError(getString(R.string.nfc_erreurLecturePuce));
            }
        }
    }

    // Afficher une boite de dialogue (2 boutons : oui et non) demandant si on remplace le message atal de la puce en cours
    private void displayPopUpIdAtalExists(Ndef ndef, String oldIdAtal)
            throws IOException, FormatException
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Cette puce contient d\u00e9j\u00e0 le num\u00e9ro " + oldIdAtal
                + ". Voulez-vous r\u00e9\u00e9crire celui-ci ?");
        builder1.setPositiveButton(R.string.ok,
                (dialog, id) ->
                {
                    try {
                        writeNFCTaf(ndef, createRecord());
                    } catch (Exception e) {
                        catchNFCException(e);
                    }
                });
        builder1.setNegativeButton(R.string.non,
                (dialog, id) -> dialog.dismiss());
        AlertDialog alertActiveLocation = builder1.create();
        alertActiveLocation.show();
    }

    // Retourne le code atal déjà présent sur la puce (dans un message) ou null, le cas échéant
    private String hasAlreadyAndIdAtal(NdefRecord[] ndefRecords)
            throws IOException, FormatException {
        // Rebuilt on each scan from the current tag's records.
        ndefRecordList = new ArrayList<>();
        String idAtal = null;
        for (NdefRecord ndefRecord:ndefRecords)
        {
            String contenu = getTextFromNdefRecord(ndefRecord);
            if (contenu != null)
            {
                // Le message atal contient "ATAL : "
                if (contenu.contains(PREFIXE_ID_ATAL))
                {
                    // Si on a le même message, ce n'est pas ce qui nous intéresse, on veut un code différent
                    if(!contenu.contains(codeAtal))
                        idAtal = contenu;
                }
                // Si on a un autre message que celui contenant l'id atal, on l'ajoute à la liste
                else
                    ndefRecordList.add(ndefRecord);
            }
        }
        return idAtal;
    }

    private NdefRecord createRecord()
    {
        // A UTF-8 text record in French, with a payload such as "ATAL : 42".
        return NdefRecord.createTextRecord("fr", PREFIXE_ID_ATAL + codeAtal);
    }

    // Ecriture du code atal sur la puce choisie
    private void writeNFCTaf(Ndef ndef, NdefRecord record)
            throws IOException, FormatException
    {
        NdefMessage message;
        // Si la puce a d'autres messages que celui de l'id atal, on ajoute le message contenant l'id atal à la fin
        if(ndefRecordList != null && ndefRecordList.size() > 0)
        {
            // The ATAL record goes last, and the other records keep their order.
            ndefRecordList.add(record);
            message = new NdefMessage(ndefRecordList.toArray(new NdefRecord[ndefRecordList.size()]));
        }
        // Sinon, on lui affecte le record
        else
        {
            message = new NdefMessage(record);
        }
        // Si la puce n'est pas connectée on la force (basiquement c'est impossible)
        if(!ndef.isConnected())
            ndef.connect();
        // Ecriture du message
        ndef.writeNdefMessage(message);
        Toast.makeText(this, "Message \u00e9crit", Toast.LENGTH_LONG).show();
        // Cleared so records from this tag are not carried over into a later write.
        ndefRecordList = new ArrayList<>();
        // Only reached after a successful write; a failure throws before the activity closes.
        finish();
    }
}
