/*
 * Describes an expected element tree. Each node holds a namespace and name, its child descriptions
 * in a table keyed by the qualified name Element.getQualifiedName builds, and an optional table
 * from namespace to alias. getElementDescription looks a child up by the same key, so a lookup
 * matches only when its namespace and name build the same key used at construction.
 */
package com.cybenor.blocks.xhclient.parsing;

import java.util.Hashtable;

public class ElementDescription
{
  public Hashtable children;
  public String namespace;
  public String name;
  public Hashtable namespaceAliases;

  public ElementDescription(String name)
  {
    // Resolves to the three-argument constructor, giving no namespace and no children.
    this(null, name, null);
  }

  public ElementDescription(String namespace, String name)
  {
    this(namespace, name, null);
  }

  public ElementDescription(String namespaceAlias, String namespace, String name, ElementDescription[] descriptions)
  {
    this.namespace = namespace;
    this.name = name;

    this.registerNamespaceAlias(namespaceAlias, namespace);

    this.children = null;

    if (descriptions != null)
    {
      this.children = new Hashtable();
      int len = descriptions.length;

      for (int index = 0; index < len; index++)
      {
        ElementDescription desc = descriptions[index];

        // Null entries are skipped; two children with the same qualified name keep only the later
        // one.
        if (desc == null)
          continue;

        String key = Element.getQualifiedName(desc.namespace, desc.name);
        this.children.put(key, desc);
      }
    }
  }

  public ElementDescription(String namespace, String name, ElementDescription[] descriptions)
  {
    this(null, namespace, name, descriptions);
  }

  public ElementDescription(String name, ElementDescription[] descriptions)
  {
    this(null, null, name, descriptions);
  }

  public ElementDescription getElementDescription(String namespace, String name)
  {
    // Stays null when this node has no children or nothing is stored under the key.
    ElementDescription result = null;
    if (this.children != null)
    {
      String key = Element.getQualifiedName(namespace, name);

      if (key != null)
        result = (ElementDescription) this.children.get(key);
    }

    return result;
  }

  public String getName()
  {
    return this.name;
  }

  public String getNamespace()
  {
    return this.namespace;
  }

  public Hashtable getNamespaceAliases()
  {
    return this.namespaceAliases;
  }

  public ElementDescription registerNamespaceAlias(String alias, String namespace)
  {
    if ((alias != null) && (namespace != null))
    {
      if (this.namespaceAliases == null)
        this.namespaceAliases = new Hashtable();
      // Keyed by namespace, so a second alias for the same namespace replaces the first; returning
      // this allows chained registration.
      this.namespaceAliases.put(namespace, alias);
    }
    return this;
  }
}
