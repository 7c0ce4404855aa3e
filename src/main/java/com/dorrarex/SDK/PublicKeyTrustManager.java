package com.dorrarex.SDK;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server only if its chain passes the platform's default trust managers and the leaf
 * certificate's public key matches one of the pinned keys.
 */
final class PublicKeyTrustManager implements X509TrustManager {
	private final List<byte[]> publicKeys;

	/**
	 * Installs a default SSL socket factory whose trust manager logs each check
	 * and validates server certificates against the platform's trusted CAs.
	 */
	static void trustAllCertificates() {
		TrustManager[] tm = new TrustManager[1];
		tm[0] = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
				Logger2.debug("Dorrarex", "checkClientTrusted");
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				Logger2.debug("Dorrarex", "checkServerTrusted");
				// Validate the chain against the platform's trusted CAs
				try {
					// The default algorithm with a null KeyStore uses the platform's trusted CA
					// store.
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init((KeyStore) null);
					for (TrustManager trustManager : tmf.getTrustManagers()) {
						if (trustManager instanceof X509TrustManager) {
							((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
						}
					}
				} catch (CertificateException e) {
					// CertificateException passes through unchanged. Other failures, such as a
					// missing algorithm, are wrapped so callers only ever see
					// CertificateException.
					throw e;
				} catch (Exception e) {
					throw new CertificateException(e);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		SSLContext sc;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, tm, new java.security.SecureRandom());
			// This replaces the default factory for every HttpsURLConnection opened later in the
			// process. On failure the trace is only printed and the previous default stays.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param pins
	 *            list of Base64-encoded certificates whose public keys are
	 *            trusted
	 */
	public PublicKeyTrustManager(List<String> pins) throws CertificateException {
		if (pins == null || pins.size() == 0)
			throw new IllegalArgumentException("You must specify non-empty keys list");

		// Only the encoded public key of each pinned certificate is kept. A reissued certificate
		// with the same key still matches.
		publicKeys = new ArrayList<byte[]>();

		for (String pin : pins) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// Invalid Base64 or a non-X.509 payload in any pin makes construction throw.
			X509Certificate localCert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(pin, Base64.DEFAULT)));
			publicKeys.add(localCert.getPublicKey().getEncoded());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	/** {@inheritDoc} */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Validate the arguments
		if (chain == null) {
			throw new IllegalArgumentException("PublicKeyManager: X509Certificate array is null");
		}

		if (!(chain.length > 0)) {
			throw new IllegalArgumentException("PublicKeyManager: X509Certificate is empty");
		}

		// Null or empty values are rejected before the chain is examined. The key exchange type
		// itself is left to the platform trust managers.
		if (null == authType || authType.length() == 0) {
			throw new CertificateException("PublicKeyManager: AuthType is null or empty");
		}

		// Perform certificate pinning checks
		boolean pinvalid = true;
		try {
			// The chain is validated before the pin comparison, so a matching key alone never
			// suffices.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init((KeyStore) null);
			// Walk down the chain of trust
			for (TrustManager trustManager : tmf.getTrustManagers()) {
				((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
			}
		} catch (Exception e) {
			// If trust chain can't be validated, pass exception to client
			throw new CertificateException(e);
		}

		// Compare the server's public key to the pinned keys
		byte[] serverPublicKey = chain[0].getPublicKey().getEncoded();
		// Only chain[0], the server's own certificate, is compared. pinvalid stays true, and the
		// check rejects, unless some pinned key matches byte for byte.
		for (byte[] pin : publicKeys) {
			if (Arrays.equals(pin, serverPublicKey)) {
				pinvalid = false;
				break;
			}
		}
		if (pinvalid) {
			throw new CertificateException("Public keys didn't pass checks");
		}
	}

	/** {@inheritDoc} */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
