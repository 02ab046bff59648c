/*
 * Supplies the TLS pieces for an OkHttpClient: a trust manager taken from the platform's default
 * trust store, okhttp's own hostname verifier, and a socket factory built around whatever trust
 * manager is passed in. getSslCertificates returns the factory together with its trust manager,
 * which is the pair OkHttpClient.Builder.sslSocketFactory takes.
 */
package com.norvarel.lansarex.net.squirrel.module.okgo.https;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS set-up for the app's OkHttpClient: https trusts the platform's certificates and host names
 * are checked as okhttp does by default.
 */
public class SslConfig {

    public static X509TrustManager trustConfig = platformTrustManager();

    public static HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

    public static class SslCertificates {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslCertificates getSslCertificates(X509TrustManager trustManager) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered, and a null random source lets
        // the provider choose its default.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        SslCertificates certificates = new SslCertificates();
        certificates.sslSocketFactory = sslContext.getSocketFactory();
        certificates.trustManager = trustManager;
        return certificates;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the system's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no X509TrustManager is found or initialisation throws, which leaves
        // trustConfig null.
        return null;
    }
}
