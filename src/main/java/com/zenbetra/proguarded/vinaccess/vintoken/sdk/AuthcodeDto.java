package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** An authcode as the endpoint configuration sees it: the service it belongs to. */
public interface AuthcodeDto {

    /** The two-character service code that prefixes the authcode, or null when it has none. */
    String getServiceName();
}
