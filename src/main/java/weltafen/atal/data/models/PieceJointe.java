/*
 * Describes an attachment by label, file name and MIME type, and chooses a display text in
 * toString.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import android.text.TextUtils;

import java.io.File;
import java.net.URLDecoder;

public class PieceJointe extends Entity {
    private static final long serialVersionUID = 1L;
    @Required
    public String libelle;
    public String nomDuFichier;
    public String mimeType;

    // Sans libellé, affiche le nom du fichier décodé (pourcent-encodage)
    @Override
    public String toString() {
        // isEmpty treats both null and "" as missing, so either falls through to the file name.
        if (TextUtils.isEmpty(libelle)) {
            try {
                // The name is percent-decoded first and then cut to its last path segment, e.g.
                // "dossier%2Frapport.pdf" decodes to "dossier/rapport.pdf" and shows as
                // "rapport.pdf".
                return new File(URLDecoder.decode(this.nomDuFichier, "UTF8")).getName();
            } catch (Exception ignore) {
                // A null nomDuFichier or a malformed % escape makes decode throw, and the
                // undecoded name, possibly null, is returned.
                return this.nomDuFichier;
            }
        }
        return libelle;
    }
}
