package com.rensatec.proguarded.android.keymng;

import java.security.PublicKey;
import java.util.Properties;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the signed properties of a config element, verifies them with the public key
 * they carry and keeps the settings parsed from the config.
 *
 */

public abstract class ConfigLoader extends BaseConfig
{
    private static final Logger LOG = Logger.getLogger(ConfigLoader.class.getName());

    /** the loaded settings */
    public SiteCatalog settings;

    /**
     * Last time the settings where loaded, -1 if never loaded.
     */
    public long lastLoadTime = -1;

    /**
     * Version of the config file loaded.
     */
	public String version;

	/**
	 * @return the settings
	 */
	public final SiteCatalog getSettings()
	{
		return settings;
	}

	/**
	 * Extract the public key from the config document and verifies it correctness.
	 * @param config
	 * @return the PublicKey referred to be the config if valid signature.
	 */
	public final PublicKey loadPublicKey(Element config) throws CatalogException
	{
		try
		{
			Properties instProps;

			// get the properties root
			NodeList propertiesNodes = config.getElementsByTagName("properties");
			if ( propertiesNodes == null || propertiesNodes.getLength() == 0 )
			{
				throw new CatalogException(105, "Configuration error: Config file does not have properties defined.");
			}
			Element properties = (Element)propertiesNodes.item(0);

			// which version is this data?
			version = CryptoUtils.getAttributeOrDefault(properties, "version", "1.0");

			instProps = new Properties();

			// load all properties, skipping entries without id.
			NodeList propsList = properties.getElementsByTagName("prp");
			for (int i = 0; i < propsList.getLength(); i++)
			{
				Element entry = (Element) propsList.item(i);
				String propId = entry.getAttribute("id");

				if (propId != null && propId.length() != 0) instProps.setProperty(propId, entry.getTextContent());
				else
					LOG.warning("Unidentified Log Source. Will not load.");
			}
			LOG.fine("Loaded [" + instProps.size() + "] properties from config file.");

			// read and parse the public key presented in the config file
			String mimePK = instProps.getProperty("com.rensatec.sl.ar.sslpinning.pubkey");
			if ( mimePK == null || mimePK.trim().length()==0 )
			{
				throw new CatalogException(107, "Missing public key in config.");
			}

			PublicKey pk = KeyParser.decodePublicKey(mimePK);

			// verify the signature
			LOG.fine("Verifying config properties signature.");
			boolean verified = CryptoUtils.verifySignature(properties, "signature", pk);
			if ( !verified )
			{
				throw new CatalogException(111, "Unable to verify the signature: Signature not valid.");
			}
			else { LOG.info("Properties signature verified."); }

			putAll(instProps);

			return pk;
		}
		catch (CryptException e)
		{
			throw new CatalogException(107, "Error loading public key from config.", e);
		}
	}

	public void loadSettings(Element config, PublicKey pk) throws CatalogException
	{
		// load the settings into a SiteCatalog
		settings = SiteCatalog.parse(config, pk);

		lastLoadTime = 0L;
	}

	/**
	 * @return the lastLoadTime
	 */
	public final long getLastLoadTime()
	{
		return lastLoadTime;
	}
}
