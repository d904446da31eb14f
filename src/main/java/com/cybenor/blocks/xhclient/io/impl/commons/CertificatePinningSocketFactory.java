/*
 * Creates TLS sockets for Apache HttpClient's legacy scheme API and applies public-key pinning to
 * configured hosts. connectSocket opens and connects a plain socket with the timeouts from the
 * HttpParams, then createSocket layers TLS over it for the named host. A host found in pinnedHosts
 * gets its own SSLContext, built once and kept in contextCache, whose trust manager requires both
 * the platform trust check and a pin match on the leaf key. Any other host shares one lazily built
 * defaultContext that uses the platform trust managers plus a hostname check.
 */
package com.cybenor.blocks.xhclient.io.impl.commons;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.Tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Manages digital certificates public keys pins to prevent man in the middle attack.
 * Hosts without pins use the default trust managers.
 */
public class CertificatePinningSocketFactory implements SocketFactory, LayeredSocketFactory {

    /**
     * Maps a host name to its accepted pins; each pin is compared with Tools.toHexString of
     * Tools.getDigestSHA256 over the leaf certificate's encoded public key.
     */
    public Map<String, String[]> pinnedHosts;
    public LoggingSupport logger;
    /**
     * Shared context for unpinned hosts, created the first time one is needed in createSocket and
     * reused after that.
     */
    public SSLContext defaultContext;
    /**
     * Holds contexts for pinned hosts only; a host's entry is created on its first connection.
     */
    public Map<String,SSLContext> contextCache;

    public CertificatePinningSocketFactory(Map<String, String[]> pinnedHosts, LoggingSupport logger, boolean allowDefaultHostnameVerifier) {
        // A null map becomes empty, so the containsKey lookups in createSocket never hit null and
        // every host takes the unpinned path.
        if(pinnedHosts==null) pinnedHosts = new HashMap<String,String[]>();
        this.pinnedHosts = pinnedHosts;
        contextCache = new HashMap<String,SSLContext>();
        this.logger = logger;
    }

    public class PinnedKeyManager implements X509TrustManager {
		public String[] pins;

		public PinnedKeyManager(String clientHostName, String[] pins) {
			this.pins = pins;
		}

		@Override
		public void checkClientTrusted(
				X509Certificate[] chain, 
				String authType
		) throws CertificateException {}

		/**
		 * Rejects the chain unless two checks pass in order: every platform default trust manager
		 * must accept it, then the leaf key must match a pin. A null or empty chain throws
		 * IllegalArgumentException before either check runs.
		 */
		@Override
		public void checkServerTrusted(
				X509Certificate[] chain, 
				String authType
		) throws CertificateException {

			if (chain == null) {
				throw new IllegalArgumentException(
					"checkServerTrusted: X509Certificate array is null"
				);
			}

			if (!(chain.length > 0)) {
				throw new IllegalArgumentException(
					"checkServerTrusted: X509Certificate is empty"
				);
			}

			try {
				TrustManagerFactory tmFactory = TrustManagerFactory
						.getInstance("X509");
				tmFactory.init((KeyStore) null);

				for (TrustManager t : tmFactory.getTrustManagers())
					((X509TrustManager) t).checkServerTrusted(chain, authType);
			} catch (Exception e) {
				// Any failure from the platform check, including its own CertificateException, is
				// wrapped here, so the pin check never runs.
				throw new CertificateException(e);
			}

			boolean allowed = false;
			X509Certificate cert = chain[0];
			if (cert != null) {
				// The pin covers only the leaf certificate, whatever its key type.
				PublicKey pubkey = cert.getPublicKey();
				String encoded = Tools.toHexString(
						Tools.getDigestSHA256(pubkey.getEncoded())
				);

	        	if (encoded != null && pins != null) {
	            	// The loop stops at the first match: with pins {"a", "b"} and a computed value
	            	// of "a", only index 0 is read. A null pins array or null entries never match,
	            	// so such a host rejects every certificate.
	            	for (int i = 0, l = pins.length; !allowed && i < l; i++) {
	                	String pin = pins[i];
	                	allowed = (pin != null && pin.equals(encoded));
	            	}
	        	}
			}
			if (!allowed) throw new CertificateException("Certificate pinning: invalid certificate");
		}
		
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		public boolean isClientTrusted(X509Certificate[] arg0) {
			return true;
		}

		public boolean isServerTrusted(X509Certificate[] arg0) {
			return true;
		}
	}

	@Override
	public Socket createSocket() throws IOException {
        return new Socket();
    }

    @Override
    public Socket connectSocket(
    	Socket socket, 
    	String host, 
    	int port,             
        InetAddress localAddress, 
        int localPort, 
        HttpParams params
    ) throws IOException {    
    	
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params); 
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // The plain socket is connected first, then layered with TLS for the host.
        Socket sslSocket = (socket != null) ? socket : createSocket();
        // Binds only when a local address or a positive local port was requested; otherwise the
        // system picks both at connect time.
        if ((localAddress != null) || (localPort > 0)) {            
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslSocket.bind(isa);
        }
        sslSocket.connect(remoteAddress, connectionTimeout);
        sslSocket.setSoTimeout(soTimeout);

         // Passing autoClose as true means that closing the returned TLS socket also closes this
         // plain one.
         return createSocket(sslSocket, host, port, true);         
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }

    @Override
    public Socket createSocket(
    		Socket sock, 
    		String host, 
    		int port, 
    		boolean autoClose
	) throws IOException {
    	Socket socket = null;
    	
		// With a null host neither branch runs, so socket stays null and the method ends in the
		// IOException below.
		if (host != null) {
		    SSLContext ctx = null;
		    SSLSocketFactory socketFactory = null;
			String[] pins = (pinnedHosts.containsKey(host))
				? pinnedHosts.get(host) 
				: null;
			if (pinnedHosts.containsKey(host)) {
				if(contextCache!=null) {
					if (contextCache.containsKey(host)) { 
						ctx = contextCache.get(host);
					} else {
						try {
							ctx = SSLContext.getInstance("TLS");
							ctx.init(
									null, 
									new TrustManager[] {
											new PinnedKeyManager(host, pins) 
									},
									null
							);
							contextCache.put(host, ctx);
						} catch (Exception e) {
							throw new IOException(e.getMessage());
						}
					}
				}
				if(ctx==null) {
					throw new IOException(
						"Impossible create ssl context to host: " + host
					);
				}
				socketFactory = ctx.getSocketFactory();
				socket = socketFactory.createSocket(
						sock, host, port, autoClose
				);
			} else {
				// A failure to build the default context throws from the finally block, but the
				// outer catch swallows it and defaultContext stays null. The method then reaches
				// the generic "Impossible create socket" IOException, and the next call tries to
				// build the context again.
				try {
					if(defaultContext==null) {
						try {
							ctx = SSLContext.getInstance("TLS");

							TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
							trustManagerFactory.init((KeyStore)null);

							ctx.init(
									null, 
									trustManagerFactory.getTrustManagers(),
									null
							);
						} catch (Throwable trowable) {
							ctx = null;
						} finally {
							if(ctx==null) {
								throw new IOException("Impossible create ssl context to host");
							} else {
							    defaultContext = ctx;
                            }
						}
					}
				} catch (Throwable ignored) { }
				if(defaultContext!=null) {
					socketFactory = defaultContext.getSocketFactory();
					socket = socketFactory.createSocket(
							sock, host, port, autoClose
					);
					try {
						// The browser-compatible verifier throws an SSLException, which is an
						// IOException, when the certificate does not match host; the socket is
						// closed first so it is not left open.
						org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
								.verify(host, (SSLSocket) socket);
					} catch (IOException e) {
						socket.close();
						throw e;
					}
				}
			}
		} 

		if(socket==null) {
			throw new IOException(
				"Impossible create socket to host: " + host
			);
		}
		return socket;
	}
}
