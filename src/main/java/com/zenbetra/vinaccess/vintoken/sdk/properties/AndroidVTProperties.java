/*
 * Fills the inherited Properties and signature from a compiled XML resource by walking its
 * pull-parser events once, from start to end of document. Any parse, I/O or runtime failure
 * becomes InitializationException 1001, and the parser is closed either way.
 */
package com.zenbetra.vinaccess.vintoken.sdk.properties;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Properties read from an XML resource:
 * {@code <vintoken signature="..."><property name="..." value="..."/>...</vintoken>}.
 */
public class AndroidVTProperties extends VTProperties {

    public AndroidVTProperties(int xmlResId, Context context) throws InitializationException {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags carry data; text, end tags and other events are skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("property".equals(parser.getName())) {
                    // A property element missing its name or value makes Properties throw
                    // NullPointerException. That is caught below and reported as 1001.
                    properties.setProperty(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                } else if (parser.getAttributeValue(null, "signature") != null) {
                    signature = parser.getAttributeValue(null, "signature");
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            throw new InitializationException(1001, "Could not read the SDK properties: " + e.getMessage(), e);
        } finally {
            // Runs on success and on failure, so the resource parser is always released.
            parser.close();
        }
    }
}
