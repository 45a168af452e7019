/*
 * Installs a process-wide default SSLSocketFactory for HttpsURLConnection in one of two modes:
 * platform trust managers, or a trust manager built around a root CA bundled as a raw resource. A
 * static flag records the first mode chosen. A later call asking for the other mode returns
 * without change, so whichever initializer runs first decides the mode for the process. A repeat
 * call in the same mode rebuilds and reinstalls the factory. Failures while building either
 * context are swallowed, leaving the previous default factory in place.
 */
package weltafen.atal.data;

import weltafen.atal.R;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContextManager {

   /**
    * Null until the first initialization; true means platform trust managers, false means the
    * bundled root CA.
    */
   private static Boolean defaultTrustManagers;

   /**
    * Selects the platform trust manager mode; no Context is needed.
    */
   public static void Initialize() {
      Initialize(null, true);
   }

   /**
    * Selects the bundled root CA mode; the Context is needed to open the raw resource.
    */
   public static void Initialize(Context context) {
      Initialize(context, false);
   }

   private static void Initialize(Context context, boolean eAtal) {
      // Ne change pas de mode si on a déjà initialisé dans l'autre mode
      if(defaultTrustManagers != null && eAtal != defaultTrustManagers) return;

      if(eAtal) {
         UseDefaultTrustManagers();
      } else {
         AddCustomTrustedRootCA(context);
      }
   }

   private static void AddCustomTrustedRootCA(Context context) {
      // The flag is set before any work, so the mode stays chosen even if building the context
      // below fails.
      defaultTrustManagers = false;
      try {
         CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

         Certificate certificate;
         InputStream caInput = context.getResources().openRawResource(R.raw.root_ca);
         try {
            // generateCertificate parses one certificate, the first in the stream.
            certificate = certificateFactory.generateCertificate(caInput);
         } finally {
            caInput.close();
         }

         // Create a KeyStore containing our trusted CAs
         KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
         // Loading with null creates an empty keystore, which must happen before entries are
         // added.
         keyStore.load(null, null);

         keyStore.setCertificateEntry("ca", certificate);

         // Create a TrustManager that trusts the CAs in our KeyStore
         SSLContext sslContext = SSLContext.getInstance("SSL");
         // The keystore holding the bundled CA goes to CompositeX509TrustManager, the only trust
         // manager of this context.
         sslContext.init(null, new TrustManager[] { new CompositeX509TrustManager(keyStore) }, null);

         HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
      } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException ignored) {

      }
   }

   private static void UseDefaultTrustManagers() {
      defaultTrustManagers = true;

      try {
         // Use the platform's default trust managers
         final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null keystore makes the factory use the platform's default trusted certificates.
         trustManagerFactory.init((KeyStore) null);

         final SSLContext sslContext = SSLContext.getInstance("SSL");
         sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

         // Create an ssl socket factory with the default trust managers
         final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
         HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
      } catch (Exception ignored) {
      }
   }


}
