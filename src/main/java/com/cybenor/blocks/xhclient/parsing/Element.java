/*
 * Represents an XML element tree that can be built from SAX parse events or by hand, read and
 * written through typed accessors, and written back out as XML text. Each Element keeps its
 * attributes and children in hashtables keyed by a namespace-qualified name, plus a list that
 * records the order in which child names first appeared. Text content lives in an InnerText that
 * gathers appended chunks and caches the last typed conversion. Typed getters and setters on
 * Element find the nth child by qualified name and delegate to that child's InnerText, which
 * converts values through shared static formatters and a registry of date parsers, each guarded by
 * a synchronized block. Namespace prefixes resolve through alias maps searched up the parent
 * chain, and generateXML consults those maps when it writes start and end tags.
 */
package com.cybenor.blocks.xhclient.parsing;

import com.cybenor.blocks.logging.LoggingSupport;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Nodes form a tree through the parent field, which addElement sets. Namespace alias lookups and
 * serialization both depend on that upward link, so an element used outside a tree sees only its
 * own aliases.
 */
public class Element {
    /**
     * Serves as both a key in dateParsers and a SimpleDateFormat pattern. The built-in parsers
     * registered in the static block use the same string for lookup and for output.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Values for nestingLevel in generateXML. Zero and positive values indent two spaces per level
     * and end each line with a newline. NOT_INDENTED_MODE keeps the newlines but drops the
     * indentation, and LINEAR_MODE writes everything on one line.
     */
    public static final int INDENTED_MODE = 0;
    public static final int LINEAR_MODE = -2;
    public static final int NOT_INDENTED_MODE = -1;
    public static final String SIMPLE_DATE_FORMAT = "yyyyMMdd";
    /**
     * Registry of date parsers keyed by format id, read by getDateUsingParser and
     * setDateUsingParser. registerDateParser adds or replaces entries. A key with no DateParser
     * makes the getter return null and the setter leave the text unchanged.
     */
    public static Hashtable dateParsers = new Hashtable();
    /**
     * Shared calendar used by createDate. Every access holds this object's lock, because set calls
     * and getTime from two threads must not interleave.
     */
    public static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    /**
     * Shared formatter whose pattern is reapplied on each call. It is created with the JVM's
     * default locale and set to GMT in the static block, matching the parsers.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat();
    /**
     * Created lazily by formatDouble on first use. It stays null if creation throws or the
     * locale's formatter is not a DecimalFormat, and formatDouble then returns null.
     */
    public static DecimalFormat decimalFormat = null;

    /**
     * Attribute values keyed by qualified name, as built by getQualifiedName. Stays null until an
     * attribute is read from SAX or created by a setter.
     */
    public Hashtable attributes;
    /**
     * Maps each qualified child name to a Vector of the children that share it, in insertion
     * order, so repeated elements are addressed by index.
     */
    public Hashtable children;
    /**
     * Distinct qualified child names in order of first insertion. generateXML walks this list, so
     * all children of one name are written together at the position where that name first
     * appeared. A non-null list also marks the element as a container whose own text is not
     * serialized.
     */
    public Vector childNames;
    /**
     * Created on first write by getOrCreateInnerText. The element-level typed getters return null
     * while it is null.
     */
    public InnerText innerText;
    public Element parent;
    public LoggingSupport logger;
    public String namespace;
    public String name;
    public String qualifiedName;
    /**
     * Namespace-to-prefix map, kept as the inverse of namespaceByAlias. Lookups fall back to the
     * parent when this element has no entry.
     */
    public Hashtable aliasByNamespace;
    public Hashtable namespaceByAlias;

    // Built-in parsers for the standard date formats
    static {
        // The output formatter uses GMT, like createDate, so a Date parsed and then reformatted
        // with the same pattern gives back the same fields whatever the JVM time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateParsers.put(DATE_TIME_FORMAT, new DateParser() {
            @Override
            public Date parse(String str) {
                // Fixed-position parsing: characters 0-3 are the year, 5-6 the month, 8-9 the day,
                // 11-12 the hour, 14-15 the minute and 17-18 the second. Separators are not
                // checked and anything past position 19 is ignored. Text shorter than 19
                // characters gives null.
                if (str.length() < 19) {
                    return null;
                }
                // The month is decremented because Calendar months count from zero. A non-digit
                // field throws NumberFormatException, which getDateUsingParser catches and logs.
                return createDate(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(5, 7)) - 1,
                        Integer.parseInt(str.substring(8, 10)), Integer.parseInt(str.substring(11, 13)),
                        Integer.parseInt(str.substring(14, 16)), Integer.parseInt(str.substring(17, 19)));
            }

            @Override
            public String toString(Date date) {
                // Formats through the shared GMT formatter with the same pattern string used as
                // this parser's registry key.
                return formatDate(DATE_TIME_FORMAT, date);
            }
        });
        dateParsers.put(DATE_FORMAT, new DateParser() {
            @Override
            public Date parse(String str) {
                // Needs at least ten characters. The time of day is set to midnight GMT.
                if (str.length() < 10) {
                    return null;
                }
                return createDate(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(5, 7)) - 1,
                        Integer.parseInt(str.substring(8, 10)), 0, 0, 0);
            }

            @Override
            public String toString(Date date) {
                return formatDate(DATE_FORMAT, date);
            }
        });
        dateParsers.put(SIMPLE_DATE_FORMAT, new DateParser() {
            @Override
            public Date parse(String str) {
                // Compact form without separators: digits 0-3, 4-5 and 6-7 give the year, month
                // and day, and the time is midnight GMT.
                if (str.length() < 8) {
                    return null;
                }
                return createDate(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(4, 6)) - 1,
                        Integer.parseInt(str.substring(6, 8)), 0, 0, 0);
            }

            @Override
            public String toString(Date date) {
                return formatDate(SIMPLE_DATE_FORMAT, date);
            }
        });
    }

    /**
     * A parser converts in both directions between text and Date. getDateUsingParser locks on the
     * parser instance around parse, so an implementation may hold mutable state.
     */
    public interface DateParser {

        Date parse(String str);

        String toString(Date date);
    }

    /**
     * Holds either a finished string in text or a pending StringBuilder. appendText moves text
     * into the builder, and getText moves the trimmed builder contents back into text. cachedValue
     * remembers the last typed conversion and is cleared whenever the text changes. As an inner
     * class, each instance logs conversion errors through its owning Element's logger.
     */
    public class InnerText {
        public Object cachedValue;
        public StringBuilder builder;
        public String text;

        public InnerText() {
            this.text = null;
            this.builder = null;
            this.cachedValue = null;
        }

        /**
         * Routes through setText so the fields end in the same state as after a later setText
         * call.
         */
        public InnerText(String text) {
            this.text = null;
            this.builder = null;
            this.cachedValue = null;
            setText(text);
        }

        /**
         * Null is ignored. The first append copies any existing text into a new builder, and later
         * appends only extend it, so character data that arrives in several chunks builds up in
         * one place.
         */
        public void appendText(String text) {
            if (text != null) {
                if (this.builder == null) {
                    this.builder = new StringBuilder();
                    if (this.text != null) {
                        this.builder.append(this.text.toString());
                    }
                }
                this.builder.append(text);
                this.cachedValue = null;
                this.text = null;
            }
        }

        /**
         * Matching ignores case: true, y, s and 1 give TRUE, while false, n and 0 give FALSE. Any
         * other text is logged and gives FALSE. The result is cached, so later calls skip the
         * comparisons until the text changes.
         */
        public Boolean getBoolean() {
            if (this.cachedValue instanceof Boolean) {
                return (Boolean) this.cachedValue;
            }
            String text = getText();
            if (text == null) {
                return null;
            }
            String lowerText = text.toLowerCase(Locale.getDefault());
            // Starts as true so the four true spellings fall through unchanged. Every other branch
            // sets it to false.
            boolean z = true;
            if (!lowerText.equals("true")) {
                if (!lowerText.equals("false")) {
                    if (!(lowerText.equals("y") || lowerText.equals("s"))) {
                        if (lowerText.equals("n")) {
                            z = false;
                        } else if (!lowerText.equals("1")) {
                            if (!lowerText.equals("0")) {
                                Element.logMessage(Element.this, "Wrong value as boolean: " + text);
                            }
                            z = false;
                        }
                    }
                } else {
                    z = false;
                }
            }
            this.cachedValue = Boolean.valueOf(z);
            return Boolean.valueOf(z);
        }

        public Date getDate() {
            return getDateUsingParser(Element.DATE_FORMAT);
        }

        public Date getDateTime() {
            return getDateUsingParser(Element.DATE_TIME_FORMAT);
        }

        /**
         * Returns null when the name is null or has no registered DateParser. A Date already in
         * cachedValue is returned as is, whichever parser produced it. After getDateTime, for
         * example, getDate returns that same cached value.
         */
        public Date getDateUsingParser(String parserName) {
            Date date = null;
            if (parserName != null) {
                Object obj = Element.dateParsers.get(parserName);
                if (obj instanceof DateParser) {
                    DateParser parser = (DateParser) obj;
                    if (this.cachedValue instanceof Date) {
                        date = (Date) this.cachedValue;
                    } else {
                        String text = getText();
                        if (!(text == null || parser == null)) {
                            try {
                                // Locking on the parser lets a registered parser keep shared
                                // state. A null result, such as the built-in parsers give for
                                // short text, leaves cachedValue null, so the next call parses
                                // again.
                                synchronized (parser) {
                                    date = parser.parse(text);
                                    this.cachedValue = date;
                                }
                            } catch (Throwable th) {
                                Element.logMessage(Element.this, "Wrong value as Date: " + text);
                            }
                        }
                    }
                }
            }
            return date;
        }

        /**
         * Uses the standard Double text syntax, so a comma decimal separator fails and is logged.
         * Missing text or a failed parse gives null.
         */
        public Double getDouble() {
            if (this.cachedValue instanceof Double) {
                return (Double) this.cachedValue;
            }
            Double value = null;
            String text = getText();
            if (text != null) {
                try {
                    value = new Double(text);
                    this.cachedValue = value;
                } catch (NumberFormatException e) {
                    Element.logMessage(Element.this, "Wrong value as double: " + text);
                }
            }
            return value;
        }

        /**
         * Reads numbers written with comma decimals and dot grouping. For example, 1.234,5 becomes
         * 1.234_5, then 1,234_5, then 1,234.5, and removing the commas leaves 1234.5. The cache is
         * shared with getDouble, so a Double cached by either method is returned by both.
         */
        public Double getDoubleLatin() {
            if (this.cachedValue instanceof Double) {
                return (Double) this.cachedValue;
            }
            Double value = null;
            String text = getText();
            if (text != null) {
                try {
                    // Swap decimal and grouping separators, then drop the grouping separators
                    text = text.replace(',', '_').replace('.', ',').replace('_', '.').replace(",", "");
                    value = Double.valueOf(Double.parseDouble(text));
                    this.cachedValue = value;
                } catch (NumberFormatException e) {
                    Element.logMessage(Element.this, "Wrong value as double: " + text);
                }
            }
            return value;
        }

        /**
         * Both commas and dots are stripped before parsing, so 1,234 and 1.234 both give 1234. The
         * log message shows the stripped form, because text is reassigned before the parse.
         */
        public Integer getInteger() {
            if (this.cachedValue instanceof Integer) {
                return (Integer) this.cachedValue;
            }
            Integer value = null;
            String text = getText();
            if (text != null) {
                try {
                    text = Element.replaceAll(text, ",", "");
                    text = Element.replaceAll(text, ".", "");
                    value = Integer.valueOf(Integer.parseInt(text));
                    this.cachedValue = value;
                } catch (NumberFormatException e) {
                    Element.logMessage(Element.this, "Wrong value as integer: " + text);
                }
            }
            return value;
        }

        /**
         * Uses the separator-free year-month-day parser.
         */
        public Date getSimpleDate() {
            return getDateUsingParser(Element.SIMPLE_DATE_FORMAT);
        }

        /**
         * Flushes pending appended text. The builder contents are trimmed once and stored, so
         * leading and trailing whitespace from appended chunks is removed, while text passed to
         * setText is kept as given.
         */
        public String getText() {
            if (this.text == null && this.builder != null) {
                this.text = this.builder.toString().trim();
                this.builder = null;
                this.cachedValue = null;
            }
            return this.text;
        }

        /**
         * Writes the lowercase words, which getBoolean reads back as TRUE and FALSE.
         */
        public void setBoolean(boolean z) {
            setText(z ? "true" : "false");
        }

        public void setDate(Date date) {
            setText(Element.formatDate(Element.DATE_FORMAT, date));
        }

        public void setDateTime(Date date) {
            setText(Element.formatDate(Element.DATE_TIME_FORMAT, date));
        }

        /**
         * An unknown format id leaves the current text unchanged rather than clearing it.
         */
        public void setDateUsingParser(Date date, String dateFormat) {
            if (dateFormat != null) {
                Object obj = Element.dateParsers.get(dateFormat);
                if (obj instanceof DateParser) {
                    setDateUsingParser(date, (DateParser) obj);
                }
            }
        }

        /**
         * A null parser is ignored. Otherwise the parser's own toString decides the text.
         */
        public void setDateUsingParser(Date date, DateParser parser) {
            if (parser != null) {
                setText(parser.toString(date));
            }
        }

        /**
         * formatDouble fixes the number of fraction digits to decimalPlaces and writes the English
         * number format.
         */
        public void setDouble(double value, int decimalPlaces) {
            setText(Element.formatDouble(Element.this, value, decimalPlaces));
        }

        /**
         * Swaps the separators of the English form through a temporary underscore, so 1,234.50
         * becomes 1.234,50, which getDoubleLatin reads back as 1234.5.
         */
        public void setDoubleLatin(double value, int decimalPlaces) {
            setText(Element.formatDouble(Element.this, value, decimalPlaces).replace('.', '_').replace(',', '.').replace('_', ','));
        }

        public void setInteger(int value) {
            setText(Integer.toString(value));
        }

        public void setSimpleDate(Date date) {
            setText(Element.formatDate(Element.SIMPLE_DATE_FORMAT, date));
        }

        /**
         * Stores the string unchanged and drops any pending builder and cached value, so the next
         * typed getter parses fresh.
         */
        public void setText(String text) {
            this.text = text;
            this.builder = null;
            this.cachedValue = null;
        }

        /**
         * Reads only the text field, so chunks added by appendText appear as an empty string until
         * getText has flushed them.
         */
        @Override
        public String toString() {
            return this.text == null ? "" : this.text;
        }
    }

    /**
     * An attribute's value together with the namespace and local name it was declared under.
     * appendStartTag uses these to rebuild the prefixed attribute name.
     */
    public class AttributeValue extends InnerText {
        public String localName;
        public String namespace;

        public AttributeValue(String namespace, String localName, String text) {
            super(text);
            this.namespace = null;
            this.localName = null;
            this.namespace = namespace;
            this.localName = localName;
        }
    }

    /**
     * Builds an element from a SAX start event. The name, namespace and alias table come from the
     * description, and namespaceByAlias is rebuilt as the inverse of that table, skipping null
     * namespaces and non-String aliases. Attributes are copied from the SAX list, and children
     * start empty until addElement is called.
     */
    public Element(ElementDescription description, Attributes attributes) {
        Hashtable modifiedNamespaceAliases = null;
        String namespace = description != null ? description.getNamespace() : null;
        String name = description != null ? description.getName() : null;
        if (description != null) {
            modifiedNamespaceAliases = description.getNamespaceAliases();
        }
        this.namespace = namespace;
        this.name = name;
        this.qualifiedName = getQualifiedName(namespace, name);
        this.aliasByNamespace = modifiedNamespaceAliases;
        if (this.aliasByNamespace != null) {
            if (this.namespaceByAlias == null) {
                this.namespaceByAlias = new Hashtable();
            } else {
                this.namespaceByAlias.clear();
            }
            Enumeration enumeration = this.aliasByNamespace.keys();
            while (enumeration.hasMoreElements()) {
                String ns = (String) enumeration.nextElement();
                if (ns != null) {
                    Object obj = this.aliasByNamespace.get(ns);
                    if (obj instanceof String) {
                        this.namespaceByAlias.put((String) obj, ns);
                    }
                }
            }
        } else {
            this.namespaceByAlias = null;
        }
        // addChildren(null) leaves children and childNames null, which generateXML treats as a
        // leaf until a child is added.
        readAttributes(attributes);
        addChildren(null);
    }

    public Element(String name) {
        this(null, name);
    }

    public Element(String namespace, String name) {
        this(null, namespace, name);
    }

    public Element(String aliasSpec, String namespace, String name) {
        this(aliasSpec, namespace, name, null);
    }

    public Element(String name, Element[] children) {
        this(null, name, children);
    }

    public Element(String namespace, String name, Element[] children) {
        this(null, namespace, name, children);
    }

    /**
     * Programmatic construction. It registers the optional alias for this element's own namespace,
     * then adds the given children, each of which gets this element as parent.
     */
    public Element(String aliasSpec, String namespace, String name, Element[] children) {
        this.namespace = namespace;
        this.name = name;
        this.qualifiedName = getQualifiedName(namespace, name);
        registerNamespaceAlias(aliasSpec, namespace);
        readAttributes(null);
        addChildren(children);
    }

    /**
     * Ignores null. The child's parent is set before the null-name check, so a child without a
     * qualified name is linked upward but is neither stored nor serialized.
     */
    public void addElement(Element element) {
        if (element != null) {
            element.parent = this;
            String qName = element.qualifiedName;
            if (qName != null) {
                if (this.children == null) {
                    this.children = new Hashtable();
                    this.childNames = new Vector();
                }
                // Each name maps to a Vector, so the nth child of that name keeps index n for
                // getElement. A second child with an existing name is appended without changing
                // childNames.
                Vector<Element> valueV = (Vector) this.children.get(qName);
                if (valueV == null) {
                    valueV = new Vector();
                    this.children.put(qName, valueV);
                }
                valueV.addElement(element);
                if (this.childNames == null) {
                    this.childNames = new Vector();
                }
                if (!this.childNames.contains(qName)) {
                    this.childNames.addElement(qName);
                }
            }
        }
    }

    public void appendText(String text) {
        // Used while parsing to gather character data. The text is trimmed only when it is first
        // read.
        getOrCreateInnerText().appendText(text);
    }

    /**
     * Negative modes write no indentation. generateXML passes LINEAR_MODE for leaf elements so
     * that their end tag follows the text directly.
     */
    public final void appendEndTag(StringBuilder sb, int nestingLevel) {
        int i;
        if (!(nestingLevel == LINEAR_MODE || nestingLevel == NOT_INDENTED_MODE)) {
            for (i = 0; i < nestingLevel; i++) {
                sb.append("  ");
            }
        }
        sb.append("</");
        // Uses the nearest prefix bound to this namespace anywhere up the chain, matching the
        // prefix chosen for the start tag in the prefixed cases.
        String alias = getAliasForNamespace(this.namespace);
        if (alias != null) {
            sb.append(alias);
            sb.append(':');
        }
        sb.append(this.name);
        sb.append(">");
    }

    /**
     * Searches this element first, then each ancestor, and returns null when nothing up to the
     * root maps the alias. A null alias still walks the chain and ends with null.
     */
    public final String getNamespaceForAlias(String alias) {
        String namespace = null;
        if (!(alias == null || this.namespaceByAlias == null)) {
            namespace = (String) this.namespaceByAlias.get(alias);
        }
        if (namespace != null || this.parent == null) {
            return namespace;
        }
        return this.parent.getNamespaceForAlias(alias);
    }

    /**
     * Same upward search, here for the prefix bound to a namespace. The nearest binding wins.
     */
    public final String getAliasForNamespace(String namespace) {
        String alias = null;
        if (!(namespace == null || this.aliasByNamespace == null)) {
            alias = (String) this.aliasByNamespace.get(namespace);
        }
        if (alias != null || this.parent == null) {
            return alias;
        }
        return this.parent.getAliasForNamespace(namespace);
    }

    /**
     * Writes the opening tag and returns the default namespace in effect for the children. That
     * value is the caller's parentNamespace, unless this element had to declare its own xmlns.
     * Prefix choice, in order: no prefix when the namespace matches the parent's default and has
     * no alias up the chain, then this element's own alias, then an ancestor's alias, otherwise an
     * xmlns default declaration.
     */
    public final String appendStartTag(StringBuilder sb, String parentNamespace, int nestingLevel) {
        for (int i = 0; i < nestingLevel; i++) {
            sb.append("  ");
        }
        sb.append("<");
        if (this.namespace != null) {
            if (this.namespace.equals(parentNamespace) && getAliasForNamespace(this.namespace) == null) {
                sb.append(this.name);
            } else {
                String alias = this.aliasByNamespace != null ? (String) this.aliasByNamespace.get(this.namespace) : null;
                if (alias == null) {
                    alias = getAliasForNamespace(this.namespace);
                }
                if (alias == null) {
                    // Declaring xmlns here makes this namespace the default that the returned
                    // value passes on to the children.
                    parentNamespace = this.namespace;
                    sb.append(this.name);
                    sb.append(" xmlns=\"");
                    sb.append(this.namespace);
                    sb.append("\"");
                } else {
                    sb.append(alias);
                    sb.append(':');
                    sb.append(this.name);
                }
            }
        } else {
            sb.append(this.name);
            // An element without a namespace under a default namespace resets it with an empty
            // xmlns, so it is not read as belonging to the parent's namespace.
            if (parentNamespace != null) {
                sb.append(" xmlns=\"\"");
                parentNamespace = null;
            }
        }
        // Every alias this element owns is declared on its tag, including one just used for its
        // own name. Hashtable enumeration decides the order of the declarations.
        if (this.aliasByNamespace != null) {
            Enumeration e = this.aliasByNamespace.keys();
            while (e.hasMoreElements()) {
                String ns = (String) e.nextElement();
                String alias2 = (String) this.aliasByNamespace.get(ns);
                sb.append(" xmlns:");
                sb.append(alias2);
                sb.append("=\"");
                sb.append(ns);
                sb.append("\"");
            }
        }
        // Attribute order follows hashtable enumeration, not insertion order. Values are escaped,
        // a null value is written as an empty string, and an attribute whose namespace has no
        // bound prefix is written unprefixed.
        if (this.attributes != null) {
            Enumeration en = this.attributes.keys();
            while (en.hasMoreElements()) {
                AttributeValue attr = (AttributeValue) this.attributes.get((String) en.nextElement());
                if (attr != null) {
                    String ns2 = attr.namespace;
                    String lname = attr.localName;
                    String value = attr.getText();
                    if (value != null) {
                        value = getTextForXMLNode(value);
                    } else {
                        value = "";
                    }
                    String alias3 = ns2 != null ? getAliasForNamespace(ns2) : null;
                    sb.append(" ");
                    if (alias3 != null) {
                        sb.append(alias3);
                        sb.append(":");
                    }
                    sb.append(lname);
                    sb.append("=\"");
                    sb.append(value);
                    sb.append("\"");
                }
            }
        }
        sb.append(">");
        return parentNamespace;
    }

    /**
     * Keys by qualified name, so a null or an empty namespace both give the bare name as the key.
     * A new attribute starts with empty text and is stored before it is returned, so setters
     * called on it take effect.
     */
    public final AttributeValue getOrCreateAttribute(String namespace, String localName) {
        String qName = getQualifiedName(namespace, localName);
        AttributeValue attr = null;
        if (this.attributes == null) {
            this.attributes = new Hashtable();
        } else {
            attr = (AttributeValue) this.attributes.get(qName);
        }
        if (attr == null) {
            attr = new AttributeValue(namespace, localName, "");
            this.attributes.put(qName, attr);
        }
        return attr;
    }

    /**
     * Lazily creates the text holder, so reads on an element that was never given text see null
     * rather than an empty string.
     */
    public final InnerText getOrCreateInnerText() {
        if (this.innerText == null) {
            this.innerText = new InnerText();
        }
        return this.innerText;
    }

    /**
     * Returns null when there are no attributes or none under that qualified name. Unlike
     * getOrCreateAttribute, it never creates anything.
     */
    public final AttributeValue findAttribute(String namespace, String localName) {
        AttributeValue attr = null;
        if (this.attributes != null) {
            attr = (AttributeValue) this.attributes.get(getQualifiedName(namespace, localName));
        }
        return attr;
    }

    public void generateXML(StringBuilder sb, int nestingLevel) {
        generateXML(sb, null, nestingLevel);
    }

    /**
     * Elements with childNames write a start tag, each child one level deeper, and an end tag,
     * each on its own line unless in LINEAR_MODE, and their own text is not written. Leaves write
     * the start tag, escaped text and end tag on one line. An element with a null qualified name
     * writes no tags: as a container it emits only its children, and as a leaf it writes nothing.
     */
    public void generateXML(StringBuilder sb, String ns, int nestingLevel) {
        if (this.childNames != null) {
            int i;
            String newNS = null;
            if (this.qualifiedName != null) {
                // newNS is the default namespace left in effect by this start tag, and the
                // children inherit it. For a nameless container it stays null.
                newNS = appendStartTag(sb, ns, nestingLevel);
                if (nestingLevel != LINEAR_MODE) {
                    sb.append("\n");
                }
            }
            int total = this.childNames.size();
            for (i = 0; i < total; i++) {
                String name = (String) this.childNames.elementAt(i);
                int nextLevel = nestingLevel;
                Vector<Element> children = (Vector) this.children.get(name);
                if (children != null) {
                    // Only indented modes go deeper. Children of a root at level 0 are written at
                    // level 1, two spaces in, even when the root itself writes no tag.
                    if (!(nextLevel == LINEAR_MODE || nextLevel == NOT_INDENTED_MODE)) {
                        nextLevel++;
                    }
                    int k = children.size();
                    for (int j = 0; j < k; j++) {
                        Element child = children.elementAt(j);
                        if (child != null) {
                            child.generateXML(sb, newNS, nextLevel);
                        }
                    }
                }
            }
            if (this.qualifiedName != null) {
                appendEndTag(sb, nestingLevel);
                if (nestingLevel != LINEAR_MODE) {
                    sb.append("\n");
                }
            }
        } else if (this.qualifiedName != null) {
            appendStartTag(sb, ns, nestingLevel);
            String text = getText();
            if (text != null) {
                sb.append(getTextForXMLNode(text));
            }
            // LINEAR_MODE here suppresses indentation before the closing tag, keeping the text and
            // both tags on one line.
            appendEndTag(sb, LINEAR_MODE);
            if (nestingLevel != LINEAR_MODE) {
                sb.append("\n");
            }
        }
    }

    public Boolean getAttributeBoolean(String name) {
        return getAttributeBoolean(null, name);
    }

    /**
     * Attribute getters look up by qualified name and convert through the attribute's own cached
     * value. A missing attribute gives null.
     */
    public Boolean getAttributeBoolean(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getBoolean() : null;
    }

    public Date getAttributeDate(String name) {
        return getAttributeDate(null, name);
    }

    public Date getAttributeDate(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getDate() : null;
    }

    public Date getAttributeDateTime(String name) {
        return getAttributeDateTime(null, name);
    }

    public Date getAttributeDateTime(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getDateTime() : null;
    }

    public Date getAttributeDateUsingParser(String name, String dateFormat) {
        return getAttributeDateUsingParser(null, name, dateFormat);
    }

    /**
     * dateFormat is a registry key into dateParsers, not a SimpleDateFormat pattern, although the
     * built-in keys look like patterns.
     */
    public Date getAttributeDateUsingParser(String namespace, String name, String dateFormat) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getDateUsingParser(dateFormat) : null;
    }

    public Double getAttributeDouble(String name) {
        return getAttributeDouble(null, name);
    }

    public Double getAttributeDouble(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getDouble() : null;
    }

    public Double getAttributeDoubleLatin(String name) {
        return getAttributeDoubleLatin(null, name);
    }

    public Double getAttributeDoubleLatin(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getDoubleLatin() : null;
    }

    public Integer getAttributeInteger(String name) {
        return getAttributeInteger(null, name);
    }

    public Integer getAttributeInteger(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getInteger() : null;
    }

    public Date getAttributeSimpleDate(String name) {
        return getAttributeSimpleDate(null, name);
    }

    public Date getAttributeSimpleDate(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getSimpleDate() : null;
    }

    public String getAttributeText(String name) {
        return getAttributeText(null, name);
    }

    public String getAttributeText(String namespace, String name) {
        AttributeValue attr = findAttribute(namespace, name);
        return attr != null ? attr.getText() : null;
    }

    /**
     * Unnamed getters read this element's own text. They return null when text was never set or
     * appended.
     */
    public Boolean getBoolean() {
        return this.innerText != null ? this.innerText.getBoolean() : null;
    }

    public Boolean getBoolean(String elementName) {
        return getBoolean(null, elementName, 0);
    }

    public Boolean getBoolean(String namespace, String elementName) {
        return getBoolean(namespace, elementName, 0);
    }

    public Boolean getBoolean(String elementName, int nthElement) {
        return getBoolean(null, elementName, nthElement);
    }

    /**
     * Named getters fetch the nth child with getElement and convert that child's text. A missing
     * child or an out-of-range index gives null.
     */
    public Boolean getBoolean(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getBoolean() : null;
    }

    public Date getDate() {
        return this.innerText != null ? this.innerText.getDate() : null;
    }

    public Date getDate(String elementName) {
        return getDate(null, elementName, 0);
    }

    public Date getDate(String namespace, String elementName) {
        return getDate(namespace, elementName, 0);
    }

    public Date getDate(String elementName, int nthElement) {
        return getDate(null, elementName, nthElement);
    }

    public Date getDate(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getDate() : null;
    }

    public Date getDateTime() {
        return this.innerText != null ? this.innerText.getDateTime() : null;
    }

    public Date getDateTime(String elementName) {
        return getDateTime(null, elementName, 0);
    }

    public Date getDateTime(String namespace, String elementName) {
        return getDateTime(namespace, elementName, 0);
    }

    public Date getDateTime(String elementName, int nthElement) {
        return getDateTime(null, elementName, nthElement);
    }

    public Date getDateTime(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getDateTime() : null;
    }

    public Date getDateUsingParser(String dateFormat) {
        return this.innerText != null ? this.innerText.getDateUsingParser(dateFormat) : null;
    }

    public Date getDateUsingParser(String elementName, String dateFormat) {
        return getDateUsingParser(null, elementName, 0, dateFormat);
    }

    public Date getDateUsingParser(String namespace, String elementName, String dateFormat) {
        return getDateUsingParser(namespace, elementName, 0, dateFormat);
    }

    public Date getDateUsingParser(String elementName, int nthElement, String dateFormat) {
        return getDateUsingParser(null, elementName, nthElement, dateFormat);
    }

    /**
     * The index selects among children sharing the same qualified name. Children with other names
     * do not count.
     */
    public Date getDateUsingParser(String namespace, String elementName, int nthElement, String dateFormat) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getDateUsingParser(dateFormat) : null;
    }

    public Double getDouble() {
        return this.innerText != null ? this.innerText.getDouble() : null;
    }

    public Double getDouble(String elementName) {
        return getDouble(null, elementName, 0);
    }

    public Double getDouble(String namespace, String elementName) {
        return getDouble(namespace, elementName, 0);
    }

    public Double getDouble(String elementName, int nthElement) {
        return getDouble(null, elementName, nthElement);
    }

    public Double getDouble(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getDouble() : null;
    }

    public Double getDoubleLatin() {
        return this.innerText != null ? this.innerText.getDoubleLatin() : null;
    }

    public Double getDoubleLatin(String elementName) {
        return getDoubleLatin(null, elementName, 0);
    }

    public Double getDoubleLatin(String namespace, String elementName) {
        return getDoubleLatin(namespace, elementName, 0);
    }

    public Double getDoubleLatin(String elementName, int nthElement) {
        return getDoubleLatin(null, elementName, nthElement);
    }

    public Double getDoubleLatin(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getDoubleLatin() : null;
    }

    public Element getElement(String elementName) {
        return getElement(null, elementName, 0);
    }

    public Element getElement(String namespace, String elementName) {
        return getElement(namespace, elementName, 0);
    }

    public Element getElement(String elementName, int nthElement) {
        return getElement(null, elementName, nthElement);
    }

    /**
     * Looks up the Vector for the qualified name and returns its nth entry. A negative or
     * too-large index, an unknown name or an element without children all give null.
     */
    public Element getElement(String namespace, String elementName, int nthElement) {
        if (this.children != null) {
            String qname = getQualifiedName(namespace, elementName);
            Vector<Element> valueV = (Vector) this.children.get(qname);
            if (valueV != null) {
                int size = valueV.size();
                if (nthElement >= 0 && nthElement < size) {
                    return valueV.elementAt(nthElement);
                }
            }
        }
        return null;
    }

    public int getElementCount(String elementName) {
        return getElementCount(null, elementName);
    }

    /**
     * Returns 0 when the element has no children or none under that qualified name.
     */
    public int getElementCount(String namespace, String elementName) {
        int size = 0;
        if (this.children != null) {
            Vector<Element> valueV = (Vector) this.children.get(getQualifiedName(namespace, elementName));
            if (valueV != null) {
                size = valueV.size();
            }
        }
        return size;
    }

    /**
     * Returns the first child stored under the first name in childNames, which is the earliest
     * added child that had a qualified name.
     */
    public Element getFirstElement() {
        if (!(this.childNames == null || this.childNames.size() <= 0)) {
            Vector<Element> valueV = (Vector) this.children.get((String) this.childNames.elementAt(0));
            if (!(valueV == null || valueV.size() <= 0)) {
                return valueV.elementAt(0);
            }
        }
        return null;
    }

    public Integer getInteger() {
        return this.innerText != null ? this.innerText.getInteger() : null;
    }

    public Integer getInteger(String elementName) {
        return getInteger(null, elementName, 0);
    }

    public Integer getInteger(String namespace, String elementName) {
        return getInteger(namespace, elementName, 0);
    }

    public Integer getInteger(String elementName, int nthElement) {
        return getInteger(null, elementName, nthElement);
    }

    public Integer getInteger(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getInteger() : null;
    }

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getQualifiedName() {
        return this.qualifiedName;
    }

    public Date getSimpleDate() {
        return this.innerText != null ? this.innerText.getSimpleDate() : null;
    }

    public Date getSimpleDate(String elementName) {
        return getSimpleDate(null, elementName, 0);
    }

    public Date getSimpleDate(String namespace, String elementName) {
        return getSimpleDate(namespace, elementName, 0);
    }

    public Date getSimpleDate(String elementName, int nthElement) {
        return getSimpleDate(null, elementName, nthElement);
    }

    public Date getSimpleDate(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getSimpleDate() : null;
    }

    public String getText() {
        return this.innerText != null ? this.innerText.getText() : null;
    }

    public String getText(String elementName) {
        return getText(null, elementName, 0);
    }

    public String getText(String namespace, String elementName) {
        return getText(namespace, elementName, 0);
    }

    public String getText(String elementName, int nthElement) {
        return getText(null, elementName, nthElement);
    }

    public String getText(String namespace, String elementName, int nthElement) {
        Element element = getElement(namespace, elementName, nthElement);
        return element != null ? element.getText() : null;
    }

    /**
     * Replaces the attributes table only when the list has entries, so a null or empty list keeps
     * any attributes already present. SAX reports an empty URI for attributes without a namespace,
     * which getQualifiedName turns into the bare local name, so findAttribute(null, name) finds
     * them. Entries with a null value are skipped.
     */
    public final void readAttributes(Attributes attrs) {
        if (attrs != null) {
            int count = attrs.getLength();
            if (count > 0) {
                this.attributes = new Hashtable();
                for (int i = 0; i < count; i++) {
                    String namespace = attrs.getURI(i);
                    String lname = attrs.getLocalName(i);
                    String value = attrs.getValue(i);
                    String qName = getQualifiedName(namespace, lname);
                    if (!(qName == null || value == null)) {
                        AttributeValue attr = new AttributeValue(namespace, lname, value);
                        this.attributes.put(qName, attr);
                    }
                }
            }
        }
    }

    /**
     * A non-null array replaces both child tables, discarding earlier children, while null leaves
     * them untouched. Null entries in the array are skipped by addElement.
     */
    public final void addChildren(Element[] newChildren) {
        if (newChildren != null) {
            this.children = new Hashtable();
            this.childNames = new Vector();
            for (Element child : newChildren) {
                addElement(child);
            }
        }
    }

    /**
     * Takes a path such as /p:item/name. The leading slash is dropped, the first segment p:item is
     * split at the colon and p is resolved with getNamespaceForAlias, then the rest, /name, is
     * queried on the matching child. Only the first child of each name is followed, and the query
     * must be non-empty.
     */
    public Element queryElement(String query) {
        Element element = null;
        if (query != null) {
            String resolvedQuery = query;
            if (resolvedQuery.charAt(0) == '/') {
                resolvedQuery = resolvedQuery.substring(1);
            }
            int slashPosition = resolvedQuery.indexOf('/', 1);
            String childQuery = null;
            String localQuery = null;
            if (slashPosition > 0) {
                localQuery = resolvedQuery.substring(0, slashPosition);
                childQuery = resolvedQuery.substring(slashPosition);
            } else {
                localQuery = resolvedQuery.substring(0);
            }
            int colonPosition = localQuery.indexOf(':');
            String namespace = null;
            String elementName = null;
            // An alias that no element up the chain binds resolves to a null namespace, so the
            // lookup falls back to the bare element name.
            if (colonPosition > 0) {
                namespace = getNamespaceForAlias(resolvedQuery.substring(0, colonPosition));
                colonPosition++;
                elementName = slashPosition > 0 ? resolvedQuery.substring(colonPosition, slashPosition) : resolvedQuery.substring(colonPosition);
            } else {
                elementName = localQuery;
            }
            element = getElement(namespace, elementName);
            // childQuery keeps its leading slash, which the recursive call strips. A missing
            // intermediate element ends the search with null.
            if (childQuery != null) {
                element = element != null ? element.queryElement(childQuery) : null;
            }
        }
        return element;
    }

    /**
     * Writes both directions, overwriting any earlier mapping for the same namespace or alias. A
     * null alias or namespace is ignored. Returns this so calls can be chained.
     */
    public Element registerNamespaceAlias(String alias, String namespace) {
        if (!(alias == null || namespace == null)) {
            if (this.aliasByNamespace == null) {
                this.aliasByNamespace = new Hashtable();
            }
            if (this.namespaceByAlias == null) {
                this.namespaceByAlias = new Hashtable();
            }
            this.aliasByNamespace.put(namespace, alias);
            this.namespaceByAlias.put(alias, namespace);
        }
        return this;
    }

    /**
     * Attribute setters create the attribute when it is missing and return this, so several can be
     * chained on one element.
     */
    public Element setAttributeBoolean(String namespace, String name, boolean value) {
        getOrCreateAttribute(namespace, name).setBoolean(value);
        return this;
    }

    public Element setAttributeBoolean(String name, boolean value) {
        return setAttributeBoolean(null, name, value);
    }

    public Element setAttributeDate(String namespace, String name, Date value) {
        getOrCreateAttribute(namespace, name).setDate(value);
        return this;
    }

    public Element setAttributeDate(String name, Date value) {
        return setAttributeDate(null, name, value);
    }

    public Element setAttributeDateTime(String namespace, String name, Date value) {
        getOrCreateAttribute(namespace, name).setDateTime(value);
        return this;
    }

    public Element setAttributeDateTime(String name, Date value) {
        return setAttributeDateTime(null, name, value);
    }

    /**
     * An unknown dateFormat key still creates the attribute, leaving it with empty text.
     */
    public Element setAttributeDateUsingParser(String namespace, String name, Date value, String dateFormat) {
        getOrCreateAttribute(namespace, name).setDateUsingParser(value, dateFormat);
        return this;
    }

    public Element setAttributeDateUsingParser(String name, Date value, String dateFormat) {
        return setAttributeDateUsingParser(null, name, value, dateFormat);
    }

    public Element setAttributeDouble(String namespace, String name, double value, int decimalPlaces) {
        getOrCreateAttribute(namespace, name).setDouble(value, decimalPlaces);
        return this;
    }

    public Element setAttributeDouble(String name, double value, int decimalPlaces) {
        return setAttributeDouble(null, name, value, decimalPlaces);
    }

    public Element setAttributeDoubleLatin(String namespace, String name, double value, int decimalPlaces) {
        getOrCreateAttribute(namespace, name).setDoubleLatin(value, decimalPlaces);
        return this;
    }

    public Element setAttributeDoubleLatin(String name, double value, int decimalPlaces) {
        return setAttributeDoubleLatin(null, name, value, decimalPlaces);
    }

    public Element setAttributeInteger(String namespace, String name, int value) {
        getOrCreateAttribute(namespace, name).setInteger(value);
        return this;
    }

    public Element setAttributeInteger(String name, int value) {
        return setAttributeInteger(null, name, value);
    }

    public Element setAttributeSimpleDate(String namespace, String name, Date value) {
        getOrCreateAttribute(namespace, name).setSimpleDate(value);
        return this;
    }

    public Element setAttributeSimpleDate(String name, Date value) {
        return setAttributeSimpleDate(null, name, value);
    }

    public Element setAttributeText(String namespace, String name, String value) {
        getOrCreateAttribute(namespace, name).setText(value);
        return this;
    }

    public Element setAttributeText(String name, String value) {
        return setAttributeText(null, name, value);
    }

    /**
     * Unnamed setters create the InnerText on demand, so an element built without text gains one.
     */
    public void setBoolean(boolean value) {
        getOrCreateInnerText().setBoolean(value);
    }

    public void setBoolean(String elementName, boolean value) {
        setBoolean(null, elementName, 0, value);
    }

    public void setBoolean(String namespace, String elementName, boolean value) {
        setBoolean(namespace, elementName, 0, value);
    }

    public void setBoolean(String elementName, int nthElement, boolean value) {
        setBoolean(null, elementName, nthElement, value);
    }

    /**
     * Named setters change only an existing nth child. When that child is missing, nothing is
     * created and the call does nothing.
     */
    public void setBoolean(String namespace, String elementName, int nthElement, boolean value) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setBoolean(value);
        }
    }

    public void setDate(Date value) {
        getOrCreateInnerText().setDate(value);
    }

    public void setDate(String elementName, Date value) {
        setDate(null, elementName, 0, value);
    }

    public void setDate(String namespace, String elementName, Date value) {
        setDate(namespace, elementName, 0, value);
    }

    public void setDate(String elementName, int nthElement, Date value) {
        setDate(null, elementName, nthElement, value);
    }

    public void setDate(String namespace, String elementName, int nthElement, Date value) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setDate(value);
        }
    }

    public void setDateTime(Date value) {
        getOrCreateInnerText().setDateTime(value);
    }

    public void setDateTime(String elementName, Date value) {
        setDateTime(null, elementName, 0, value);
    }

    public void setDateTime(String namespace, String elementName, Date value) {
        setDateTime(namespace, elementName, 0, value);
    }

    public void setDateTime(String elementName, int nthElement, Date value) {
        setDateTime(null, elementName, nthElement, value);
    }

    public void setDateTime(String namespace, String elementName, int nthElement, Date value) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setDateTime(value);
        }
    }

    public void setDateUsingParser(Date value, String dateFormat) {
        getOrCreateInnerText().setDateUsingParser(value, dateFormat);
    }

    public void setDateUsingParser(String elementName, Date value, String dateFormat) {
        setDateUsingParser(null, elementName, 0, value, dateFormat);
    }

    public void setDateUsingParser(String namespace, String elementName, Date value, String dateFormat) {
        setDateUsingParser(namespace, elementName, 0, value, dateFormat);
    }

    public void setDateUsingParser(String elementName, int nthElement, Date value, String dateFormat) {
        setDateUsingParser(null, elementName, nthElement, value, dateFormat);
    }

    public void setDateUsingParser(String namespace, String elementName, int nthElement, Date value, String dateFormat) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setDateUsingParser(value, dateFormat);
        }
    }

    public void setDouble(double value, int decimalPlaces) {
        getOrCreateInnerText().setDouble(value, decimalPlaces);
    }

    public void setDouble(String elementName, double value, int decimalPlaces) {
        setDouble(null, elementName, 0, value, decimalPlaces);
    }

    public void setDouble(String namespace, String elementName, double value, int decimalPlaces) {
        setDouble(namespace, elementName, 0, value, decimalPlaces);
    }

    public void setDouble(String elementName, int nthElement, double value, int decimalPlaces) {
        setDouble(null, elementName, nthElement, value, decimalPlaces);
    }

    public void setDouble(String namespace, String elementName, int nthElement, double value, int decimalPlaces) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setDouble(value, decimalPlaces);
        }
    }

    public void setDoubleLatin(double value, int decimalPlaces) {
        getOrCreateInnerText().setDoubleLatin(value, decimalPlaces);
    }

    public void setDoubleLatin(String elementName, double value, int decimalPlaces) {
        setDoubleLatin(null, elementName, 0, value, decimalPlaces);
    }

    public void setDoubleLatin(String namespace, String elementName, double value, int decimalPlaces) {
        setDoubleLatin(namespace, elementName, 0, value, decimalPlaces);
    }

    public void setDoubleLatin(String elementName, int nthElement, double value, int decimalPlaces) {
        setDoubleLatin(null, elementName, nthElement, value, decimalPlaces);
    }

    public void setDoubleLatin(String namespace, String elementName, int nthElement, double value, int decimalPlaces) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setDoubleLatin(value, decimalPlaces);
        }
    }

    public void setInteger(int value) {
        getOrCreateInnerText().setInteger(value);
    }

    public void setInteger(String elementName, int value) {
        setInteger(null, elementName, 0, value);
    }

    public void setInteger(String namespace, String elementName, int value) {
        setInteger(namespace, elementName, 0, value);
    }

    public void setInteger(String elementName, int nthElement, int value) {
        setInteger(null, elementName, nthElement, value);
    }

    public void setInteger(String namespace, String elementName, int nthElement, int value) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setInteger(value);
        }
    }

    public void setSimpleDate(Date value) {
        getOrCreateInnerText().setSimpleDate(value);
    }

    public void setSimpleDate(String elementName, Date value) {
        setSimpleDate(null, elementName, 0, value);
    }

    public void setSimpleDate(String namespace, String elementName, Date value) {
        setSimpleDate(namespace, elementName, 0, value);
    }

    public void setSimpleDate(String elementName, int nthElement, Date value) {
        setSimpleDate(null, elementName, nthElement, value);
    }

    public void setSimpleDate(String namespace, String elementName, int nthElement, Date value) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setSimpleDate(value);
        }
    }

    /**
     * Unlike the other own-text setters, this one returns the element, so text can be set inside a
     * constructor chain.
     */
    public Element setText(String text) {
        getOrCreateInnerText().setText(text);
        return this;
    }

    public void setText(String elementName, String text) {
        setText(null, elementName, 0, text);
    }

    public void setText(String namespace, String elementName, String text) {
        setText(namespace, elementName, 0, text);
    }

    public void setText(String elementName, int nthElement, String text) {
        setText(null, elementName, nthElement, text);
    }

    public void setText(String namespace, String elementName, int nthElement, String text) {
        Element element = getElement(namespace, elementName, nthElement);
        if (element != null) {
            element.setText(text);
        }
    }

    /**
     * element must be non-null. Messages are dropped when that element has no logger, and loggers
     * are not looked up on parents.
     */
    public static void logMessage(Element element, String message) {
        if (element.logger != null) {
            element.logger.logLine("Element", message);
        }
    }

    @Override
    public String toString() {
        return toString(0);
    }

    /**
     * format is passed as the starting nesting level, so 0 gives indented output,
     * NOT_INDENTED_MODE and LINEAR_MODE select the other layouts, and a positive value starts
     * deeper.
     */
    public String toString(int format) {
        StringBuilder builder = new StringBuilder();
        generateXML(builder, null, format);
        return builder.toString();
    }

    /**
     * The single shared formatter is locked while its pattern is switched and used, so concurrent
     * callers with different patterns cannot mix results.
     */
    public static String formatDate(String pattern, Date value) {
        String str;
        synchronized (dateFormat) {
            dateFormat.applyPattern(pattern);
            str = dateFormat.format(value);
        }
        return str;
    }

    /**
     * logger only receives errors from creating the formatter and must be non-null. The minimum
     * and maximum fraction digits are both set to decimalPlaces and the decimal separator is
     * always shown, so 1234.5 with two places gives 1,234.50, and with zero places the text ends
     * in a dot.
     */
    public static String formatDouble(Element logger, double value, int decimalPlaces) {
        Objects.requireNonNull(logger);
        String str = null;
        if (decimalFormat == null) {
            try {
                NumberFormat formatter = NumberFormat.getInstance(new Locale("en"));
                if (formatter instanceof DecimalFormat) {
                    decimalFormat = (DecimalFormat) formatter;
                    decimalFormat.setDecimalSeparatorAlwaysShown(true);
                }
            } catch (Throwable th) {
                if (logger.logger != null) {
                    logger.logger.logThrowable("Element", th);
                }
            }
        }
        if (decimalFormat != null) {
            // The fraction-digit settings are changed on the shared instance, so they must be set
            // and used under one lock.
            synchronized (decimalFormat) {
                decimalFormat.setMinimumFractionDigits(decimalPlaces);
                decimalFormat.setMaximumFractionDigits(decimalPlaces);
                str = decimalFormat.format(value);
            }
        }
        return str;
    }

    /**
     * Joins namespace and name with a colon, trimming only the name, so ns with item gives
     * ns:item. A null or empty namespace gives the trimmed name alone, and when both are null the
     * result is null. This string keys children and attributes, so lookups must use the same
     * namespace form the element was created with.
     */
    public static String getQualifiedName(String namespace, String name) {
        String qName = null;
        if (namespace != null) {
            StringBuilder sb = new StringBuilder();
            if (namespace.length() > 0) {
                sb.append(namespace);
                sb.append(":");
            }
            if (name != null) {
                sb.append(name.trim());
            }
            qName = sb.toString();
        } else if (name != null) {
            qName = name.trim();
        }
        return qName;
    }

    /**
     * Escapes &, <, >, double quote and apostrophe. Tab, newline and carriage return become &#9;,
     * &#10; and &#13;, so they survive attribute-value normalization. Null gives an empty string.
     */
    public static String getTextForXMLNode(String text) {
        String appendedString;
        if (text != null) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                appendedString = null;
                char c = text.charAt(i);
                boolean handled = false;
                switch (c) {
                    case '\t':
                    case '\n':
                    case '\r':
                        handled = true;
                        appendedString = "&#" + (int) c + ";";
                        result.append(appendedString);
                        break;
                    case '\"':
                        handled = true;
                        if (c == '\"') {
                            appendedString = "&quot;";
                        } else {
                            appendedString = "&apos;";
                        }
                        result.append(appendedString);
                        break;
                    case '&':
                        handled = true;
                        appendedString = "&amp;";
                        result.append(appendedString);
                        break;
                    case '\'':
                        handled = true;
                        if (c == '\"') {
                            appendedString = "&quot;";
                        } else {
                            appendedString = "&apos;";
                        }
                        result.append(appendedString);
                        break;
                    case '<':
                        handled = true;
                        appendedString = "&lt;";
                        result.append(appendedString);
                        break;
                    case '>':
                        handled = true;
                        appendedString = "&gt;";
                        result.append(appendedString);
                        break;
                }
                // Characters outside the switch, including non-ASCII ones, are copied unchanged.
                if (!handled) {
                    result.append(c);
                }
            }
            appendedString = result.toString();
        } else {
            appendedString = "";
        }
        return appendedString;
    }

    /**
     * month counts from zero, as in Calendar. Every field is set under the lock, so concurrent
     * callers cannot mix their values before getTime. Out-of-range values roll over through the
     * calendar's default lenient mode, so month 12 gives January of the following year.
     */
    public static Date createDate(int year, int month, int day, int hours, int minutes, int seconds) {
        Date date;
        synchronized (gmtCalendar) {
            gmtCalendar.set(1, year);
            gmtCalendar.set(2, month);
            gmtCalendar.set(5, day);
            gmtCalendar.set(11, hours);
            gmtCalendar.set(12, minutes);
            gmtCalendar.set(13, seconds);
            gmtCalendar.set(14, 0);
            date = gmtCalendar.getTime();
        }
        return date;
    }

    /**
     * Adds a parser under formatID or replaces the one already there. Hashtable rejects a null key
     * or parser with a NullPointerException.
     */
    public static void registerDateParser(String formatID, DateParser parser) {
        dateParsers.put(formatID, parser);
    }

    /**
     * Replaces occurrences one at a time, rescanning from the start after each replacement. Null
     * text gives an empty string, and text without aFrom is returned unchanged. For example,
     * 1,234,567 with the comma removed becomes 1234,567 and then 1234567.
     */
    public static String replaceAll(String text, String aFrom, String aTo) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        while (true) {
            int found = text.indexOf(aFrom);
            if (found == -1) {
                return text;
            }
            builder.append(text.substring(0, found)).append(aTo).append(text.substring(aFrom.length() + found));
            text = builder.toString();
            builder.delete(0, builder.length());
        }
    }

    /**
     * Sets the logger for this element only. Its children and parent are not affected, and
     * InnerText values log through the element that owns them.
     */
    public void setLogger(LoggingSupport logger2) {
        this.logger = logger2;
    }
}
