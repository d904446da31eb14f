package com.rensatec.proguarded.android.keymng;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Class collecting verification methods for host names against certificate data.
 *
 */
public final class HostnameVerification {

    /** Common second level domain labels, used to detect wildcards such as *.co.uk */
    public static final String[] secondLevelLabels = {
            "ac", "co", "com", "ed", "edu", "go", "gouv",
            "gov", "info", "lg", "ne", "net", "or", "org"
    };
    static {
        // Initialize secondLevel array (must be sorted to allow for binary search)
        Arrays.sort(secondLevelLabels);
    }

    /**
     * Verifies a host name against the first CN and the subject alternative names of a certificate.
     *
     * @param hostname host to verify
     * @param cns common names of the certificate
     * @param alts subject alternative names of the certificate
     * @param alltlds whether a wildcard only matches names with the same number of labels
     * @return result of the verification
     */
    public static final CheckResult verifyHostname(String hostname, String[] cns, String[] alts, boolean alltlds) {
        // Form a list with the first CN and the subject alternative names
        LinkedList<String> subjectAlt = new LinkedList<>();
        // Only the first CN is used; any further CNs are ignored. Null entries are dropped so the
        // matching loop never sees a null name.
        if (cns != null && cns.length > 0 && cns[0] != null) {
            subjectAlt.add(cns[0]);
        }
        if (alts != null) {
            for (String alt : alts) {
                if (alt != null) {
                    subjectAlt.add(alt);
                }
            }
        }
        // This covers both inputs being null and inputs holding only nulls. It fails with code 602
        // instead of running an empty loop.
        if (subjectAlt.isEmpty()) {
            return new CheckResult(ResultLevel.FAILED, 602,
                    "Certificate for host [" + hostname + "] doesn't contain CN or DNS subjectAlt");
        }

        // Check against any of the subject alternative names
        boolean matchFound = false;
        StringBuilder subjectNames = new StringBuilder();
        // hostname must not be null. Trimming and lowercasing with Locale.US makes the comparison
        // case-insensitive whatever the default locale is.
        String _targetName = hostname.trim().toLowerCase(Locale.US);
        // An IPv6 literal is rewritten to InetAddress's canonical text, so different spellings of
        // the same address compare equal. A literal needs no DNS lookup.
        if (_targetName != null && AddressUtils.isIPv6Address(_targetName)) {
            try {
                _targetName = InetAddress.getByName(_targetName).getHostAddress();
            } catch (UnknownHostException ex) {
                // Keep the name as given
            }
        }

        for (final Iterator<String> it = subjectAlt.iterator(); it.hasNext(); ) {
            String hostName = it.next().toLowerCase(Locale.US);
            // subjectNames only feeds the failure message. It is complete on failure because the
            // loop then visits every name.
            subjectNames.append(" <").append(hostName).append('>');
            if (it.hasNext()) {
                subjectNames.append(" OR");
            }

            // Checking domain rule (subdomains + tlds)
            String[] parts = hostName.split("\\.");
            boolean checkSubDomains = false;
            // A wildcard is honoured only with at least three labels and a first label ending in
            // '*', so "*.com" is compared literally. An IP address target never uses wildcard
            // matching.
            if (parts.length >= 3 && parts[0].endsWith("*")) {
                String[] labels = hostName.split("\\.");
                // A wildcard over a common second level domain (*.co.uk) is only matched literally
                boolean secondLevelDomain = labels.length == 3
                        && labels[2].length() == 2
                        && Arrays.binarySearch(secondLevelLabels, labels[1]) >= 0;
                // The label list is used to spot "*.co.uk", which has three labels, a two-letter
                // last label and a listed middle label; such a name is only matched literally.
                // "*.example.co.uk" has four labels, so it stays a wildcard.
                checkSubDomains = !secondLevelDomain && !isHostAddress(hostname);
            }
            if (checkSubDomains) {
                String _prefix = parts[0];
                // For a partial label such as "www*.example.com", the prefix is "www" and the
                // suffix ".example.com", so "www1.example.com" matches. A bare "*" matches any
                // target that ends with ".example.com".
                if (_prefix.length() > 1) {
                    _prefix = _prefix.substring(0, _prefix.length() - 1); // remove wildcard
                    String _suffix = hostName.substring(parts[0].length()); // from 1st dot
                    String _targetPrefix = _targetName.startsWith(_prefix) ? _targetName.substring(_prefix.length()) : "";
                    matchFound = _targetName.startsWith(_prefix) && _targetPrefix.endsWith(_suffix);
                } else {
                    // Only subdomain wildcard specified, most general rule
                    matchFound = _targetName.endsWith(hostName.substring(1));
                }
                // In strict mode "*.example.com" (2 dots) matches "a.example.com" (2 dots) but not
                // "a.b.example.com" (3 dots). Without strict mode any depth matches.
                if (matchFound && alltlds) {
                    // Strict mode: the wildcard must stand for exactly one label
                    matchFound = countDots(_targetName) == countDots(hostName);
                }
            } else {
                // Normalize IPv6 literals before comparing
                if (AddressUtils.isIPv6Address(hostName)) {
                    try {
                        hostName = InetAddress.getByName(hostName).getHostAddress();
                    } catch (UnknownHostException ex) {
                        // Keep the name as given
                    }
                }

                matchFound = _targetName.equals(hostName);
            }

            // If we have a match, exit method
            if (matchFound) {
                // The first matching name wins.
                break;
            }
        }

        // Code 601 means names were present but none matched; 602 means there were no names.
        if (!matchFound) {
            return new CheckResult(ResultLevel.FAILED, 601,
                    "Hostname verification failed for host [" + hostname + "] against [" + subjectNames + "].");
        }
        return CheckResult.success();
    }

    /**
     * @param str text to inspect
     * @return number of dots in the text
     */
    public static int countDots(String str) {
        int counter = 0;
        for (int i = 0 ; i < str.length(); i++) {
            if (str.charAt(i) == '.') {
                counter++;
            }
        }
        return counter;
    }

    /**
     * @param cert certificate to inspect
     * @return common names of the certificate subject, or null if there are none
     */
    public static String[] getCommonNames(X509Certificate cert) {
        final String subjectDN = cert.getSubjectX500Principal().toString();
        final LinkedList<String> cns = new LinkedList<>();
        // Multi-valued RDNs are joined with '+', so both ',' and '+' separate tokens. The CNs keep
        // the order of the principal string.
        for (String rdn : splitRdns(subjectDN)) {
            String token = rdn.trim();
            // The prefix check ignores case. Because of length > 3, an empty "CN=" is skipped.
            if (token.length() > 3 && token.substring(0, 3).equalsIgnoreCase("CN=")) {
                cns.add(token.substring(3));
            }
        }
        // The method returns null instead of an empty array; verifyHostname accepts null for both
        // name lists.
        if (!cns.isEmpty()) {
            String[] cnsArray = new String[cns.size()];
            cns.toArray(cnsArray);
            return cnsArray;
        }
        return null;
    }

    /**
     * @param cert certificate to inspect
     * @param hostname host whose kind (IP address or DNS name) selects the alternative name type
     * @return matching subject alternative names, or null if there are none
     */
    public static String[] getSubjectAltNames(X509Certificate cert, String hostname) {
        final boolean isIpAddress = isHostAddress(hostname);
        // These are the GeneralName tags, 7 for iPAddress and 2 for dNSName. An IP host only sees
        // IP entries and a DNS host only sees DNS entries.
        final int subjectType = isIpAddress ? 7 : 2;
        final LinkedList<String> subjectAltList = new LinkedList<>();
        Collection<List<?>> c = null;
        try {
            // A parse failure is treated the same as a certificate with no alternative names.
            c = cert.getSubjectAlternativeNames();
        } catch (CertificateParsingException cpe) {
            // Treated as a certificate without alternative names
        }
        if (c != null) {
            for (List<?> entry : c) {
                // Each entry is [Integer tag, value]. For tags 2 and 7 the value is a String.
                int type = ((Integer) entry.get(0)).intValue();
                if (type == subjectType) {
                    subjectAltList.add((String) entry.get(1));
                }
            }
        }
        if (!subjectAltList.isEmpty()) {
            String[] subjectAlt = new String[subjectAltList.size()];
            subjectAltList.toArray(subjectAlt);
            return subjectAlt;
        }
        return null;
    }

    private static List<String> splitRdns(String dn) {
        final List<String> tokens = new LinkedList<>();
        final StringBuilder current = new StringBuilder();
        boolean escaped = false;
        boolean quoted = false;
        for (int i = 0; i < dn.length(); i++) {
            char ch = dn.charAt(i);
            if (escaped) {
                escaped = false;
            } else if (ch == '\\') {
                escaped = true;
            } else if (ch == '"') {
                quoted = !quoted;
            } else if (!quoted && (ch == ',' || ch == '+')) {
                tokens.add(current.toString());
                current.setLength(0);
                continue;
            }
            current.append(ch);
        }
        tokens.add(current.toString());
        return tokens;
    }

    public static boolean isHostAddress(String hostname) {
        // A null host counts as not an address.
        return hostname != null && (AddressUtils.isIPv4Address(hostname) || AddressUtils.isIPv6Address(hostname));
    }
}
