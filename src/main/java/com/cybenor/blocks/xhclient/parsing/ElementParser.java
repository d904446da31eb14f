package com.cybenor.blocks.xhclient.parsing;

import com.cybenor.blocks.logging.LoggingSupport;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds an Element tree from an ElementDescription. Events for a described child go to a child
 * parser until that child closes; depth counts elements open below this parser's element.
 */
public class ElementParser extends BaseHandler
{
  public Element element;
  public ElementDescription elementDescription;
  public ElementParser currentParser;
  public int depth;
  public LoggingSupport logger;

  public ElementParser()
  {
    this(null, null);
  }

  public ElementParser(ElementDescription elementDescription)
  {
    this(elementDescription, new Element(elementDescription, null));
  }

  public ElementParser(ElementDescription elementDescription, Element element)
  {
    reinitialize(elementDescription, element);
  }

  public final void reinitialize(ElementDescription elementDescription, Element element)
  {
    this.elementDescription = elementDescription;
    this.element = element;
    this.currentParser = null;
    this.depth = 0;
  }

  public void startFragment()
  {
    this.currentParser = null;
    this.depth = 0;
  }

  @Override
  public void characters(char[] ch, int start, int length)
  {
    // Text goes to the active child; otherwise only text directly inside this element is kept, and
    // text of skipped elements is dropped.
    if (this.currentParser != null)
    {
      this.currentParser.characters(ch, start, length);
    }
    else if ((this.depth == 0) && (this.element != null))
    {
      // SAX may split one text run across several calls, so each chunk is appended.
      if ((ch != null) && (start >= 0) && (length > 0))
      {
        String value = new String(ch, start, length);
        this.element.appendText(value);
      }
    }
  }

  @Override
  public void endDocument() throws SAXException
  {
    super.endDocument();
  }

  @Override
  public void endElement(String namespace, String localname, String name)
  {
    // Depth reaches zero on the delegated child's own end tag, which is not forwarded because the
    // child never saw its start tag.
    this.depth--;

    if (this.depth == 0)
      this.currentParser = null;

    if (this.currentParser != null)
      this.currentParser.endElement(namespace, localname, name);
  }

  public void logLine(String arg)
  {
    if (logger != null)
      logger.logLine("ElementParser", arg);
  }

  public void reset()
  {
    // Drops the old tree; without a description, element becomes null.
    if (this.elementDescription != null)
      reinitialize(this.elementDescription, new Element(this.elementDescription, null));
    else
      reinitialize(null, null);
  }

  public void setLogger(LoggingSupport logger)
  {
    this.logger = logger;
  }

  @Override
  public void startDocument() throws SAXException
  {
    super.startDocument();

    // Clears delegation state but keeps the current element and its content.
    startFragment();
  }

  @Override
  public void startElement(String namespace, String localname, String name, Attributes attrs)
  {
    if (this.currentParser != null)
    {
      this.currentParser.startElement(namespace, localname, name, attrs);
    }
    else
    {
      // Only direct children are matched; deeper unmatched elements are counted and skipped with
      // their content.
      if (this.depth == 0)
      {
        String nil = null;

        if (attrs != null)
        {
          nil = attrs.getValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
        }

        // An element with xsi:nil="true", in any letter case, gets no Element, and its content is
        // skipped.
        if ((nil == null) || (!nil.toLowerCase(Locale.getDefault()).equals("true")))
        {
          if (this.elementDescription != null)
          {
            // Names are trimmed before lookup.
            String ns = (namespace != null) ? namespace.trim() : null;
            String ln = (localname != null) ? localname.trim() : null;
            ElementDescription childElementDescription = this.elementDescription.getElementDescription(ns, ln);

            if (childElementDescription != null)
            {
              Element childElement = new Element(childElementDescription, attrs);
              childElement.setLogger(this.logger);

              ElementParser childParser = new ElementParser(childElementDescription, childElement);

              if (this.element != null)
                this.element.addElement(childElement);

              this.currentParser = childParser;
              // The child starts at depth 0 and does not count its own start tag; this parser's
              // depth tracks it.
              this.currentParser.startFragment();
            }
          }
        }
      }
    }

    // Counted in every branch, including skipped and nil elements, so each endElement balances it.
    this.depth++;
  }
}
