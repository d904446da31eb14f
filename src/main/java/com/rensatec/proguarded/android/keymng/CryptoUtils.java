/*
 * Manages a password-protected key store file in the app's private storage, alongside static
 * helpers for hex, XML, signatures, certificates and pattern scores. The constructor loads the
 * store, or starts an empty one, and writes it straight back. Later calls then work on the
 * in-memory KeyStore, and storeSecretKey saves each new entry with the store password kept at
 * construction. The XML helpers feed each other: parseXml yields an element, verifySignature
 * rebuilds the signed text with serializeXml, and the attribute readers fall back to fixed
 * defaults.
 */
package com.rensatec.proguarded.android.keymng;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class CryptoUtils {

	/**
	 * In-memory store that every key method reads or changes; only save writes it to storeFile.
	 */
	public KeyStore keyStore;
	public Context context;
	public File storeFile;
	/**
	 * Copy of the store password taken in the constructor, used when storeSecretKey saves the
	 * file.
	 */
	private char[] storePass;

	public CryptoUtils(Context context, char[] storePass) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		this.context = context;
		this.storePass = storePass == null ? null : storePass.clone();
		synchronized (this) {
			// The store lives in SElement.bin inside the private "SElement" directory returned by
			// getDir.
			storeFile = new File(this.context.getDir("SElement", Context.MODE_PRIVATE) + File.separator + "SElement.bin");
			keyStore = KeyStore.getInstance("UBER");
			// When the file does not exist, in stays null and load(null, storePass) starts an
			// empty store instead of failing.
			InputStream in = null;
			try {
				in = new FileInputStream(storeFile);
			} catch (FileNotFoundException e) {
				// Si no existe el fichero no lo carga
			}
			try {
				keyStore.load(in, storePass);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
		// Saving at once makes sure the file exists after construction, even for a new empty
		// store.
		save(storePass);
	}

	public final synchronized void save(char[] storePass) throws IOException, KeyStoreException, NoSuchAlgorithmException,
	        CertificateException {
		// Overwrites the whole file with the current in-memory store, protected by the given
		// password.
		FileOutputStream fout = new FileOutputStream(storeFile);
		keyStore.store(fout, storePass);
		fout.close();
	}

	/**
	 * Wraps the raw bytes as a secret key of the named algorithm and stores it under keyAlias,
	 * replacing any entry with that alias. The entry is protected by pwd, and the file is saved
	 * with the constructor's store password.
	 */
	public final void storeSecretKey(String keyAlias, byte[] data, String algorithm, char[] pwd) throws IOException,
	        KeyStoreException, NoSuchAlgorithmException, CertificateException {
		synchronized (this) {
			SecretKey sk = new SecretKeySpec(data, algorithm);

			synchronized (this) {
				KeyStore.SecretKeyEntry pke = new KeyStore.SecretKeyEntry(sk);
				// Y la clave se guarda protegida en el archivo.
				KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(pwd);
				// Se inserta la entrada.
				keyStore.setEntry(keyAlias, pke, pp);
				save(this.storePass);
			}
		}
	}

	/**
	 * pwd must be the password given to storeSecretKey for this alias, and the entry is cast to a
	 * secret-key entry.
	 */
	public final synchronized SecretKey getSecretKey2(String keyAlias, char[] pwd) throws KeyStoreException,
	        NoSuchAlgorithmException, UnrecoverableEntryException {
		KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(pwd);
		KeyStore.SecretKeyEntry ske = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, pp);
		return ske.getSecretKey();
	}

	public final boolean hasAlias(String keyAlias) throws KeyStoreException {
		return keyStore.containsAlias(keyAlias);
	}

	/**
	 * XORs each character of s with the key character at i % keyLen, so the key repeats: key "ab"
	 * on "xyz" uses a, b, a. Applying it twice with the same key gives back s. Returns null if
	 * either argument is null or only whitespace.
	 */
	public static String xor(String key, String s) {
		if (isBlank(key) || isBlank(s))
			return null;
		int len = s.length();
		int keyLen = key.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			sb.append((char) (c ^ key.charAt(i % keyLen)));
		}
		return sb.toString();
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String serializeXml(Element xml) throws XmlException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "no");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(xml), new StreamResult(sw));
			// Line breaks and whitespace between tags are removed so the output is one compact
			// line. verifySignature checks signatures against this exact text, so changing this
			// cleanup changes which signatures verify.
			return sw.getBuffer().toString().replaceAll("\n|\r", "").replaceAll(">\\s*<", "><");
		} catch (TransformerConfigurationException e) {
			throw new XmlException(135, "Error processing XML", e);
		} catch (IllegalArgumentException e) {
			throw new XmlException(135, "Error processing XML", e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new XmlException(135, "Error processing XML", e);
		} catch (TransformerException e) {
			throw new XmlException(135, "Error processing XML", e);
		}
	}

	public static String getAttributeOrDefault(Element xml, String name, String defaultValue) {
		if (xml != null) {
			// getAttribute gives an empty string for a missing attribute, so hasAttribute is what
			// tells absent from empty; a present but empty attribute returns "".
			String value = xml.getAttribute(name);
			if (xml.hasAttribute(name))
				return value;
		}
		return defaultValue;
	}

	public static String toHex(byte bytes[]) {
		if (bytes == null) {
			return null;
		}

		char[] data = new char[bytes.length << 1];

		for (int i = 0; i < bytes.length; ++i) {
			for (int j = 0; j < 2; ++j) {
				// Takes the high nibble when j is 0 and the low one when j is 1; masking with 0x0f
				// discards sign extension, so byte 0xF0 gives 'F' then '0'.
				int temp = (bytes[i] >> (4 - (4 * j))) & 0x0f;
				// 48 is '0' and 55 + 10 is 'A', so digits come out uppercase; for example 0x3C
				// becomes "3C".
				data[(i << 1) + j] = (char) (((temp < 10) ? 48 : 55) + temp);
			}
		}

		return new String(data);
	}

	public static byte[] fromHex(String hex) {
		if (hex == null) {
			return null;
		}

		// The "10" prefix keeps leading zero nibbles; its byte is dropped below
		byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();

		// For example "00FF" becomes 0x1000FF, toByteArray gives 10 00 FF, and the copy keeps 00
		// FF.
		byte[] data = new byte[bytes.length - 1];
		for (int i = 0; i < data.length; i++) {
			data[i] = bytes[i + 1];
		}

		return data;

	}

	public static Element parseXml(InputStream is, String tagName) throws XmlException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setIgnoringComments(true);
			try {
				// External general and parameter entities are switched off when the parser
				// supports these features; otherwise parsing goes on with the parser's defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			Element xml = null;
			// With a tag name, the first matching element anywhere in the document is returned, or
			// null if there is none; without one, the root element is returned. Parser setup,
			// syntax and read failures map to codes 134, 133 and 132.
			if (tagName != null) {
				NodeList lista = doc.getElementsByTagName(tagName);
				xml = (Element) lista.item(0);
			} else {
				xml = doc.getDocumentElement();
			}
			return xml;
		} catch (ParserConfigurationException e) {
			throw new XmlException(134, "Error parsing XML file", e);
		} catch (SAXException e) {
			throw new XmlException(133, "Error parsing XML file", e);
		} catch (IOException e) {
			throw new XmlException(132, "Error reading XML file", e);
		}
	}

	public static boolean getBooleanAttribute(Element xml, String name) {
		if (xml != null) {
			String stringValue = xml.getAttribute(name);
			// A missing or blank attribute counts as true; any other value is true only if it
			// equals "true" ignoring case.
			if (stringValue != null && stringValue.trim().length() > 0)
				return Boolean.parseBoolean(stringValue);
		}
		return true;
	}

	/**
	 * Checks a SHA256withRSA signature over timestamp + ":" + the compact serialization of xml
	 * without its signature element. Exactly one element named signatureTag must exist below xml,
	 * and its Base64 text must not be blank; otherwise code 202 is thrown.
	 */
	public static boolean verifySignature(Element xml, String signatureTag, PublicKey key) throws CatalogException {
		try {
			NodeList signatureNode = xml.getElementsByTagName(signatureTag);
			if (signatureNode == null || signatureNode.getLength() == 0)
				throw new CatalogException(202, "Site catalog signature not present");
			if (signatureNode.getLength() != 1)
				throw new CatalogException(202, "Multiple signatures present");
			
			Element signature = (Element) signatureNode.item(0);
			String timestamp = signature.getAttribute("timestamp");
			String signatureData = signature.getTextContent();
			if (signatureData == null || signatureData.trim().length() == 0)
				throw new CatalogException(202, "Site catalog signature empty");
			// Removing the whitespace from the Base64 encoded data
			signatureData = signatureData.replaceAll("\\s", "");
			// removing the signature from the xml document
			xml.removeChild(signature);
			String xmlText = serializeXml(xml);
			// restoring the signature into the xml document
			xml.appendChild(signature);
			String signedData = timestamp + ":" + xmlText;

			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64Codec2.decode(signatureData));
			
		} catch (InvalidKeyException e) {
			throw new CatalogException(111, "Unable to verify the signature. Invalid key", e);
		} catch (DOMException e) {
			throw new CatalogException(111, "Unable to verify the signature. DOM error.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new CatalogException(111, "Unable to verify the signature. No such algorithm.", e);
		} catch (SignatureException e) {
			throw new CatalogException(111, "Unable to verify the signature. Invalid Signature.", e);
		}
	}

	public static X509Certificate parseCertificate(String certificate) throws CertificateException {
		X509Certificate certif;
		try {
			if (certificate == null || certificate.trim().length() == 0)
				throw new CertificateException("Empty certificate.");
			// Whitespace such as line breaks is removed before the Base64 text is decoded into the
			// bytes given to the X.509 factory. An IllegalArgumentException along the way is
			// rethrown as CertificateException.
			byte[] bytesCertificate = Base64Codec2.decode(certificate.replaceAll("\\s", ""));
			CertificateFactory factory = CertificateFactory.getInstance("X509");
			certif = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytesCertificate));
		} catch (IllegalArgumentException e) {
			CertificateException be = new CertificateException(e);
			throw be;
		}
		return certif;
	}

	/**
	 * Scores how well text matches a pattern in which '*' separates literal pieces. A
	 * case-insensitive exact match scores 100. Otherwise each piece must appear, case-sensitively
	 * and in order, in what is left of text. The score is the matched characters times 100 divided
	 * by text length, rounded down, or -1 if any piece is missing. For example "abc.def.org"
	 * against "*.def.org" splits into "" and ".def.org", matches 8 of 11 characters, and scores
	 * 72.
	 */
	public static TrustLevel matchPercent(String text, String pattern) {
		TrustLevel level = TrustLevel.UNKNOWN;

		if (text.equalsIgnoreCase(pattern)) {
			level = new TrustLevel(100);
		} else {
			// si existe algun asterisco comprobamos el grado de confianza
			String[] parts = pattern.split("\\*");
			int percent = 0;
			int index = 0;
			int trustLevel = 0;
			String remaining = text;
			for (String part : parts) {
				index = remaining.indexOf(part);
				if (index != -1) {
					percent += part.length();
					remaining = remaining.substring(index + part.length());
				} else if (index == -1) {
					trustLevel = -1;
					break;
				}
			}
			if (trustLevel == 0) {
				trustLevel = (percent * 100) / text.length();
			}
			level = new TrustLevel(trustLevel);
		}
		return level;
	}

	/**
	 * Returns the attribute as an int, or 0 when the element is null or the value is missing,
	 * blank or not a decimal integer.
	 */
	public static int getIntAttribute(Element xml, String name) {
		if (xml != null) {
			String stringValue = xml.getAttribute(name);
			if (stringValue != null && stringValue.trim().length() > 0)
				try {
					return Integer.parseInt(stringValue);
				} catch (NumberFormatException e) {
					// do nothing
				}
		}
		return 0;
	}

	/**
	 * Reads the stream to its end as text; a null charset name reads UTF-8.
	 */
	public static String readFully(InputStream in, String charsetName) throws IOException {
		// Reads 4096-byte chunks until end of stream and decodes once at the end, so multi-byte
		// characters split across chunks stay intact; the stream is not closed here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(charsetName == null ? "UTF-8" : charsetName);
	}

	/**
	 * Unlike isBlank, a string of only spaces does not count as empty here.
	 */
	public static boolean isEmpty(String ciphered) {
		return ciphered == null || ciphered.length() <= 0;
	}
	
}
