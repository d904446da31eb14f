package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the token configuration XML of an STS answer: each element that holds only text becomes a
 * property named after the element. With unescape, the values are trimmed.
 */
public class ConfigXmlHandler extends DefaultHandler {

    private final boolean unescape;
    private final Properties properties = new Properties();
    private final StringBuilder text = new StringBuilder();

    public ConfigXmlHandler(boolean unescape) {
        this.unescape = unescape;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = unescape ? text.toString().trim() : text.toString();
        if (value.length() > 0) {
            properties.setProperty(localName.isEmpty() ? qName : localName, value);
        }
        text.setLength(0);
    }

    public Properties getProperties() {
        return properties;
    }
}
