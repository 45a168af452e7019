package weltafen.atal.contracts.views;

import android.content.Intent;

public interface INFC {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant that stays
     * null and implementations cannot assign it.
     */
    NFCReaderListener readerListener = null;

    /**
     * lancer la lecture du tag nfc
     *
     * @param intent    Intent du scan NFC
     */
    void readNFCTag(Intent intent);

    /**
     * écrire le tag nfc
     * @param intent    Intent de la scan NFC
     * @param value     Valeur à enregistrer dans la puce NFC
     */
    void writeNFCTag(final Intent intent, final String value);

    /**
     * Vérouiller l'écriture du NFC
     */
    void lockNFC();

    /**
     * Dévérouiller le NFC
     */
    void unlockNFC();

    /**
     * Receives either the value read from the tag or the failure.
     */
    interface NFCReaderListener {
        /**
         * Méthode de récupération de la valeur du tag
         * @param tagValue Valeur du tag
         */
        void onNFCDataReady (final String tagValue);

        /**
         * méthode d'erreur
         * @param t Exception retournée
         */
        void onNFCError(final Throwable t);
    }
}
