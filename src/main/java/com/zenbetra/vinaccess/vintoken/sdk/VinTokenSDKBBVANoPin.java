/*
 * Lets callers work with tokens without giving a PIN. Whenever the PIN or password argument is
 * non-empty the call goes straight to the parent. When it is empty, a PIN of the configured length
 * is generated, stored in TokenInfoStore under the token serial, and passed to the parent.
 * Registration then stores that PIN and turns off usePin on the token, deleting the token if
 * either step fails. OTP calls load the stored PIN and, when renovation is enabled, replace it
 * after each successful OTP through changePassword. changePassword puts back the earlier stored
 * PIN when a change fails.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinConfigBuilder;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinInfo;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinInfoFactory;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StringUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenClient;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfoStore;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenMetadata;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoProvider;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinTokenSDKBBVANoPin extends VinTokenSDKBBVA {

	private static final Logger logger = LoggerFactory.getLogger(VinTokenSDKBBVANoPin.class);
	
	private static final String passLengthKey = "com.zenbetra.vinaccess.vintoken.cfg.pass.length";
	private static final String renovationEnabledKey = "com.zenbetra.vinaccess.vintoken.cfg.pass.renovation.enabled";
	/**
	 * Used when passLengthKey is absent, so generated PINs are built with length 32 unless
	 * configured otherwise.
	 */
	private static final int defaultPassLength = 32;
	private static final boolean renovationEnabledDefault = false;
	
	/**
	 * Maps a token serial to its generated PIN. Entries are written when a token is registered or
	 * changed without a caller PIN, and removed when the PIN changes to a caller-chosen one or the
	 * token is deleted.
	 */
	private TokenInfoStore tokenInfoStore;
	private int passLength;
	private boolean renovationEnabled;
	
	/**
	 * super.init must run first: it validates the config and sets repository, initialized and the
	 * other fields that every override here relies on.
	 */
	@Override
	public void init(DeviceInfoProvider config, TokenClient client) throws InitializationException{

		super.init(config, client);
		
		try {
			if (false) {
				throw (PinException) null;
			}
			this.tokenInfoStore = new TokenInfoStore(config.getInfoStorage());
		}
		catch(PinException e) {
			throw new InitializationException(e);
		}
		
		this.passLength = config.getIntProperty(passLengthKey, defaultPassLength);
		this.renovationEnabled = config.getBooleanProperty(renovationEnabledKey, renovationEnabledDefault);
		logger.trace("Pin renovation is {}", renovationEnabled?"enabled":"disabled");
	}

	@Override
	public VTRC changePassword(String serial, String oldpass, String newpass) {
		if (!initialized) {
			return VTRC.getRcErrNotInited();
		}
		
		// The parent handles the change only when both passwords are given. If either is empty,
		// this class works out the old PIN itself and may generate the new one.
		if (!(StringUtil.isEmpty(oldpass) || StringUtil.isEmpty(newpass))) {
			return super.changePassword(serial, oldpass, newpass) ; 
		}
		
		Token token;
		try {
			token = repository.getToken(serial);
		}
		catch(RepositoryException2 e) {
			return new VTRC(e);
		}
		String tOldpass;
		try {
			// A non-empty oldpass must belong to a static-PIN token and match it. An empty oldpass
			// yields the stored generated PIN.
			tOldpass = validateTokenPin(token, oldpass);
		}
		catch(PinException e) {
			return new VTRC(e);
		}
		
		boolean clientSupportPin = true;
		// Keeps the stored PIN that the new one will overwrite, so a failed change can put it
		// back.
		PinInfo previousPinInfo = null;
		if (StringUtil.isEmpty(newpass)) {
			PinInfo pinInfo = createPinInfo();
			try {
				if (tokenInfoStore.contains(serial)) {
					previousPinInfo = tokenInfoStore.load(serial);
				}
				tokenInfoStore.store(serial, pinInfo);
				newpass = pinInfo.getPin();
				clientSupportPin = false;
			} catch (PinException e) {
				logger.error("Could not store Token Info associed with token ["+serial+"]", e);
				return new VTRC(3501, "Could not store Token Info associed with token ["+serial+"]");
			}
		}
		
		// The last argument is true when newpass came from the caller and false when it was
		// generated just above.
		VTRC rc = changeTokenPassword(token, tOldpass, newpass, (clientSupportPin?true:false));
		
		if (rc.isOk()) {
			// After a successful change to a caller-chosen PIN, the stored generated PIN is no
			// longer used and is removed. A failed delete is only logged, because the change has
			// already succeeded.
			if (clientSupportPin) {
				if (tokenInfoStore.contains(serial)) {
					try {
						tokenInfoStore.delete(serial);
					} catch (PinException e) {
						logger.warn("Could no delete useless old token private info", e);
					}
				}
			}
		}
		else if (!clientSupportPin) {
			// A generated PIN was stored but the change failed, so the store is rolled back: the
			// previous entry is rewritten, or the new one removed when there was none. This keeps
			// it matching the token's unchanged PIN.
			try {
				if (previousPinInfo != null) {
					tokenInfoStore.store(serial, previousPinInfo);
				} else {
					tokenInfoStore.delete(serial);
				}
			} catch (PinException e) {
				logger.error("Could not restore Token Info associed with token ["+serial+"]", e);
			}
		}

		return rc;
	}

	@Override
	public VTRC deleteToken(String serial) {
		// Stored info is removed only after the parent deletion succeeds. A failure here is logged
		// and does not change rc.
		VTRC rc = super.deleteToken(serial); 
		if (rc.isOk()) {
			try {
				tokenInfoStore.delete(serial);
			} catch (PinException e) {
				logger.warn("Coultnot delete info associated to token ["+serial+"]", e);
			}
		}
		return rc;
	}

	@Override
	public VTOtp genNextOtp(String serial, String pin, String transaction, TokenType algorithm) {
		if (!initialized) {
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}
		
		if (!StringUtil.isEmpty(pin)) {
			return super.genNextOtp(serial,pin,transaction, algorithm);
		}
		
		Token token;
		try {
			token = repository.getToken(serial);
		}
		catch(RepositoryException2 e) {
			return new VTOtp(new VTRC(e), null);
		}
		
		// An empty pin on a token created with a static PIN gives code 2011 and skips the store
		// lookup.
		if (!TokenMetadata.supportsDynamicPin(token, pin)) {
			return new VTOtp(new VTRC(2011, "The token [" + token.getSerial() + "] was created with static pin."), null);
		}

		VTOtp result;
		try {
			PinInfo pinInfo = tokenInfoStore.load(serial);
			result = super.genNextOtp(serial, pinInfo.getPin(), transaction, algorithm);
			// The stored PIN is cleared from memory once the parent has used it.
			pinInfo.clear();
			
			if (result.isOk()) {
				// changePassword(serial, null, null) follows the empty-old path, which reads the
				// stored PIN, and the empty-new path, which generates and stores a replacement. If
				// that fails, the OTP is dropped and the rotation error is returned.
				if (renovationEnabled) {
					VTRC rc = changePassword(serial, null, null);
					if (!rc.isOk()) {
						result = new VTOtp(rc, null);
					}
				}
			}
		} catch (PinException e) {
			result =  new VTOtp(new VTRC(e), null);
		}
		
		return result;
	}
	
	/**
	 * Same flow as genNextOtp, but it delegates to the parent genOtp and passes the otp argument
	 * through.
	 */
	@Override
	public VTOtp genOtp(String serial, String pin, String otp, TokenType algorithm) {
		
		if (!initialized) {
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}
		
		if (!StringUtil.isEmpty(pin)) {
			return super.genOtp(serial, pin, otp, algorithm);
		}
		
		Token token;
		try {
			token = repository.getToken(serial);
		}
		catch(RepositoryException2 e) {
			return new VTOtp(new VTRC(e), null);
		}
		
		if (!TokenMetadata.supportsDynamicPin(token, pin)) {
			return new VTOtp(new VTRC(2011, "The token [" + token.getSerial() + "] was created with static pin."), null);
		}
		
		VTOtp result;
		try {
			PinInfo pinInfo = tokenInfoStore.load(serial);
			result = super.genOtp(serial, pinInfo.getPin(), otp, algorithm);
			pinInfo.clear();
			
			if (result.isOk()) {
				if (renovationEnabled) {
					VTRC rc = changePassword(serial, null, null);
					if (!rc.isOk()) {
						result = new VTOtp(rc, null);
					}
				}
			}
		} catch (PinException e) {
			result =  new VTOtp(new VTRC(e), null);
		}
		
		return result;
	}

	@Override
	public VTToken registerToken(String sn, String pass, String name, String birthdate, Map attributes, String base64seed) {
		
		if (!initialized) {
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}
		if (!StringUtil.isEmpty(pass)) {
			return super.registerToken(sn, pass, name, birthdate, attributes, base64seed);
		}
		
		// The PIN is generated before registration because the parent needs one to create the
		// token.
		PinInfo pinInfo = createPinInfo();
		VTToken result = super.registerToken(sn, pinInfo.getPin(), name, birthdate, attributes, base64seed);
		
		if (result.isOk()) {
			try {
				// Follow-up order: store the PIN, set usePin to false, then log. The first two
				// delete the token on failure, and any VinTokenException replaces the result with
				// an error and a null token.
				storePinInfo(pinInfo, result.serial);
				disableTokenPinRenewal(result.serial);
				logTokenInfo(result.serial);
			} catch (VinTokenException  e) {
				result = new VTToken(new VTRC(e), null);
			}
		}
		return result;
	}
	
	@Override
	public VTToken registerTokenByUri(String uri, String pass) {
		
		if (!initialized) {
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}
		if (!StringUtil.isEmpty(pass)) {
			return super.registerTokenByUri(uri, pass);
		}
		
		// Same sequence as registerToken, using URI-based registration.
		PinInfo pinInfo = createPinInfo();
		VTToken result = super.registerTokenByUri(uri, pinInfo.getPin());
		
		if (result.isOk()) {
			try {
				storePinInfo(pinInfo, result.serial);
				disableTokenPinRenewal(result.serial);
				logTokenInfo(result.serial);
			} catch (VinTokenException e) {
				result = new VTToken(new VTRC(e), null);
			}
		}
		return result;
	}
	
	/**
	 * Builds a new PinConfig from passLength on every call, so each token or rotation gets its own
	 * PinInfo from PinInfoFactory.
	 */
	private PinInfo createPinInfo() {
		PinConfig pinConfig = new PinConfigBuilder().setLength(passLength).build();
		return new PinInfoFactory(pinConfig).create();
	}

	private void storePinInfo(PinInfo pinInfo, String serial) throws PinException {
		try {
			tokenInfoStore.store(serial, pinInfo);
		}
		catch(PinException e1) {
			logger.error("Error storing info associated to token ["+serial+"]: "+e1.getMessage());
			
			// The parent deleteToken is enough here because no stored entry was written. The
			// original PinException is rethrown whether or not the deletion succeeds.
			VTRC rc = super.deleteToken(serial); 
			if (!rc.isOk()) {
				logger.warn("Error deleting token ["+serial+"]");
			}
			
			throw e1;
		}
		// Reached only after a successful store.
		pinInfo.clear();
	}

	private void disableTokenPinRenewal(String serial) throws RepositoryException2 {
		
		Token token = repository.getToken(serial);
		// A missing token, or a failed update, removes the token through this class's deleteToken,
		// which also drops the PIN entry stored just before.
		if (token == null) {
			deleteToken(serial);
			throw new RepositoryException2(2001, "Could not get token to manage its pin no dependency");
		}
		
		token.setUsePin(false);
		
		try {
			repository.updateToken(token);
		} catch (RepositoryException2 e) {
			deleteToken(token.getSerial());
			throw e;
		}
	}

	/**
	 * Returns the current PIN that changePassword passes on. Error codes are 2010 for a PIN given
	 * to a dynamic-PIN token, 2012 for a PIN mismatch, 2011 for an empty PIN on a static-PIN
	 * token, and 3502 when no stored entry exists.
	 */
	private String validateTokenPin(Token token, String pin) throws PinException {
		logger.trace("Checking current token ["+token.getSerial()+"] private info...");

		String bPin;
		
		if (!StringUtil.isEmpty(pin)) {
			if (!TokenMetadata.supportsStaticPin(token, pin)) {
				throw new PinException(2010, "The token ["+token.getSerial()+"] was created with dynamic pin.");
			}
			
			boolean dataHash = TokenMetadata.checkPin(token, pin);
			if (!dataHash) {
				throw new PinException(2012, "The pin originaly provided is not the same than the one passed by parameter: "+token.toString());
			}
			bPin = pin;
		}
		else {
			if (!TokenMetadata.supportsDynamicPin(token, pin)) {
				throw new PinException(2011, "The token ["+token.getSerial()+"] was created with static pin.");
			}
			
			if (!tokenInfoStore.contains(token.getSerial())) {
				throw new PinException(3502, "Token Info associed with token ["+token.getSerial()+"] does not exist.");
			}
			PinInfo pinInfo = tokenInfoStore.load(token.getSerial());
			bPin = pinInfo.getPin();
		}
		
		return bPin;
	}

	/**
	 * Trace output only: a repository error is logged, so it never changes the registration
	 * result.
	 */
	private void logTokenInfo(String serial) {
		try {
			Token token = repository.getToken(serial);
			logger.trace(token.toString());
		} catch (RepositoryException2 e) {
			logger.warn("Could not log token info: "+e.getMessage(), e);
		}
	}
}
