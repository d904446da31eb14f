/*
 * Reads an HTTP response body through the parent's processContent and, when the content type is
 * XML, runs the bytes through the caller's SAX DefaultHandler. processContent sends supported
 * types to doProcessContent and other types to doProcessUnsupportedContent, which throws.
 * doProcessContent picks an encoding from its argument or from the XML declaration. It then parses
 * through a Reader in that encoding, or through the raw bytes so that the parser detects the
 * encoding itself. All instances share one lazily created XMLReader, which is used only under the
 * lock on SAXResponse.class.
 */
package com.cybenor.blocks.xhclient.io.responses;

import com.cybenor.blocks.xhclient.io.errors.ParsingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXResponse extends HttpResponse {

    /**
     * Shared by every instance and guarded by the class lock. It stays null if setup failed, and
     * then parseContent skips parsing and leaves hasParsedData false.
     */
    public static XMLReader xmlReader;

    public DefaultHandler responseParser;

    public boolean hasParsedData = false;

    public String charset;

    public SAXResponse(String encoding, DefaultHandler responseParser) {
        super(encoding);
        hasParsedData = false;
        this.responseParser = responseParser;
    }

    public SAXResponse(DefaultHandler responseParser) {
        this(null, responseParser);
    }

    /**
     * Returns the trimmed text after the first '=' that follows the first ';', so "text/xml;
     * charset=UTF-8" gives "UTF-8". It returns null when either character is missing, and quotes
     * around the value are kept.
     */
    public static String getCharset(String contentType, String charset) {
        String result = null;
        if (contentType != null) {
            int pos = contentType.indexOf(";");
            if (pos >= 0) {
                pos = contentType.indexOf("=", pos);
                if (pos >= 0) {
                    result = contentType.substring(pos + 1).trim();
                }
            }
        }
        return result;
    }

    public byte[] doProcessContent(InputStream is, String contentType, String encoding) throws IOException {
        byte[] bytes = super.processContent(is, contentType, encoding);
        // Starts with the header's charset value, and is replaced below when an explicit or
        // declared encoding is found.
        charset = getCharset(contentType, encoding);
        if (responseParser != null) {
            if (encoding != null) {
                encoding = encoding.trim();
            }
            // Without an explicit encoding, take it from the XML declaration if there is one.
            if (((encoding == null) || (encoding.length() == 0)) && (bytes != null)) {
                try {
                    // Lowercasing makes the search for "<?xml" and "encoding" case-insensitive,
                    // and any encoding taken from the declaration comes out lowercase, as in
                    // "iso-8859-1".
                    String s = new String(bytes, "UTF-8").toLowerCase(Locale.ENGLISH);
                    encoding = null;
                    if (s.startsWith("<?xml")) {
                        int endCdata = s.indexOf("?>");
                        int pos = s.indexOf("encoding");
                        // "encoding" must appear inside the declaration, before "?>"; if "?>" is
                        // absent then endCdata is -1 and this test fails.
                        if ((pos > 0) && (pos < endCdata)) {
                            // Whichever quote character comes first after "encoding" is used as
                            // the delimiter. For encoding='utf-8' with no later double quote, pos1
                            // is -1 and the single quote stays; for encoding="utf-8", beginPos is
                            // -1 and the double quote is chosen.
                            char cutter = '\'';
                            int beginPos = s.indexOf(cutter, pos);
                            int pos1 = s.indexOf('"', pos);
                            if ((beginPos < 0) || (pos1 < 0)) {
                                if (beginPos < 0) {
                                    cutter = '"';
                                    beginPos = (pos1 < 0 ? -1 : pos1);
                                }
                            } else if (beginPos >= pos1) {
                                cutter = '"';
                                beginPos = pos1;
                            }
                            if ((beginPos > pos) && (beginPos < endCdata)) {
                                pos = s.indexOf(cutter, beginPos + 1);
                                // The closing quote must come at least two characters after the
                                // opening one, so an empty value such as "" yields no encoding.
                                if ((pos > beginPos + 1) && (pos < endCdata)) {
                                    encoding = s.substring(beginPos + 1, pos);
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    encoding = null;
                }
            }
            if (encoding != null) {
                encoding = encoding.trim();
            }
            // With a known encoding, the bytes are decoded by a Reader; otherwise the parser reads
            // the raw stream and applies its own detection.
            if ((encoding != null) && (encoding.length() > 0)) {
                charset = encoding;
                InputStream istream = null;
                Reader reader = null;
                try {
                    istream = new ByteArrayInputStream(bytes);
                    // An unknown encoding name throws UnsupportedEncodingException here, which is
                    // an IOException and so passes the SAXException handler to the caller.
                    reader = new InputStreamReader(istream, encoding);
                    parseContent(reader);
                } catch (SAXException ex) {
                    // Only the SAX message is carried over into the ParsingException.
                    throw new ParsingException(ex.getMessage());
                } finally {
                    // Close failures are swallowed so that they cannot replace the parse result or
                    // the exception.
                    try {
                        if (istream != null) {
                            istream.close();
                        }
                    } catch (IOException ex) {
                    }
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            } else {
                InputStream istream = null;
                try {
                    istream = new ByteArrayInputStream(bytes);
                    parseContent(istream);
                } catch (SAXException ex) {
                    throw new ParsingException(ex.getMessage());
                } finally {
                    try {
                        if (istream != null) {
                            istream.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Also called while parseContent holds the same lock, which Java allows because monitors are
     * reentrant. If setup throws anything, xmlReader stays null and the next call tries again.
     */
    public final void initXmlReader() {
        synchronized (SAXResponse.class) {
            if (xmlReader == null) {
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader reader = sp.getXMLReader();
                    // Keep external entities out of parsed responses.
                    try {
                        // If the parser rejects these features, the reader is still kept, with its
                        // defaults.
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // Not every parser supports these features.
                    }
                    xmlReader = reader;
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Always fails, so a non-XML response surfaces as an IOException from processContent.
     */
    public byte[] doProcessUnsupportedContent(InputStream is, String contentType, String encoding) throws IOException {
        throw new IOException("unsupported content type: " + contentType);
    }

    public String getCharset() {
        return charset;
    }

    public DefaultHandler getParsedData() {
        return responseParser;
    }

    public boolean hasParsedData() {
        return hasParsedData;
    }

    /**
     * The lock is held for the whole parse because the shared reader's content handler is swapped
     * on each call; as a result, concurrent responses are parsed one at a time.
     */
    public void parseContent(InputStream inputStream) throws IOException, SAXException {
        synchronized (SAXResponse.class) {
            initXmlReader();
            if (xmlReader != null) {
                InputSource inputSource = new InputSource(inputStream);
                xmlReader.setContentHandler(responseParser);
                xmlReader.parse(inputSource);
                hasParsedData = true;
            }
        }
    }

    public void parseContent(Reader reader) throws IOException, SAXException {
        synchronized (SAXResponse.class) {
            initXmlReader();
            if (xmlReader != null) {
                InputSource inputSource = new InputSource(reader);
                xmlReader.setContentHandler(responseParser);
                xmlReader.parse(inputSource);
                hasParsedData = true;
            }
        }
    }

    @Override
    public byte[] processContent(InputStream is, String contentType, String encoding) throws IOException {
        return (supportsContentType(contentType) ? doProcessContent(is, contentType, encoding) : doProcessUnsupportedContent(is, contentType, encoding));
    }

    @Override
    public boolean supportsContentType(String contentType) {
        // Matching on a prefix accepts parameters such as "; charset=…". The match is
        // case-sensitive, and a null type is unsupported.
        return (contentType != null) && ((contentType.startsWith("application/xml")) || (contentType.startsWith("text/xml")));
    }
}
