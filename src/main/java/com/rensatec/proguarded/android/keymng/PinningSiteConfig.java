/*
 * Describes one pinned site: a name, a UrlRule matcher, the domains it covers, the certificates it
 * accepts, and four verification flags that all start as true. Certificates are collected through
 * addCertificate into a table, which is handed out either as the table itself or as an array from
 * toCertificateArray. The getters return the live list and table, so a caller that changes them
 * changes this config.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

public class PinningSiteConfig {
   public static final Logger logger = Logger.getLogger(PinningSiteConfig.class.getName());
   public String name;
   public UrlRule matcher;
   public boolean checkChain = true;
   public boolean checkHostname = true;
   public boolean checkExpiry = true;
   public boolean checkRevocation = true;
   /**
    * A raw list of domain strings, which getDomains exposes typed as ArrayList<String>.
    */
   public ArrayList domains = new ArrayList();
   /**
    * Maps an issuer-and-serial key to its X509Certificate; the key is built in addCertificate.
    */
   public Hashtable certificates = new Hashtable();

   public final X509Certificate[] toCertificateArray() {
      // An empty table yields null rather than an empty array, so callers must check for null.
      if (this.certificates.size() > 0) {
         X509Certificate[] toDo = new X509Certificate[this.certificates.size()];
         Enumeration e = this.certificates.keys();

         // The array order follows Hashtable key enumeration, not insertion order.
         for(int i = 0; e.hasMoreElements(); ++i) {
            Object key = e.nextElement();
            toDo[i] = (X509Certificate)this.certificates.get(key);
         }

         return toDo;
      } else {
         return null;
      }
   }

   public final Hashtable getCertificates() {
      return this.certificates;
   }

   public final ArrayList<String> getDomains() {
      return this.domains;
   }

   public final UrlRule getMatcher() {
      return this.matcher;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean isCheckChain() {
      return this.checkChain;
   }

   public final boolean isCheckExpiry() {
      return this.checkExpiry;
   }

   public final boolean isCheckHostname() {
      return this.checkHostname;
   }

   public final boolean isCheckRevocation() {
      return this.checkRevocation;
   }

   public final void setCheckChain(boolean checkChain) {
      this.checkChain = checkChain;
   }

   public final void setCheckExpiry(boolean checkExpiry) {
      this.checkExpiry = checkExpiry;
   }

   public final void setCheckHostname(boolean checkHostname) {
      this.checkHostname = checkHostname;
   }

   public final void setCheckRevocation(boolean checkRevocation) {
      this.checkRevocation = checkRevocation;
   }

   public final void setMatcher(UrlRule matcher) {
      this.matcher = matcher;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void addDomain(String domain) {
      this.domains.add(domain);
   }

   // Certificates are keyed by issuer name and serial number
   public final void addCertificate(X509Certificate site) {
      logger.finest("Adding certificate to site [" + this.name + "] valid list: " + site.getSubjectDN().getName() + " (" + site.getIssuerDN().getName() + ") [" + site.getSerialNumber().toString(16) + "]");
      // A certificate with the same issuer and serial replaces the earlier one. The key uses the
      // decimal serial while the log line shows it in hex; for example, serial 255 appears as ff
      // in the log and ends the key as -255.
      this.certificates.put(site.getIssuerDN().getName() + "-" + site.getSerialNumber().toString(), site);
   }
}
