/*
 * Checks X.509 certificate chains against two trust managers in turn. The first is built from the
 * keystore given to the constructor, and the second from the platform's default trust store. A
 * chain the first rejects with a CertificateException gets a second chance from the default
 * manager.
 */
package weltafen.atal.data;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeX509TrustManager implements X509TrustManager {

    /**
     * The order is fixed by the constructor: index 0 is the keystore's manager and index 1 is the
     * default manager. The check methods rely on this order.
     */
    private final List<X509TrustManager> trustManagers = new ArrayList<>();

    public CompositeX509TrustManager(KeyStore keystore) {
        trustManagers.add(CompositeX509TrustManager.getTrustManager(keystore));
        trustManagers.add(CompositeX509TrustManager.getDefaultTrustManager());
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
        // The fallback only runs on a CertificateException. If the default manager also rejects
        // the chain, its exception reaches the caller.
        try {
            trustManagers.get(0).checkClientTrusted(cert, s);
        } catch (CertificateException e) {
            trustManagers.get(1).checkClientTrusted(cert, s);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
        try {
            trustManagers.get(0).checkServerTrusted(cert, s);
        } catch (CertificateException e) {
            trustManagers.get(1).checkServerTrusted(cert, s);
        }
    }

    /**
     * Concatenates the issuers of both managers, keystore issuers first. Duplicates are kept.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> resultList = new ArrayList<>();
        for (X509TrustManager manager : trustManagers) {
            resultList.addAll(Arrays.asList(manager.getAcceptedIssuers()));
        }
        return resultList.toArray(new X509Certificate[0]);
    }

    private static X509TrustManager getDefaultTrustManager() {
        // Initialising a TrustManagerFactory with a null keystore makes it use the platform's
        // default trust store.
        return getTrustManager((KeyStore)null);
    }

    private static X509TrustManager getTrustManager(KeyStore keyStore) {
        return getTrustManager(
                TrustManagerFactory.getDefaultAlgorithm(), keyStore);
    }

    /**
     * Returns the first X509TrustManager the factory produces for the keystore. It returns null if
     * the algorithm or keystore cannot be used, or if no X.509 manager is produced.
     */
    private static X509TrustManager getTrustManager(String algorithm, KeyStore keyStore) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            tmf.init(keyStore);

            for (TrustManager trustManager: tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException ignored) {}
        return null;
    }
}
