package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.BaseSdk;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.CryptoUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoProvider;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryMode;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenClient;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Iterator;
import java.util.Properties;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* This class is like a factory where you get an VinToken SDKinstance
*<br>
* If you construct the  SDK with this factory you can load them via Service Load mechanism 
* or you can specify them  in a properties configuration file.
*<br>
* Example of how to get an instantiation: <br>
* <i>VinTokenSDK vt = VinTokenSDKFactory.getInstance(vtProperties)</i>;
*/
public class VinTokenSDKFactory {

	/**
	 * Default classes, used only when the properties name no class and ServiceLoader finds no
	 * provider.
	 */
	private static final String defaultSdkClassName = "com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKBBVANoPin";
	private static final String defaultConfigClassName = "com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig";
	private static final String defaultTokenManagerClassName = "com.zenbetra.vinaccess.vintoken.sdk.engine.BBVACoreRX";
 
	private static final Logger logger = LoggerFactory.getLogger(VinTokenSDKFactory.class);

	// constructor
	private VinTokenSDKFactory() { }

	/**
	 * this field saves the value that was used when the SDK was initialized, i.e., 
	 * if it was <pre> Repository repository = null</pre> then, repositoryMode value is PRIVATE 
	 */
	private static RepositoryMode repositoryMode = RepositoryMode.PRIVATE;
	/**
	* this field hepls to keep only one SDK instance 
	*/
	public static VinTokenSDK instance = null;

	/**
	 * This method tries to load an instance of BaseSDK which specifically is in the next order:<br>
	 * 1. Properties file<br>
	 * 2. Service Loader<br>
	 * 3. Default Base SDK class<br>
	 * <br>
	 * If the properties name an implementation of the base SDK, only that one is tried.
	 * Otherwise the Service Loading mechanism is used, and if it finds nothing
	 * the default Base SDK class is instantiated.
	 * 
	 * @param params properties that may name the implementation class
	 * @return BaseSdk instance
	 * @exception InitializationException
	 */
	private static BaseSdk loadBaseSdk(Properties params) throws InitializationException {

		// A class named in the properties wins, and ServiceLoader is not consulted. If that class
		// cannot be instantiated, instantiateClass throws instead of falling back to the default.
		if (params != null && params.containsKey(BaseSdk.class.getName())) {
			logger.info("Loading Base SDK class through reflection...");
			BaseSdk s = (BaseSdk) instantiateFromProperties(params, BaseSdk.class.getName());
			if (s != null) {
				return s;
			}
		} else {
			logger.info("Trying to load Base SDK class through ServiceLoader...");
			// Only the first provider found is used; any others are ignored, and which is first
			// depends on classpath order.
			Iterator<BaseSdk> it = ServiceLoader.load(BaseSdk.class).iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				logger.info("Loading default Base SDK class");
				BaseSdk bSdk = (BaseSdk) instantiateClass(defaultSdkClassName);
				if (bSdk != null) {
					return bSdk;
				}
			}
		}

		throw new InitializationException(1001, "Implementation for Base SDK class [" + BaseSdk.class.getName() + "] not found.");
	}
	/**
	 * This method loads the implementation for Base SDK, ST Core, and Device Config classes by calling 
	 * the loadXXX(params) functions. With the parameters call the init method
	 * @param params to call the load functions 
	 * @param objects passed to the device config together with the params
	 * @return sdk is the instance of the SDK already loaded
	 * @throws InitializationException 
	 */
	private static VinTokenSDK createSdk(Properties params, Object... objects) throws InitializationException {

		// The device config must receive params and objects before the manager and the SDK are
		// initialized with it, since sdk.init checks its repository, device id and endpoint key.
		BaseSdk sdk = loadBaseSdk(params);
		DeviceInfoProvider deviceConfig = loadDeviceConfig(params);
		TokenClient manager = loadTokenManager(params);
		deviceConfig.load(params, objects);
		manager.init(deviceConfig);
		
		sdk.init(deviceConfig, manager);

		return sdk;
	}
	/**
	 * This method instantiates a class, if there is an error raises an exception
	 * @param className is the name of the class
	 * @return return instantiated object
	 * @throws InitializationException
	 */
	private static Object instantiateClass(String className) throws InitializationException {
		Object object = null;
		try {
			// The class needs an accessible no-argument constructor. Any failure, including an
			// exception thrown by the constructor, becomes error 1001.
			object = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new InitializationException(1001, "Could not initialize object of class [" + className + "]: " + e.getMessage(), e);
		}
		return object;
	}
	/**
	 * This method loads a class in the params map by its key
	 * @param params properties holding the implementation class names
	 * @param key is the key of the instance
	 * @return object is the instance object 
	 * @throws InitializationException
	 */
	private static Object instantiateFromProperties(Properties params, String key) throws InitializationException {
		logger.debug("Trying to load implementation for class: " + key);
		// Callers check the key first, so this throw is reached only if that check is dropped.
		if (params == null || !params.containsKey(key)) {
			throw new InitializationException(1001, "Implementation class not found in params for class: " + key);
		}
		return instantiateClass(params.getProperty(key));
	}
	/**
	 * this method fails if the repository is now used as shared while it was first used as private, or the other way round
	 */
	private static void checkRepositoryConsistency(Object... objects) throws InitializationException {

		// if the first call, there is no need to check anything
		if (instance == null) {
			// On the first call there is no earlier mode to compare against.
			return;
		}
		// if the the first call made the factory use a private repository
		// and the second call tries to use a shared repository, it raises a exception
		if (isSharedRepository(objects) && repositoryMode == RepositoryMode.PRIVATE) {
			// The first call fixes the repository mode for the life of the process, and a later
			// call in the other mode fails with 1006.
			throw new InitializationException(1006,
					"Inconsistent Repository initialization: The first initialization was with PRIVATE repository and now you are trying to initializate with SHARED repository");
		} else if (!isSharedRepository(objects) && repositoryMode == RepositoryMode.SHARED) {
			throw new InitializationException(1006,
					"Inconsistent Repository initialization: The first initialization was with SHARED repository and now you are trying to initializate with PRIVATE repository");
		}
	}
	/**
	 * This method loads the device configuration class
	 */
	private static DeviceInfoProvider loadDeviceConfig(Properties params) throws InitializationException {

		if (params != null && params.containsKey(DeviceInfoProvider.class.getName())) {
			logger.info("Loading Device Config class through reflection...");
			DeviceInfoProvider s = (DeviceInfoProvider) instantiateFromProperties(params, DeviceInfoProvider.class.getName());
			if (s != null) {
				return s;
			}
		} else {
			logger.info("Loading Device Config class through ServiceLoader...");
			Iterator<DeviceInfoProvider> it = ServiceLoader.load(DeviceInfoProvider.class).iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				logger.info("Loading default Device Config class");
				DeviceInfoProvider conf = (DeviceInfoProvider) instantiateClass(defaultConfigClassName);
				if (conf != null) {
					return conf;
				}
			}
		}
		throw new InitializationException(1001, "Implementation for Device Config class [" + DeviceInfoProvider.class.getName() + "] not found.");
	}

	private static boolean isSharedRepository(Object... objects) {

		// A shared repository is recognised only as a Repository at index 1 of objects. A
		// Repository anywhere else, or fewer than two objects, means private.
		return objects != null && objects.length > 1 && objects[1] instanceof Repository;
	}
	/**
	 * This method load the software token manager from the param map
	 * @param params properties that may name the implementation class
	 * @return the software token manager
	 * @throws InitializationException
	 */
	private static TokenClient loadTokenManager(Properties params) throws InitializationException {

		if (params != null && params.containsKey(TokenClient.class.getName())) {
			logger.info("Loading Software Token Manager class through reflection...");
			TokenClient sm = (TokenClient) instantiateFromProperties(params, TokenClient.class.getName());
			if (sm != null) {
				return sm;
			}
		} else {
			logger.info("Loading Software Token Manager class through ServiceLoader...");
			Iterator<TokenClient> it = ServiceLoader.load(TokenClient.class).iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				logger.info("Loading default ST Core class");
				TokenClient sm = (TokenClient) instantiateClass(defaultTokenManagerClassName);
				if (sm != null) {
					return sm;
				}
			}
		}
		throw new InitializationException(1001, "Implementation for Software Token Manager class [" + TokenClient.class.getName() + "] not found.");
	}

	/*
	 * This method verifies the signature of the properties and loads the basic implementation 
	 * Base SDK, ST Core, and Device Config classes by calling the loadXXX(params) functions.
	 * With the parameters call the init method 
	 * if repository is shared, the mode is set to SHARED, else it is PRIVATE 
	 * 
	 * @param Properties properties and objects
	 * @return VintokenSDK instance
	 * @throws InitializationException 
	 */
	public static VinTokenSDK getInstance(VTProperties vtProperties, Object... objects) throws InitializationException {
		try {
			logger.debug("Initiating the verification of properties file");
			// The properties must carry a valid signature before anything is loaded, on every
			// call. Each crypto failure below maps to error 1004.
			boolean isValid = CryptoUtil.verifySignature(vtProperties);

			// if the file has not been correctly signed, execution stops here
			if (!isValid) {
				throw new InitializationException(1004, "The VinTokenProperties File has a unexpected signature");
			}
		} catch (InvalidKeyException e) {
			throw new InitializationException(1004, "Invalid Public Key");
		} catch (NoSuchAlgorithmException e) {
			throw new InitializationException(1004, "The signature or key factory cannot be initializated.");
		} catch (InvalidKeySpecException e) {
			throw new InitializationException(1004, "The given key specification is inappropriate for this key factory to produce the public key.");
		} catch (SignatureException e) {
			throw new InitializationException(1004, "The signature was not initialized, wrong encoded or the algorithm is unable to process the data.");
		}
		logger.debug("Properties file was verified successfully");

		// Runs before the instance check, so a later call in the other repository mode fails even
		// though it would only receive the existing instance.
		checkRepositoryConsistency(objects);

		// Only the first successful call builds the SDK. Later calls get the same instance and
		// their properties and objects are not applied.
		if (instance == null) {
			logger.debug("Creating new SDK instance");
			// Recorded so later calls can be compared against it.
			repositoryMode = isSharedRepository(objects) ? RepositoryMode.SHARED : RepositoryMode.PRIVATE;

			instance = createSdk(vtProperties.toProperties(), objects);
		} else {
			logger.debug("Returning initied SDK instance");
		}

		return instance;
	}
	/**
	 * this method tells whether the SDK instance has already been created
	 * @return boolean if the sdk is loaded
	 */
	public static boolean isLoaded() {
		return instance != null;
	}
}
