// Part of the key-management server stand-in (stubs/, not the bank's code): signs the XML of the SSL
// pinning configuration as the app's library checks it (a <signature timestamp="t"> child holding the
// Base64 SHA256withRSA signature of "t:" + the element serialized without that child).
// Also signs a whole configuration (its <properties> and <sitecatalog>):
//   java -cp <test classpath> stubs.backend.SignedXml <config.xml> <PKCS#8 DER private key> > signed.xml
package stubs.backend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class SignedXml {

    public static void main(String[] args) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get(args[1]))));
        System.out.println(signConfig(xml, key));
    }

    /** Signs the root element of the text. */
    public static String sign(String xml, PrivateKey key) throws Exception {
        Element root = parse(xml);
        signElement(root, key);
        return serialize(root);
    }

    /** Signs the properties and the site catalog of a configuration. */
    public static String signConfig(String xml, PrivateKey key) throws Exception {
        Element root = parse(xml);
        signElement((Element) root.getElementsByTagName("properties").item(0), key);
        signElement((Element) root.getElementsByTagName("sitecatalog").item(0), key);
        return serialize(root);
    }

    public static void signElement(Element e, PrivateKey key) throws Exception {
        String timestamp = Long.toString(System.currentTimeMillis());
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(key);
        s.update((timestamp + ":" + serialize(e)).getBytes(StandardCharsets.UTF_8));
        Element signature = e.getOwnerDocument().createElement("signature");
        signature.setAttribute("timestamp", timestamp);
        signature.setTextContent(Base64.getEncoder().encodeToString(s.sign()));
        e.appendChild(signature);
    }

    static Element parse(String xml) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return d.getDocumentElement();
    }

    /** One line, no declaration, no whitespace between tags. */
    static String serialize(Element e) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.INDENT, "no");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(w));
        return w.toString().replaceAll("\n|\r", "").replaceAll(">\\s*<", "><");
    }
}
