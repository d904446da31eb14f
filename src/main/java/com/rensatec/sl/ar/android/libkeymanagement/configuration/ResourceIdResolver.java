/*
 * Turns a path-like string into an Android resource type and name, then looks up the id in the
 * app's own package. The second-to-last slash segment is the type, or xml when there is only one
 * segment. The last segment, cut at its first dot, is the name. For example, "raw/keys.json" gives
 * type raw and name keys, and "config.xml" gives xml and config.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import android.content.Context;

public final class ResourceIdResolver {
    private String packageName;
    private String resourceName;
    private String resourceType;
    private Context context;

    private ResourceIdResolver() {
    }

    public ResourceIdResolver(Context context, String value) {
        this();
        this.context = context;
        this.packageName = context.getPackageName();
        int lastSlashIndex = 0;
        String[] segments = value.split("/");
        // split drops trailing empty strings, so "/" yields no segments and falls back to xml and
        // config.
        if (segments.length == 0) {
            this.resourceType = "xml";
            this.resourceName = "config";
        }
        else {
            if (segments.length != 1) {
                this.resourceType = segments[segments.length - 2];
            }
            else {
                this.resourceType = "xml";
            }

            value = segments[segments.length - 1];
            if (value.contains(".")) {
                lastSlashIndex = value.indexOf('.');
                this.resourceName = value.substring(0, lastSlashIndex);
            }
            else {
                this.resourceName = value;
            }
        }
    }

    /**
     * getIdentifier returns 0 when no resource matches.
     */
    public final int getResourceId() {
        return this.context.getResources().getIdentifier(this.resourceName, this.resourceType, this.packageName);
    }
}
