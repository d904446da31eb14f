package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Marker type that selects the public constructor of TokenInfo.
 */
public class ConstructorMarker {

}
