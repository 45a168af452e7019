/*
 * Carries one scanned barcode string as a serializable object.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class BarcodeScannerInformations implements Serializable {
	private static final long serialVersionUID = 1L;

	public String barcode;
}
