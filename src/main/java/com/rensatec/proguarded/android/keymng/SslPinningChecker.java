/*
 * Checks an already established secure connection against the pinning configuration for its URL.
 * The site is looked up in siteCatalog, so loadSettings or a direct assignment must have set it
 * first. A URL with no site config returns a FAILED result with code 205 instead of throwing.
 * Otherwise, a CompositeTrustVerifier built from that site's config produces the result.
 */
package com.rensatec.proguarded.android.keymng;

import java.util.logging.Logger;

public class SslPinningChecker extends AbstractPinningSettings {
   public static final Logger logger = Logger.getLogger(SslPinningChecker.class.getName());

   @Override
   public final CheckResult checkEstablished(SecureConnection con) throws SecureException {
      logger.fine("Checking SSL for established connection to [" + con.getUrl() + "]");
      PinningSiteConfig config = this.siteCatalog.findSiteForUrl(con.getUrl());
      if (config == null) {
         return new CheckResult(ResultLevel.FAILED, 205, "URL [" + con.getUrl().toExternalForm() + "] doesn't have a pinning configuration.");
      } else {
         logger.fine("Found site config [" + config.getName() + "] associated to url.");
         CompositeTrustVerifier ctv = new CompositeTrustVerifier(config);
         CheckResult check = ctv.verifyConnection(con);
         logger.fine("SSL checkEstablished: " + check.toString());
         return check;
      }
   }
}
