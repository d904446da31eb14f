/*
 * Immutable holder for a token's id, type, serial number, model, status, alias, version and expiry
 * time, all copied from a TokenInfoBuilder through its static accessors. Outside code can only use
 * the public constructor that takes a ConstructorMarker, which delegates to the private one.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

public class TokenInfo {

	private String tokenId;

	private TokenType tokenType;

	private String serialNumber;

	private String model;

	private String status;

	private String alias;

	private Integer version;
	
	private Long expiryTime;

	/**
	 * Each field is copied once here and never changes afterwards. Version and expiry time are
	 * boxed types, so they can be null if the builder holds null.
	 */
	private TokenInfo(TokenInfoBuilder builder) {
		this.tokenId = TokenInfoBuilder.getTokenId(builder);
		this.tokenType = TokenInfoBuilder.getTokenType(builder);
		this.serialNumber = TokenInfoBuilder.getSerialNumber(builder);
		this.model = TokenInfoBuilder.getModel(builder);
		this.status = TokenInfoBuilder.getStatus(builder);
		this.alias  = TokenInfoBuilder.getAlias(builder);
		this.version = TokenInfoBuilder.getVersion(builder);
		this.expiryTime = TokenInfoBuilder.getExpiryTime(builder);
	}

	/**
	 * The marker argument is ignored. Its only role is to give this constructor a signature
	 * different from the private one.
	 */
	public TokenInfo(TokenInfoBuilder builder, ConstructorMarker marker) {
		this(builder);
	}
	
	public String getTokenId() {
		return tokenId;
	}
	 
	public TokenType getTokenType() {
		return tokenType;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public String getModel() {
		return model;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public Integer getVersion() {
		return version;
	}
	
	public Long getExpiryTime() {
		return expiryTime;
	}
}
