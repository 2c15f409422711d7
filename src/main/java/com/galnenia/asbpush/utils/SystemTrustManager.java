/*
 * Trust manager for TLS connections that accepts a certificate chain only when the platform's
 * default X509 trust manager accepts it. Each client or server check first looks up that default
 * manager through a freshly built TrustManagerFactory, then hands it the chain and auth type
 * unchanged, so any rejection reaches the caller as the CertificateException it throws. No state
 * is shared between checks, and the held TrustConfig plays no part in them.
 */
package com.galnenia.asbpush.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks every chain against the platform's default X509 trust manager. The stored config is not
 * read by any method shown here.
 */
class SystemTrustManager implements X509TrustManager {
    final TrustConfig config;

    SystemTrustManager(TrustConfig config) {
        this.config = config;
    }

    // Certificate checks are delegated to the platform's default trust manager
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // A new factory is built on every check. Initialising it with a null KeyStore selects the
        // system's installed CA certificates. A lookup failure is rethrown as
        // CertificateException, so the check fails rather than passes.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 manager, so the certificate is rejected.
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public void checkClientTrusted( final X509Certificate[] chain, final String authType ) throws CertificateException {
        // Returns normally only if the default manager accepts the chain; nothing is cached, so
        // each check reads the default store anew.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted( final X509Certificate[] chain, final String authType ) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
