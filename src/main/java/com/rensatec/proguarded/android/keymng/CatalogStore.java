package com.rensatec.proguarded.android.keymng;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

import com.cybenor.blocks.util.MessageUtil;

/**
 * This class stores the site configuration information, checking for updates
 * when requested.
 *
 */
public class CatalogStore extends ConfigLoader {
	private static final Logger logger = Logger
			.getLogger(CatalogStore.class.getName());

	/**
	 * Used when the log level property is absent or is not a valid Level name.
	 */
	private static final Level defaultLogLevel = Level.ALL;

	private static final String defaultRepositoryClass = SecureElementStorage.class.getCanonicalName();

	/**
	 * Epoch millis before which checkForUpdate will not start an update; 0 means no delay is
	 * pending.
	 */
	private long delayedCheckTime = 0;

	/**
	 * Consecutive checks that found the update thread still running. At 10, the running thread is
	 * interrupted instead of delaying again.
	 */
	private int updateRetries = 0;
	/**
	 * Counts interrupts of live update threads; it is never reset.
	 */
	private int interruptedThreadCount = 0;

	private Thread updateThread;

	private Context context;

	private DeviceInfo2 deviceInfo;

	private NetworkChecker networkChecker;

	private SecureStorage repository;

	private PublicKey publicKey;

	/**
	 * Initializes the Site Catalog Store: reads the configuration document,
	 * its public key, the repository and the site catalog.
	 *
	 * @param params     Android context used to read the configuration resource.
	 * @param resourceId raw resource holding the configuration document.
	 * @param forceReset force an Id repository reset.
	 * @throws CatalogException in case of any error initializing the {@link SecureStorage}
	 *                          repository object.
	 */
	public CatalogStore(Context params, int resourceId, boolean forceReset)
			throws CatalogException {
		// Order matters here: the public key is loaded before the catalog signature is checked,
		// and the repository is initialized before loadSettings, which reads the stored revision
		// from it.
		try {
			this.context = params;
			CatalogStore.logger.info("Initializing device info..."); //$NON-NLS-1$
			this.deviceInfo = new DeviceInfo2(this.context);

			// Initialize configuration
			CatalogStore.logger.info("Loading configuration tree."); //$NON-NLS-1$
			Element tree;
			try {
				InputStream in = params.getResources().openRawResource(resourceId);
				tree = CryptoUtils.parseXml(in, "sslpinningconfig"); //$NON-NLS-1$
				if (tree == null) {
					throw new CatalogException(
							105, "Configuration error: Invalid config."); //$NON-NLS-1$
				}
			} catch (final Resources.NotFoundException e) {
				throw new CatalogException(104,
						"Config resource not found", e); //$NON-NLS-1$
			}
			CatalogStore.logger.info("Loading configuration..."); //$NON-NLS-1$
			this.publicKey = loadPublicKey(tree);

			Level logLevel = CatalogStore.defaultLogLevel;
			final String levelName = getProperty("com.rensatec.sl.ar.sslpinning.log.level", //$NON-NLS-1$
					defaultLogLevel.getName());
			try {
				// An unknown level name leaves Level.ALL in place.
				logLevel = Level.parse(levelName);
			} catch (final IllegalArgumentException e) {
			}

			AndroidLogHandler.redirectRootLogger(
					new AndroidLogHandler(),
					"com.rensatec.sl.ar.android", logLevel); //$NON-NLS-1$

			// Loading repository
			CatalogStore.logger.info("Loading repository..."); //$NON-NLS-1$

			// A legacy device id always forces a repository reset, whatever the caller passed.
			if (this.deviceInfo.legacyIdType) {
				CatalogStore.logger.fine("Forcing repository reset");
				forceReset = true;
			}
			final String repoClass = getProperty(
					"com.rensatec.sl.ar.sslpinning.repo.implclass", //$NON-NLS-1$
					CatalogStore.defaultRepositoryClass);

			CatalogStore.logger.finer("Loading repository class [" + repoClass //$NON-NLS-1$
					+ "]."); //$NON-NLS-1$

			final SecureStorage secRepository = (SecureStorage) ImplementationLoader
					.newInstance2(repoClass);
			CatalogStore.logger.finer("Initializating repository..."); //$NON-NLS-1$
			// The store passes itself while still under construction, so settings and
			// networkChecker are not set yet.
			secRepository.initialize(this, forceReset);
			this.repository = secRepository;

			CatalogStore.logger.info("Loading catalog..."); //$NON-NLS-1$
			loadSettings(tree, this.publicKey);

			// Initialize the default network checker
			CatalogStore.logger.fine("Initializing network checker..."); //$NON-NLS-1$
			this.networkChecker = new DefaultNetworkChecker();

			// Check that the update URL is provided
			if (!containsKey("com.rensatec.sl.ar.sslpinning.update.url") //$NON-NLS-1$
					|| getProperty("com.rensatec.sl.ar.sslpinning.update.url").trim() //$NON-NLS-1$
					.length() == 0) {
				// A missing or blank update URL fails with 106 only after the catalog has been
				// loaded and possibly saved.
				throw new CatalogException(
						106,
						"Missing required config param [" //$NON-NLS-1$
								+ "com.rensatec.sl.ar.sslpinning.update.url" //$NON-NLS-1$
								+ "]."); //$NON-NLS-1$
			}
		} catch (final SecureStorageException ex) {
			// Repository errors raised inside loadSettings are already wrapped there, so they do
			// not get code 401.
			throw new CatalogException(
					401,
					"Error initializating repository.", ex); //$NON-NLS-1$
		}
	}

	/**
	 * Verifies if an update is necessary depending on the time elapsed since
	 * the last update. If so, a new {@link CatalogUpdateTask} update thread is
	 * launched.
	 *
	 * @param checker the {@link PinningChecker} handed to the update task.
	 */
	public final void checkForUpdate(final PinningChecker checker) {
		synchronized (this) {
			// The threshold property is in seconds; 3600 gives 3,600,000 ms. A lastLoadTime of 0
			// makes any threshold shorter than the current epoch time count as exceeded.
			final long threshold = getLongProperty("com.rensatec.sl.ar.sslpinning.update.threshold") * 1000L; //$NON-NLS-1$
			final long currentTime = System.currentTimeMillis();
			// Both the age threshold and any pending delay must have passed.
			if ((this.lastLoadTime + threshold < currentTime)
					&& (this.delayedCheckTime < currentTime)) {
				CatalogStore.logger
						.fine("Last update time " + //$NON-NLS-1$
								"[" + this.lastLoadTime + "] age exceeded threshold. Starting update process."); //$NON-NLS-1$

				// Verify if update thread is running and should not be aborted
				if ((this.updateThread != null)
						&& this.updateThread.isAlive()
						&& (this.updateRetries < 10)) {

					// Delay and do nothing
					this.updateRetries++;
					// The backoff is computed from the retry count with a 5000 ms base.
					this.delayedCheckTime = MessageUtil.nextCheckTime(
							this.updateRetries,
							5000L, currentTime,
							this.delayedCheckTime);
					CatalogStore.logger.warning("Update thread [" + //$NON-NLS-1$
							this.updateThread.getId()
							+ "] still running. Delaying until " + //$NON-NLS-1$
							this.delayedCheckTime + "."); //$NON-NLS-1$
				} else {
					// Stop update thread if alive and start new one
					if ((this.updateThread != null) && this.updateThread.isAlive()) {
						this.updateThread.interrupt();
						// Because of the post-increment, interrupts 1 to 21 go on to start a new
						// thread. The 22nd and every later one return without starting a thread,
						// for as long as the old thread stays alive.
						if (this.interruptedThreadCount++ > 20) {
							CatalogStore.logger.warning("Maximum interrupted threads " + //$NON-NLS-1$
									"[20] reached. " + //$NON-NLS-1$
									"Will not update"); //$NON-NLS-1$
							return;
						}
					}
					// Retries and delay are cleared only when a new thread is actually started.
					this.updateRetries = 0;
					this.delayedCheckTime = 0;
					final CatalogUpdateTask t = new CatalogUpdateTask(this,
							checker, this.publicKey);
					this.updateThread = new Thread(t);
					this.updateThread.setName("SSLPUpdate"); //$NON-NLS-1$
					this.updateThread.start();
					CatalogStore.logger.fine("Started update thread [" + //$NON-NLS-1$
							this.updateThread.getId() + "]."); //$NON-NLS-1$
				}
			} else {
				CatalogStore.logger.fine("Last update " + //$NON-NLS-1$
						"[" + this.lastLoadTime + //$NON-NLS-1$
						"] still in threshold. " + //$NON-NLS-1$
						"Update not required."); //$NON-NLS-1$
				CatalogStore.logger.finer("Current time: [" + currentTime + //$NON-NLS-1$
						"], Last update: [" + this.lastLoadTime + //$NON-NLS-1$
						"], Threshold: [" + threshold + //$NON-NLS-1$
						"], Delayed Check time: [" + this.delayedCheckTime //$NON-NLS-1$
						+ "]."); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Saves a catalogContainer to this object and to the repository.
	 *
	 * @param catalogContainer the container whose value will be saved.
	 * @throws CatalogException in case of error.
	 */
	public final synchronized void saveCatalog(final SiteCatalog catalogContainer)
			throws CatalogException, SecureStorageException {
		// On the first save the container itself becomes settings. Later saves go through merge,
		// which throws 204 on a version mismatch before anything is written.
		if (this.settings == null) {
			this.settings = catalogContainer;
		} else {
			this.settings.merge(catalogContainer);
		}
		this.lastLoadTime = System.currentTimeMillis();

		CatalogStore.logger.fine("Saving catalog revision [" + //$NON-NLS-1$
				this.settings.getRevision()
				+ "] to local repository." //$NON-NLS-1$
				+ " Last update: " + this.lastLoadTime); //$NON-NLS-1$

		// The revision key is written before the catalog. If the catalog write fails, the next
		// loadSettings sees mismatched revisions and raises 404.
		this.repository.saveData("com.rensatec.sl.ar.sslpinning.sitecatalog.revision", //$NON-NLS-1$
				Long.toString(this.settings.getRevision()));

		this.repository.saveCatalog(this.settings);

		// Save last update time
		this.repository.saveData("com.rensatec.sl.ar.sslpinning.sitecatalog.lastupdate", //$NON-NLS-1$
				Long.toString(this.lastLoadTime));
	}

	@Override
	public final synchronized void loadSettings(final Element tree,
											 final PublicKey publicKey) throws CatalogException {
		try {
			// Load configuration parameters
			final SiteCatalog catalogContainer = SiteCatalog.parse(
					tree, publicKey);

			final long storedRevision = getStoredRevision();

			// Compare saved revision vs new catalog revision
			if (storedRevision < catalogContainer.getRevision()) {
				// The bundled catalog is newer than the stored one; a missing revision reads as
				// -1. It is stored, then lastLoadTime is zeroed in memory only, so the next
				// checkForUpdate starts an update while the repository keeps the save time.
				saveCatalog(catalogContainer);
				// Setting lastLoadTime to 0 (zero) to force an update
				this.lastLoadTime = 0;
			} else {
				// Getting catalog from repository
				this.settings = this.repository.loadCatalog(publicKey);
				// A stored catalog whose revision differs from the stored revision key fails with
				// 404, which is wrapped into a CatalogException.
				if (getStoredRevision() != this.settings.getRevision()) {
					throw new SecureStorageException(
							404,
							"Inconsistent revisions found stored in repository."); //$NON-NLS-1$
				}
				// Loading last update time
				final String lastUpdateStr = this.repository
						.loadData("com.rensatec.sl.ar.sslpinning.sitecatalog.lastupdate"); //$NON-NLS-1$
				// With no stored update time this is 0, so the next checkForUpdate starts an
				// update.
				this.lastLoadTime = lastUpdateStr != null ? Long
						.parseLong(lastUpdateStr) : 0;

				CatalogStore.logger.fine("Catalog revision [" + //$NON-NLS-1$
						this.settings.getRevision()
						+ "] loaded from local repository." //$NON-NLS-1$
						+ " Last update: " + this.lastLoadTime); //$NON-NLS-1$
			}
		} catch (final SecureStorageException z) {
			throw new CatalogException(z);
		}
	}

	/**
	 * Restarts the threshold window without touching the catalog or the repository.
	 */
	public final synchronized void markUpdated() {
		this.lastLoadTime = System.currentTimeMillis();
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * checkForUpdate will not start an update before this time, even if the threshold has passed.
	 */
	public final synchronized void delayCheck() {
		this.delayedCheckTime = System.currentTimeMillis() + 120000; // Delay 2 minutes
	}

	public final DeviceInfo2 getDeviceInfo() {
		return this.deviceInfo;
	}

	public final String getUpdateUrl() {
		return getProperty("com.rensatec.sl.ar.sslpinning.update.url"); //$NON-NLS-1$
	}

	public final NetworkChecker getNetworkChecker() {
		return this.networkChecker;
	}

	/**
	 * Returns -1 when no revision is stored, so any bundled catalog with revision 0 or more counts
	 * as newer. A non-numeric stored value throws NumberFormatException.
	 */
	public final long getStoredRevision() throws SecureStorageException {
		final String s = this.repository
				.loadData("com.rensatec.sl.ar.sslpinning.sitecatalog.revision"); //$NON-NLS-1$
		if (s == null) {
			CatalogStore.logger.info("No catalog revision found in repository."); //$NON-NLS-1$
			return -1;
		}
		CatalogStore.logger.fine("Revision [" + s + //$NON-NLS-1$
				"] found in repository,"); //$NON-NLS-1$
		return Long.parseLong(s);
	}

}
