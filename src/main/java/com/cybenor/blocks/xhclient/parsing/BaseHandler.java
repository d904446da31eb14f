/*
 * Gives SAX handlers an empty body for every LexicalHandler callback on top of DefaultHandler, so
 * a subclass can be installed as a lexical handler and override only the comment, CDATA, DTD or
 * entity events it needs.
 */
package com.cybenor.blocks.xhclient.parsing;

import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler implements LexicalHandler
{
  @Override
  public void comment(char[] ch, int start, int length)
  {
  }

  @Override
  public void endCDATA()
  {
  }

  @Override
  public void endDTD()
  {
  }

  @Override
  public void endEntity(String name)
  {
  }

  @Override
  public void startCDATA()
  {
  }

  @Override
  public void startDTD(String name, String publicId, String systemId)
  {
  }

  @Override
  public void startEntity(String name)
  {
  }
}
