package com.cybenor.blocks.xhclient.parsing;

/**
 * Describes a document: an unnamed element whose children are the root elements it may hold.
 */
public class DocumentDescription extends ElementDescription
{
  public DocumentDescription(ElementDescription[] roots)
  {
    super(null, roots);
  }

  public DocumentDescription(ElementDescription root)
  {
    this(new ElementDescription[] {root});
  }
}
