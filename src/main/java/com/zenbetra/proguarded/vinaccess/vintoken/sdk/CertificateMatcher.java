/*
 * Decides whether one X.509 certificate names a given host, for TLS hostname checks. matches first
 * tries to read the host as an IPv4 literal (dotted, dword or short forms) or as an IPv6 literal.
 * If either parse succeeds, the host text must exactly equal the common name or an IP-address
 * subject alternative name. Otherwise the host is compared label by label, ignoring case, against
 * the common name and each DNS subject alternative name, where a '*' in a certificate label
 * matches any run of characters. The host is set only in the constructor, so one instance checks
 * one host.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class CertificateMatcher {

    private static final char COLON = ':';
    private static final char DOT = '.';
    private static final String WILDCARD = "*";
    private static final String DOT_SEPARATOR = ".";
    /**
     * Byte length of an IPv6 address; parseIpv6 must fill exactly this many bytes, and
     * isIpv4MappedPrefix needs at least this many.
     */
    private static final int IPV6_LENGTH = 16;
    // Types
    private static final int DNS_NAME_TYPE = 2;
    private static final int DIRECTORY_NAME_TYPE = 4;
    private static final int DNS_NAME_TYPE_FALLBACK = 2;
    /**
     * General-name tag for IP address entries, passed to
     * CertificateUtils.getSubjectAlternativeNames; together with DNS_NAME_TYPE 2 it follows the
     * X.509 GeneralName numbering.
     */
    private static final int IP_ADDRESS_TYPE = 7;

    /**
     * Host text as the caller gave it: it is parsed for IP forms and lowercased only for domain
     * comparison, so the IP path compares it in its original case.
     */
    private String host;

    /**
     * Creates a certificate matcher
     *
     * @param host the host
     */
    public CertificateMatcher(final String host) {
        this.host = host;
    }

    private boolean isIpAddress() {
        // A bracketed form such as [::1] fails both parses and therefore goes down the DNS path.
        return isIpv4Literal() || isIpv6Literal();
    }

    /**
     * Both sides are split on dots and must have the same number of labels, so a wildcard covers
     * one label only: *.example.com matches api.example.com (3 labels each) but not
     * a.b.example.com (4 against 3). StringTokenizer skips empty tokens, so a trailing or doubled
     * dot adds no label.
     */
    private boolean matchesDomainPattern(final String domainPattern) {
        String vinCompareDomain = host.toLowerCase();
        String vinDomainNamePatttern = domainPattern.toLowerCase();
        // Divide domain name in token delimited be period
        StringTokenizer vinDomainNameTokens = new StringTokenizer(vinCompareDomain, DOT_SEPARATOR);
        StringTokenizer vinPatternTokens = new StringTokenizer(vinDomainNamePatttern, DOT_SEPARATOR);

        if (vinDomainNameTokens.countTokens() == vinPatternTokens.countTokens()) {
            while (vinDomainNameTokens.hasMoreTokens()) {
                String vinDomainNamePart = vinDomainNameTokens.nextToken(); // givenDomainPart
                String vinPattern = vinPatternTokens.nextToken(); // certificateDomainPart
                if (!matchesWildcard(vinDomainNamePart, vinPattern)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Text before the first '*' must start the given label, each later chunk must appear after the
     * previous match, and the text after the last '*' must end what is left. Trace for pattern f*o
     * and label foo: chunk f is found at 0, the rest becomes oo, there is no further '*', and oo
     * ends with o, so the result is true. A lone '*' gives an empty chunk at index 0 and an empty
     * tail, so it matches any label.
     */
    private static boolean matchesWildcard(String givenDomainPart, String certificateDomainPart) {
        int wildcard = certificateDomainPart.indexOf(WILDCARD);
        if (wildcard == -1) {
            return givenDomainPart.equals(certificateDomainPart);
        }

        // The first chunk must be found at the start of the given part
        boolean anyChars = true;
        while (wildcard != -1) {
            String chunk = certificateDomainPart.substring(0, wildcard);
            wildcard++;
            certificateDomainPart = certificateDomainPart.substring(wildcard);
            int chunkIndex = givenDomainPart.indexOf(chunk);
            // anyChars is true only on the first pass, which pins the leading chunk to index 0;
            // later chunks may sit anywhere after the previous match.
            if (chunkIndex == -1 || anyChars && chunkIndex != 0) {
                return false;
            }
            // Cuts the label after the matched chunk so the next search and the final endsWith
            // only see the text that follows it.
            givenDomainPart = givenDomainPart.substring(chunk.length() + chunkIndex);
            wildcard = certificateDomainPart.indexOf(WILDCARD);
            anyChars = false;
        }
        return givenDomainPart.endsWith(certificateDomainPart);
    }

    /**
     * A null or empty set gives false; the first name that matches ends the search.
     */
    private boolean matchesAnyName(final Set<String> alternativeNames) {
        if (alternativeNames != null && !alternativeNames.isEmpty()) {
            for (final String alternativeName : alternativeNames) {
                if (matchesDomainPattern(alternativeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For an IPv4-mapped address (::ffff:a.b.c.d) this returns its last four bytes, otherwise
     * null.
     */
    private static byte[] toMappedIpv4(final byte[] ipv6) {
        if (isIpv4MappedPrefix(ipv6)) {
            byte[] ipv4 = new byte[4];
            System.arraycopy(ipv6, 12, ipv4, 0, 4);
            return ipv4;
        } else {
            return null;
        }
    }

    private boolean isIpv4Literal() {
        byte[] hostAsIpAddress = parseIpv4(host);
        return hostAsIpAddress != null;
    }

    private boolean matchesIpCertificate(final X509Certificate certificate) {
        Set<String> certificateNames = new HashSet<String>();
        certificateNames.add(CertificateUtils.getCommonName(certificate));
        certificateNames.addAll(CertificateUtils.getSubjectAlternativeNames(certificate, IP_ADDRESS_TYPE));

        return containsHost(certificateNames);
    }

    private boolean containsHost(final Set<String> certificateNames) {
        if (certificateNames != null && !certificateNames.isEmpty()) {
            for (final String certificateName : certificateNames) {
                if (host.equals(certificateName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isIpv4MappedPrefix(final byte[] address) {
        if (address.length < IPV6_LENGTH) {
            return false;
        }
        for (int i = 0; i < 12; i++) {
            // Bytes 0 to 9 must be zero and bytes 10 and 11 must be 0xff, which is the ::ffff:
            // prefix.
            boolean isMatch = (i == 10 || i == 11) ? (address[i] == (byte) 0xff) : (address[i] == 0);
            if (!isMatch) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse IPv4 address as dot-notation or dword-notation.
     *
     * @return IPv4 address as byte array or null if addressStr is not a valid
     * IPv4 address
     */
    private static byte[] parseIpv4(final String addressStr) {
        if (addressStr.length() == 0) {
            return null;
        }
        byte[] address = new byte[4];
        // The -1 limit keeps trailing empty parts, so 1.2.3. yields four parts whose last one is
        // empty and fails parsing, instead of being read as three parts.
        String[] parts = addressStr.split("\\.", -1);
        try {
            switch (parts.length) {
                // A single number is the whole 32-bit address: 3232235777 is 0xC0A80101, giving
                // 192.168.1.1.
                case 1:
                    // Host is expressed as a 32-bit integer
                    long fullValue = Long.parseLong(parts[0]);
                    if (fullValue < 0 || fullValue > 0xFFFFFFFFl) {
                        return null;
                    }
                    address[0] = (byte) ((fullValue >> 24) & 0xFF);
                    address[1] = (byte) (((fullValue & 0xffffff) >> 16) & 0xFF);
                    address[2] = (byte) (((fullValue & 0xffff) >> 8) & 0xFF);
                    address[3] = (byte) (fullValue & 0xFF);
                    break;
                // The first part is the top byte and the second fills the low 24 bits: 10.65536
                // gives 10.1.0.0.
                case 2:
                    // Host is expressed as 8 bit . 24 bits
                    long a = Integer.parseInt(parts[0]);
                    if (a < 0 || a > 0xFF) {
                        return null;
                    }
                    address[0] = (byte) (a & 0xFF);
                    long b = Integer.parseInt(parts[1]);
                    if (b < 0 || b > 0xFFFFFF) {
                        return null;
                    }
                    address[1] = (byte) ((b >> 16) & 0xFF);
                    address[2] = (byte) (((b & 0xffff) >> 8) & 0xFF);
                    address[3] = (byte) (b & 0xFF);
                    break;
                case 3:
                    // Host is expressed as 8 bit . 8 bit . 16 bits
                    for (int i = 0; i < 2; ++i) {
                        long value = Integer.parseInt(parts[i]);
                        if (value < 0 || value > 0xFF) {
                            return null;
                        }
                        address[i] = (byte) (value & 0xFF);
                    }
                    long c = Integer.parseInt(parts[2]);
                    if (c < 0 || c > 0xFFFF) {
                        return null;
                    }
                    address[2] = (byte) ((c >> 8) & 0xFF);
                    address[3] = (byte) (c & 0xFF);
                    break;
                case 4:
                    // Host is expressed as 8 bit . 8 bit . 8 bit . 8 bit
                    for (int i = 0; i < 4; ++i) {
                        long value = Integer.parseInt(parts[i]);
                        if (value < 0 || value > 0xFF) {
                            return null;
                        }
                        address[i] = (byte) (value & 0xFF);
                    }
                    break;
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            // Any part that is empty, not decimal or too large to parse ends here, so a name such
            // as example.com is not treated as IPv4.
            return null;
        }
        return address;
    }

    private boolean isIpv6Literal() {
        byte[] hostAsIpAddress = parseIpv6(host);
        return hostAsIpAddress != null;
    }

    /*
     * The host must match the certificate's common name or one of its DNS subject alternative names.
     */
    private boolean matchesDnsCertificate(final X509Certificate certificate) {
        Set<String> certificateNames = new HashSet<String>();
        certificateNames.add(CertificateUtils.getCommonName(certificate));
        certificateNames.addAll(CertificateUtils.getSubjectAlternativeNames(certificate, DNS_NAME_TYPE));

        return matchesAnyName(certificateNames);
    }

    /**
     * Parses hex groups, one '::' compression, an optional trailing dotted IPv4 part and an
     * optional '%' zone suffix, which is ignored. Returns 16 bytes, or 4 bytes when the result is
     * IPv4-mapped, or null for malformed input.
     */
    private static byte[] parseIpv6(final String addressStr) {
        if (addressStr.length() < 2) {
            return null;
        }
        char[] address = addressStr.toCharArray();
        byte[] dst = new byte[IPV6_LENGTH];

        int srcb_length = address.length;
        int pc = addressStr.indexOf('%');
        // A '%' with nothing after it is rejected; otherwise scanning stops at the '%'.
        if (pc == srcb_length - 1) {
            return null;
        }

        if (pc != -1) {
            srcb_length = pc;
        }

        int compressed = -1;
        int saw_xdigit = 0;
        int val = 0;
        int dst_index = 0;
        int src_index = 0;
        char ch = 0;

        char cc = address[src_index];

        // A leading colon is valid only as the start of '::'; the first colon is skipped here and
        // the second is read by the loop, where it marks the compression point.
        if (cc == COLON) {
            src_index++;
            cc = address[src_index];
            if (cc != COLON) {
                return null;
            }
        }

        // curtok holds where the current group starts, so a dotted IPv4 tail can be cut out from
        // that point.
        int curtok = src_index;

        while (src_index < srcb_length) {
            ch = address[src_index];
            src_index++;
            int int_ch = Character.digit((int) ch, 16);
            if (int_ch != -1) {
                val <<= 4;
                val |= (int_ch);
                // Caps a group at 0xffff; leading zeros keep val small, so 00001 still passes.
                if (val > 0xffff) {
                    return null;
                }
                saw_xdigit = 1;
                continue;
            }
            if (ch == COLON) {
                curtok = src_index;
                // A colon with no digits since the previous one is the '::' mark; a second such
                // mark makes the input invalid.
                if (saw_xdigit == 0) {
                    if (compressed != -1) {
                        return null;
                    }
                    compressed = dst_index;
                    continue;
                }
                // A group followed by a colon that ends the input, as in 1:2:, is rejected.
                if (src_index == srcb_length) {
                    return null;
                }
                if ((dst_index + 2) > IPV6_LENGTH) {
                    return null;
                }
                dst[dst_index++] = (byte) ((val >> 8) & 0xff);
                dst[dst_index++] = (byte) (val & 0xff);
                saw_xdigit = 0;
                val = 0;
                continue;
            }
            // On the first dot, everything from the current group start onward is taken as dotted
            // IPv4, the hex digits already read for that group are discarded, and scanning stops;
            // the dot is accepted only while four more bytes still fit.
            if (ch == DOT && (dst_index + 4) <= IPV6_LENGTH) {

                String ia4 = addressStr.substring(curtok, srcb_length);
                // check this IPv4 address has 3 dots, ie. A.B.C.D
                int dot_count = 0;
                int index = 0;
                while ((index = ia4.indexOf(DOT, index)) != -1) {
                    dot_count++;
                    index++;
                }
                // Only the A.B.C.D form is allowed here, so the short and dword forms that
                // parseIpv4 also accepts are refused inside IPv6.
                if (dot_count != 3) {
                    return null;
                }
                byte[] v4addr = parseIpv4(ia4);
                if (v4addr == null) {
                    return null;
                }

                for (int i = 0; i < 4; i++) {
                    dst[dst_index++] = v4addr[i];
                }
                saw_xdigit = 0;
                break;
            }

            return null;
        }
        if (saw_xdigit != 0) {
            if ((dst_index + 2) > IPV6_LENGTH) {
                return null;
            }
            dst[dst_index++] = (byte) ((val >> 8) & 0xff);
            dst[dst_index++] = (byte) (val & 0xff);
        }

        // Moves the n bytes written after the '::' position to the end and zeroes the gap. Trace
        // for ::1: the group writes 00 01 at bytes 0 and 1, compressed is 0, n is 2, and the loop
        // moves them to bytes 14 and 15. If all 16 bytes were already written, the '::' stands for
        // nothing and the input is rejected.
        if (compressed != -1) {
            int n = dst_index - compressed;
            if ((dst_index == IPV6_LENGTH)) {
                return null;
            }

            for (int i = 1; i <= n; i++) {
                int a = compressed + n - i;
                int b = IPV6_LENGTH - i;
                dst[b] = dst[a];
                dst[a] = 0;
            }
            dst_index = IPV6_LENGTH;
        }

        // Without '::' the groups must fill all 16 bytes, meaning eight groups, or six plus an
        // IPv4 tail.
        if (dst_index != IPV6_LENGTH) {
            return null;
        }

        byte[] ipv4mapped = toMappedIpv4(dst);

        return ipv4mapped != null ? ipv4mapped : dst;
    }

    /* *************** PUBLIC *************** */

    /**
     * Verify if the certificate matches with the domain or IP.
     *
     * @param certificate to verify
     * @return true if the host is an IP address found in the certificate's common name or
     * IP address subject alternative names, or if the host is a domain name matching the
     * certificate's common name or DNS subject alternative names
     */
    public boolean matches(final X509Certificate certificate) throws ParseException, CertificateParsingException {
        // IP hosts are matched exactly and never by wildcard; every other host goes through
        // domain-pattern matching.
        if (isIpAddress()) {
            return matchesIpCertificate(certificate);
        } else {
            return matchesDnsCertificate(certificate);
        }
    }

}
