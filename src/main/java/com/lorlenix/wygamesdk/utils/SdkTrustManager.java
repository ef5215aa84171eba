/*
 * Looks up the platform's default trust managers once and forwards every check to the X509 one
 * among them, so a chain passes here when it passes that system manager.
 */
package com.lorlenix.wygamesdk.utils;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's default certificate checks, as the X509TrustManager that TlsSocketFactory needs.
 */
class SdkTrustManager implements X509TrustManager {

    private final X509TrustManager system;

    SdkTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default certificate store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // If the factory returns several X509 managers, the last one wins.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            system = found;
        } catch (Exception e) {
            // Wrapping the error keeps the checked lookup exceptions out of the constructor's
            // signature.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain ends in CertificateException, which fails the handshake.
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
