/*
 * Builds TLS socket factories and trust managers for HTTPS clients. Each public
 * getSslSocketFactory overload calls buildSslParams with an optional explicit trust manager, an
 * optional BKS client key store with its password, and optional server certificate streams. The
 * result pairs the socket factory with the trust manager it was built on. With no explicit trust
 * manager, one comes from the supplied certificates, or from the platform's default CA store if
 * none load. Two public fields hand certificate and hostname checks to the platform defaults on
 * every call.
 */
package com.dortefen.college.fileuploadimpl.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpConfigUtil {

    /**
     * Keeps the socket factory together with the trust manager its context was initialised with.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * https单向认证
     * 可以额外配置信任服务端的证书策略，否则默认是按CA证书去验证的，若不是CA可信任的证书，则无法通过验证
     */
    public static SSLParams getSslSocketFactory(){
        // With no key store and no certificates, trust falls to the platform's default CA store
        // and no client keys are supplied.
        return buildSslParams(null, null, null);
    }

    /**
     * https单向认证
     * 用含有服务端公钥的证书校验服务端证书
     * @param trustManager 用于校验服务端证书
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        return buildSslParams(trustManager, null, null);
    }

    /**
     * 用含有服务端公钥的证书校验服务端https证书
     * @param cerInputStream 服务器端的证书
     */
    public static SSLParams getSslSocketFactory(InputStream... cerInputStream) {
        // Each stream becomes one trusted certificate; if loading fails or there are none, the
        // default CA store is used instead.
        return buildSslParams(null, null, null, cerInputStream);
    }

    /**
     * https双向认证
     * @param bksFile bks秘钥文件输入流 服务器端需要验证的客户端证书
     * @param password 秘钥密码
     * @param cerInputStream 用于校验服务端证书的证书输入流 客户端信任的服务器端证书
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... cerInputStream) {
        // Client keys come from the BKS stream, and trust comes from the given server
        // certificates.
        return buildSslParams(null, bksFile, password, cerInputStream);
    }

    /**
     * https双向认证
     * @param trustManager 用于校验服务端证书
     * @param bksFile bks秘钥文件输入流 服务器端需要验证的客户端证书
     * @param password 秘钥密码
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, X509TrustManager trustManager) {
        // The given trust manager is used directly, and since no certificate streams are passed,
        // none are read.
        return buildSslParams(trustManager, bksFile, password);
    }

    /**
     * Key managers exist only when both a BKS stream and a password are given. An explicit trust
     * manager takes priority over certificate-based ones, and of the loaded ones only the first
     * X509TrustManager is used.
     */
    private static SSLParams buildSslParams(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... cerInputStream) {
        SSLParams sslParams = new SSLParams();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            TrustManager[] trustManagers = loadTrustManagers(cerInputStream);
            if (trustManager == null) {
                // For example, getSslSocketFactory() passes no trust manager and no streams, so
                // loadTrustManagers returns null and the default manager is chosen.
                trustManager = (trustManagers == null)? defaultTrustManager() : findX509TrustManager(trustManagers);
            }
            // Only the chosen trust manager is installed, and the null random argument leaves the
            // default randomness source in place.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // These checked failures are rethrown unchecked as AssertionError instead of returning
            // partly filled params.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    // 系统默认的信任管理器，按系统CA证书校验服务端证书
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException {
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // CAs; the first X509 manager it offers is returned.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        // Both values are required; if either is missing, no client key managers are built.
        if (bksFile == null || password == null) return null;
        try {
            // The store is read as BKS, and the same password unlocks both the store and its keys.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        }catch (Exception e){
            // Any failure is printed and yields null, so the context gets no client key managers
            // from this file.
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // When there are no streams, as with the empty array from the overloads that pass none,
        // null is returned so the caller picks another trust manager.
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store that holds only the supplied certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream's position, so two streams are stored as 0 and 1.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    // Each stream is closed right after its certificate is read.
                    if (certificate != null) certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // Any parse or store error drops every certificate and returns null, so buildSslParams
            // falls back to the default trust manager unless one was given.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh platform trust manager on each check, so results follow the default CA store
     * at the time of the call.
     */
    public static X509TrustManager systemTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // If no platform manager can be built, it reports no issuers instead of throwing.
                return new X509Certificate[]{};
            }
        }
    };

    /**
     * Turns lookup failures into CertificateException so the check methods above can throw them.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        X509TrustManager manager;
        try {
            manager = defaultTrustManager();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
        // Covers a default factory that offers no X509 manager at all.
        if (manager == null) {
            throw new CertificateException("No X509TrustManager available");
        }
        return manager;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if ((trustManager instanceof X509TrustManager)) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Delegates each check to the HttpsURLConnection default verifier as it stands when the check
     * runs.
     */
    public static HostnameVerifier systemHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
