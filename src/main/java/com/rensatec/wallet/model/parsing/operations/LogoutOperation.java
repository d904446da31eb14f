/*
 * Sends an empty logout request and reports success through the logout flag. The expected document
 * has a mensaje root that holds respuesta, and respuesta holds the shared error element and
 * respuesta-logout. The flag itself is set only by scanning the raw response text once the
 * operation finishes. endDocument runs the base parsing first; processFinishedOperation then
 * decodes the body and sets the flag.
 */
package com.rensatec.wallet.model.parsing.operations;

import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.Element;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

public class LogoutOperation extends BaseOperation {

   public static final String OPERATION_ID = "BBVAWallet.LogoutOperation";

   /**
    * Defines the nesting the parser accepts. The error declaration sits beside respuesta-logout so
    * the base class can pick up server errors.
    */
   public static DocumentDescription documentDescription = new DocumentDescription(
           new ElementDescription(
                   "mensaje",
                   new ElementDescription[]{
                           new ElementDescription(
                                   "respuesta",
                                   new ElementDescription[]{
                                           BaseOperation.ERROR_DECLARATION,
                                           new ElementDescription("respuesta-logout")
                                   }
                           )
                   }
           )
   );

   public boolean logout;

   public LogoutOperation(ToolBox toolBox) {
      super(documentDescription, toolBox);
      notificationToPost = OPERATION_ID;

   }

   public static String getParameters() {

      return "";
   }

   public static XmlHttpClient.RequestInformation getRequest() {

      return new XmlHttpClient.ParametersRequestInformation(getParameters());
   }

   @Override
   public void endDocument() throws SAXException {

      // The base parsing must run first so that rootElement is ready for the lookups below.
      super.endDocument();

      if (rootElement != null) {
         Element respuesta = rootElement.getElement("respuesta");
         if (respuesta != null) {
            respuesta.getElement("respuesta-logout");
         }
      }
   }

   public boolean isLogout() {
      return logout;
   }

   @Override
   public void processFinishedOperation(XmlHttpClient.RequestInformation request, boolean isCompleted) {
      super.processFinishedOperation(request, isCompleted);

      HttpResponse httpResponse = getResponse();

      // With no response the flag is not touched and keeps its previous value.
      if (response != null) {
         String charsetName = response.getCharset();
         // Uses UTF-8 when the response names no charset.
         charsetName = charsetName != null ? charsetName : "UTF-8";

         byte[] response = httpResponse.getContent();
         String responseStr = null;
         try {
            responseStr = response != null ? new String(response, charsetName) : "";
         } catch (UnsupportedEncodingException e) {
            Tools.logThrowable("LogoutOperation", e);
         }

         // The check ignores case, so "<msg-s/>" counts, but a form with a space before the slash
         // does not. A decode failure leaves responseStr null, which sets logout to false.
         logout = (responseStr != null && responseStr.toUpperCase().contains("<MSG-S/>"));
      }
   }

   public void setLogout(boolean logout) {
      this.logout = logout;
   }

}
