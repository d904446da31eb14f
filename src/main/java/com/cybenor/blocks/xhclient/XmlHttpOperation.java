/*
 * Subclass of DocumentParser that adds XML content-type constants and a request class whose body
 * is an XML declaration followed by an element's serialized XML, encoded as UTF-8.
 */
package com.cybenor.blocks.xhclient;

import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.DocumentParser;
import com.cybenor.blocks.xhclient.parsing.Element;

import org.xml.sax.SAXException;

public class XmlHttpOperation extends DocumentParser {

	
	public static final String XML_ACCEPTED_CONTENT_TYPES = "application/xml, text/xml";
	public static final String XML_CONTENT_TYPE = "application/xml";
	public static final String XML_BODY_CONTENT_TYPE = "application/xml";
	public static final String PREFERRED_CONTENT_CHARSET = "UTF-8";
	public static final String XML_BODY_CONTENT_CHARSET = "UTF-8";
	
	
	/**
	 * Example: encoding "UTF-8" appends <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
	 * followed by a newline.
	 */
	public static void appendXMLDeclaration(StringBuilder mark, String encoding) {
		mark.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\" standalone=\"yes\"?>\n");
	}
	
	public static class XmlRequestInformation extends XmlHttpClient.RequestInformation {

		public String contentText;
		
		public static String generateBody(Element targetElement) {
			StringBuilder content = new StringBuilder();
			appendXMLDeclaration(content, XML_BODY_CONTENT_CHARSET);
			// The element writes its XML after the declaration, with 0 passed as the second
			// argument.
			targetElement.generateXML(content, 0);
			return content.toString();
		}
		
		public XmlRequestInformation(String contentText) {
			// The body is sent as application/xml.
			super(XmlHttpClient.RequestInformation.getContent(contentText, XML_BODY_CONTENT_CHARSET), XML_BODY_CONTENT_TYPE);
			this.contentText = contentText;
		}
		
		@Override
		public String getContentAsText() {
			return this.contentText;
		}
		
	};
	
	
	
	
	public XmlHttpOperation(DocumentDescription rootDescription) {
		super(rootDescription);
	}

	public XmlHttpOperation() {
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
}
