/*
 * Adds the HTTP PATCH request type for Apache HttpClient; extending the entity-enclosing base lets
 * a request body be attached, as with POST or PUT.
 */
package com.cybenor.blocks.xhclient.io;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpPatch extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "PATCH";

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpPatch(final String uri) {
        super();
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    public HttpPatch(final URI uri) {
        super();
        setURI(uri);
    }

    public HttpPatch() {
        super();
    }
    
    
}
