package com.rensatec.proguarded.android.keymng;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Container of the cached site catalog information.
 *
 */
public class SiteCatalog extends Hashtable {
	private static final Logger logger = Logger.getLogger(SiteCatalog.class.getName());

	/**
	 * Keys are site ids and values are PinningSiteConfig. This field holds the serialized,
	 * signature-verified sitecatalog element.
	 */
	private String catalogXml;

	private long revision;
	private String version;

	/**
	 * Constructs a new catalog container object.
	 */
	public SiteCatalog() {
		super();
	}

	/**
	 * Given an xml config file, parses the site list into a hashtable. It also
	 * tries to parse the certificates.
	 *
	 * @param tree      XML config file.
	 * @param publicKey public key used to verify the signature.
	 * @return site list parsed into the hashtable.
	 * @throws CatalogException if the signature cannot be verified or if the config
	 *                          file does not have a site catalog defined.
	 */
	public static SiteCatalog parse(final Element tree, final PublicKey publicKey)
			throws CatalogException {
		// The root may be the sitecatalog element itself or an ancestor of it. In the latter case,
		// the first sitecatalog in document order is used.
		Element siteCatalogTree = tree;
		if (tree == null) {
			throw new CatalogException(105,
					"Configuration error. Null root XML."); //$NON-NLS-1$
		}

		if (!tree.getNodeName().equals("sitecatalog")) { //$NON-NLS-1$
			final NodeList siteCatalogNodes = tree
					.getElementsByTagName("sitecatalog"); //$NON-NLS-1$
			if ((siteCatalogNodes == null)
					|| (siteCatalogNodes.getLength() == 0)) {
				throw new CatalogException(
						203,
						"Configuration error: config file does not have site catalog defined."); //$NON-NLS-1$
			}
			siteCatalogTree = (Element) siteCatalogNodes.item(0);
		}

		// check signature
		SiteCatalog.logger.fine("Verifying site catalog signature."); //$NON-NLS-1$
		// The signature is checked before any content is read, so an altered catalog fails with
		// 111 and nothing is parsed.
		if (!CryptoUtils.verifySignature(siteCatalogTree,
				"signature", publicKey)) { //$NON-NLS-1$
			throw new CatalogException(
					111,
					"Unable to verify the signature: Signature not valid."); //$NON-NLS-1$
		}
		SiteCatalog.logger.info("Site catalog signature verified."); //$NON-NLS-1$

		SiteCatalog sc;
		try {
			sc = new SiteCatalog();

			// Get catalog revision
			final String rev = siteCatalogTree
					.getAttribute("revision"); //$NON-NLS-1$
			// A blank revision fails with 201. A non-numeric one throws NumberFormatException from
			// parseLong, which the DOMException handler does not catch.
			if ((rev == null) || (rev.trim().length() <= 0)) {
				throw new CatalogException(
						201,
						"Catalog without revision"); //$NON-NLS-1$
			}

			SiteCatalog.logger.fine("Site catalog revision: [" + rev //$NON-NLS-1$
					+ "]"); //$NON-NLS-1$
			sc.revision = Long.parseLong(rev);

			// Get catalog version
			sc.version = CryptoUtils.getAttributeOrDefault(siteCatalogTree,
					"version", //$NON-NLS-1$
					"1.0"); //$NON-NLS-1$

			// getElementsByTagName searches all descendants. At least one site element is
			// required, even if every one of them turns out to be disabled.
			final NodeList siteNodes = siteCatalogTree
					.getElementsByTagName("site"); //$NON-NLS-1$

			if (siteNodes.getLength() == 0) {
				throw new CatalogException(
						105,
						"No sites defined."); //$NON-NLS-1$
			}

			for (int i = 0; i < siteNodes.getLength(); i++) {
				final Element s = (Element) siteNodes.item(i);
				final String id = s
						.getAttribute("id"); //$NON-NLS-1$
				if ((id != null) && (id.length() > 0)) {
					if (CryptoUtils.getBooleanAttribute(s,
							"enabled")) { //$NON-NLS-1$
						final PinningSiteConfig site = new PinningSiteConfig();
						site.setName(id);

						site.setCheckChain(CryptoUtils.getBooleanAttribute(
								s, "checkCertTrust")); //$NON-NLS-1$
						site.setCheckHostname(CryptoUtils.getBooleanAttribute(
								s, "checkCertDate")); //$NON-NLS-1$
						site.setCheckExpiry(CryptoUtils.getBooleanAttribute(
								s, "checkHost")); //$NON-NLS-1$
						site.setCheckRevocation(CryptoUtils.getBooleanAttribute(
								s, "strictHost")); //$NON-NLS-1$

						final NodeList vh = s
								.getElementsByTagName("validhosts"); //$NON-NLS-1$
						// Only the first validhosts element is read, and blank host entries are
						// skipped.
						if (vh.getLength() > 0) {
							final Element hs = (Element) vh.item(0);
							final NodeList hostList = hs
									.getElementsByTagName("host"); //$NON-NLS-1$

							for (int j = 0; j < hostList.getLength(); j++) {
								final Element hostElement = (Element) hostList
										.item(j);
								final String hostString = hostElement
										.getTextContent();
								if ((hostString != null)
										&& (hostString.trim().length() > 0)) {
									site.addDomain(hostString);
									SiteCatalog.logger.finer("Loading valid host [" + //$NON-NLS-1$
											hostString + "] to site [" + //$NON-NLS-1$
											id + "]."); //$NON-NLS-1$
								}
							}
						}
						// Every enabled site needs at least one non-blank host; otherwise the
						// whole catalog fails with 105.
						if (site.getDomains().size() == 0) {
							SiteCatalog.logger.severe("Site id [" + id + //$NON-NLS-1$
									"] does not contain a list of valid hosts."); //$NON-NLS-1$
							throw new CatalogException(
									105,
									"Site id [" //$NON-NLS-1$
											+ id
											+ "] does not contain a list of valid hosts."); //$NON-NLS-1$
						}

						final NodeList vc = s
								.getElementsByTagName("validcerts"); //$NON-NLS-1$
						if (vc.getLength() > 0) {
							final Element cs = (Element) vc.item(0);
							final NodeList certList = cs
									.getElementsByTagName("cert"); //$NON-NLS-1$
							// Blank cert elements are skipped, but one unparseable certificate
							// rejects the whole catalog.
							for (int j = 0; j < certList.getLength(); j++) {
								final Element certElement = (Element) certList
										.item(j);
								final String certID = certElement
										.getAttribute("id"); //$NON-NLS-1$
								try {
									final String txtCert = certElement
											.getTextContent();
									if ((txtCert != null)
											&& (txtCert.trim().length() > 0)) {
										SiteCatalog.logger.finer("Loading certificate [" + //$NON-NLS-1$
												certID + "] to site [" + //$NON-NLS-1$
												id + "]."); //$NON-NLS-1$
										site.addCertificate(CryptoUtils
												.parseCertificate(txtCert));
									}
								} catch (final CertificateException e) {
									SiteCatalog.logger.severe("Site id [" + id + //$NON-NLS-1$
											"] has invalid certificate (" + //$NON-NLS-1$
											certID + ")."); //$NON-NLS-1$
									throw new CatalogException(
											105,
											"Site id [" //$NON-NLS-1$
													+ id
													+ "] has invalid certificate (" + //$NON-NLS-1$
													certID + ")."); //$NON-NLS-1$
								}
							}
						}
						// Certificates are mandatory only when chain checking is on.
						if (site.isCheckChain()
								&& (site.getCertificates().size() == 0)) {
							SiteCatalog.logger.severe("Site id [" + id + //$NON-NLS-1$
									"] does not contain a list of valid certificates."); //$NON-NLS-1$
							throw new CatalogException(
									105,
									"Site id [" //$NON-NLS-1$
											+ id
											+ "] does not contain a list of valid certificates."); //$NON-NLS-1$
						}

						final NodeList strengthParams = s
								.getElementsByTagName("strengthparams"); //$NON-NLS-1$
						// Only the first strengthparams element is used; algWhiteList defaults to
						// ".*".
						if (strengthParams.getLength() > 0) {
							UrlRule rule;
							final Element sp = (Element) strengthParams.item(0);
							rule = new UrlRule();
							rule.setAction(CryptoUtils.getIntAttribute(sp,
									"minKeyLength")); //$NON-NLS-1$
							rule.setLabel(CryptoUtils.getAttributeOrDefault(sp,
									"algBlackList", ""));  //$NON-NLS-1$ //$NON-NLS-2$
							rule.setPattern(CryptoUtils.getAttributeOrDefault(
									sp, "algWhiteList", //$NON-NLS-1$
									".*")); //$NON-NLS-1$
							site.setMatcher(rule);

							SiteCatalog.logger.finer("Loading custom strength params to site [" + //$NON-NLS-1$
									id + "]."); //$NON-NLS-1$
						}

						SiteCatalog.logger.fine("Loading site [" + id + //$NON-NLS-1$
								"] to catalog."); //$NON-NLS-1$
						// A later site with the same id replaces an earlier one.
						sc.put(id, site);

					} else {
						SiteCatalog.logger.info("Disabled site config. Will not load."); //$NON-NLS-1$
					}
				} else {
					SiteCatalog.logger.info("Unidentified site config. Will not load."); //$NON-NLS-1$
				}
			}
		} catch (final DOMException e) {
			SiteCatalog.logger.severe("Error parsing site catalog XML."); //$NON-NLS-1$
			// Any DOMException maps to 105, and the original exception is not attached.
			throw new CatalogException(105,
					"Error parsing site catalog XML."); //$NON-NLS-1$
		}
		// Serialized only after every site has parsed. The stored XML is the sitecatalog element,
		// not the whole input tree.
		sc.catalogXml = CryptoUtils.serializeXml(siteCatalogTree);
		return sc;
	}

	/**
	 * Given an XML string, parses the site list into a hashtable. It also
	 * tries to parse the certificates.
	 *
	 * @param txtSitecatalog  XML string representing the site list.
	 * @param publicKeyString public key used to verify the signature.
	 * @return site list parsed into the hashtable.
	 * @throws CatalogException if the signature cannot be verified or if the config
	 *                          file does not have a site catalog defined.
	 */
	public static SiteCatalog parse(final String txtSitecatalog,
									final PublicKey publicKeyString) throws CatalogException {
		// The text is encoded as UTF-8 and must have sitecatalog as its root tag.
		final Element tree = CryptoUtils.parseXml(
				new ByteArrayInputStream(txtSitecatalog.getBytes(Charset.forName("UTF-8"))), //$NON-NLS-1$
				"sitecatalog"); //$NON-NLS-1$

		return SiteCatalog.parse(tree, publicKeyString);
	}

	/**
	 * Get the revision. Each catalog has an internal revision number that
	 * allows easy comparison of configurations.
	 *
	 * @return the revision
	 */
	public final long getRevision() {
		return this.revision;
	}

	/**
	 * Gets the best match Site Configuration for a given URL.
	 *
	 * @param url given URL.
	 * @return the site configuration that is pinned to the URL or null if
	 * there is no pinned site for that URL.
	 */
	public final PinningSiteConfig findSiteForUrl(final URL url) {
		// An exact match returns at once. Otherwise the highest intermediate level wins. Only a
		// strictly greater level replaces the current best, and Hashtable order is unspecified, so
		// ties go to whichever site is enumerated first.
		final Enumeration en = super.elements();
		PinningSiteConfig matchSite = null;
		TrustLevel bestMatch = TrustLevel.UNKNOWN;
		// First pass: look and end if the host is found
		while (en.hasMoreElements()) {
			final PinningSiteConfig site = (PinningSiteConfig) en
					.nextElement();
			TrustLevel max = TrustLevel.UNKNOWN;
			// Within a site, levels that are neither maximum nor intermediate are ignored.
			for (final String h : site.getDomains()) {
				final TrustLevel r = CryptoUtils.matchPercent(url.getHost(), h);
				if (r.isMaximum()) {
					max = r;
					break;
				}
				if (r.isIntermediate() && r.isGreaterThan(max)) {
					max = r;
				}
			}
			if (max.isMaximum()) {
				SiteCatalog.logger.finer("Found exact match for host [" + //$NON-NLS-1$
						url.getHost() + "]: Site [" + site.getName() + //$NON-NLS-1$
						"]."); //$NON-NLS-1$
				return site;
			} else if (max.isIntermediate() && max.isGreaterThan(bestMatch)) {
				bestMatch = max;
				matchSite = site;
			}
		}
		// Return the best wildcard match, if any
		if (bestMatch != TrustLevel.UNKNOWN) {
			SiteCatalog.logger.finer("Found wildcard match with a [" + //$NON-NLS-1$
					bestMatch.getValue() + "] ratio for host [" + //$NON-NLS-1$
					url.getHost() + "]: Site [" + matchSite.getName() + //$NON-NLS-1$
					"]."); //$NON-NLS-1$
			return matchSite;
		}
		SiteCatalog.logger.finer("No match found for host [" + url.getHost() //$NON-NLS-1$
				+ "]."); //$NON-NLS-1$
		return null;
	}

	/**
	 * Merges a {@link SiteCatalog} instance with the current instance. The
	 * sites found in the new instance will override the current ones.
	 *
	 * @param newCatalog site
	 * @return this catalog after the merge.
	 * @throws CatalogException if the catalog versions differ.
	 */
	public final SiteCatalog merge(final SiteCatalog newCatalog) throws CatalogException {
		// A version mismatch throws 204 before anything changes.
		if (!this.version.equals(newCatalog.version)) {
			throw new CatalogException(
					204,
					"Different catalog version detected"); //$NON-NLS-1$
		}
		// This replaces rather than unions: sites absent from newCatalog are dropped.
		this.clear();
		this.putAll(newCatalog);
		this.revision = newCatalog.revision;
		this.catalogXml = newCatalog.catalogXml;

		return this;
	}

	/**
	 * @return the received XML.
	 */
	public final String getCatalogXml() {
		return this.catalogXml;
	}

	/**
	 * @return the version of the catalog.
	 */
	public final String getVersion() {
		return this.version;
	}

}
