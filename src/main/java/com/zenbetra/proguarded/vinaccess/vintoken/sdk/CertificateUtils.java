/*
 * Parses X.509 certificates from Base64 DER text and extracts the subject's common name, the
 * subject alternative names of one type, or a one-line description. Base64 errors surface as
 * CertificateException. Name and extension parse failures escape unchecked, the latter through
 * sneakyThrow.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

/** Reads certificates: from Base64 DER, their common name and subject alternative names. */
public class CertificateUtils {

    private CertificateUtils() {
    }

    public static X509Certificate fromBase64(String base64) throws CertificateException {
        byte[] der;
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped text still decodes.
            der = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new CertificateException("Not Base64: " + e.getMessage(), e);
        }
        // An X.509 factory yields X509Certificate instances, which makes this cast hold.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** The CN of the subject; throws ParseException (undeclared) for an unreadable name. */
    public static String getCommonName(X509Certificate certificate) {
        DistinguishedName name = new DistinguishedName(certificate.getSubjectX500Principal().getName());
        name.parse();
        return name.getCommonName();
    }

    /**
     * The subject alternative names of that type (2 DNS, 7 IP address); throws
     * CertificateParsingException (undeclared) for an unreadable extension.
     */
    public static Collection<String> getSubjectAlternativeNames(X509Certificate certificate, int type) {
        List<String> names = new ArrayList<String>();
        try {
            // This is null when the certificate has no such extension, and then the empty list is
            // returned.
            Collection<List<?>> all = certificate.getSubjectAlternativeNames();
            if (all != null) {
                for (List<?> entry : all) {
                    // Each entry pairs an Integer type with a value, and only String values are
                    // kept, so entries whose value the platform gives as bytes are dropped.
                    if (((Integer) entry.get(0)) == type && entry.get(1) instanceof String) {
                        names.add((String) entry.get(1));
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // The checked exception is rethrown as is without being declared; the throw keyword
            // only satisfies the compiler, since sneakyThrow never returns.
            throw CertificateUtils.<RuntimeException>sneakyThrow(e);
        }
        return names;
    }

    public static String describe(X509Certificate certificate) {
        return "Certificate [subject=" + certificate.getSubjectX500Principal() + ", issuer="
                + certificate.getIssuerX500Principal() + ", valid " + certificate.getNotBefore() + " - "
                + certificate.getNotAfter() + "]";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the original exception leaves unchanged.
        throw (T) throwable;
    }
}
