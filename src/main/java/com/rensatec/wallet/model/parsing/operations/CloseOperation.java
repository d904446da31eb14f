/*
 * Sends a request with no parameters and, once it finishes, decides whether the server confirmed
 * the close by scanning the raw response body for a marker. The parsed document is only a root
 * element with an empty name, so the result is kept in the logout flag rather than in parsed
 * elements.
 */
package com.rensatec.wallet.model.parsing.operations;

import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

public class CloseOperation extends BaseOperation{

   public static final String OPERATION_ID = "BBVAWallet.CloseOperation";

   public static DocumentDescription documentDescription = new DocumentDescription(
                                                         new ElementDescription(""));


   public boolean logout;

   public CloseOperation(ToolBox toolBox) {
      super(documentDescription, toolBox);
      // Gives the base class the identifier to post when the operation completes.
      notificationToPost = OPERATION_ID ;
   }

   public static String getParameters() {
      String parameters="";



      return parameters;
   }

   public static XmlHttpClient.RequestInformation getRequest() {
      return new XmlHttpClient.ParametersRequestInformation(getParameters());
   }

   @Override
   public void endDocument() throws SAXException {
      super.endDocument();
   }

   public boolean isLogout() {
      return logout;
   }
   @Override
   public void processFinishedOperation(XmlHttpClient.RequestInformation request, boolean isCompleted) {
      super.processFinishedOperation(request, isCompleted);

      HttpResponse httpResponse = getResponse();

      // With no response, logout keeps its earlier value, which is false by default.
      if(response!= null) {
         String charsetName = response.getCharset();
         // Uses UTF-8 when the response names no charset.
         charsetName = charsetName != null ? charsetName : "UTF-8"; 

         byte [] response = httpResponse.getContent();
         String responseStr = null;
         try {
            responseStr = response != null ? new String(response, charsetName) : "";                  
         } catch (UnsupportedEncodingException e) {
            Tools.logThrowable("CloseOperation", e);
         } 

         // The body is upper-cased first, so the marker matches in any letter case. A failed
         // decode leaves responseStr null and empty content gives "", and both of these set logout
         // to false.
         logout = (responseStr != null && responseStr.toUpperCase().contains("<MSG-S/>"));
      }
   }
   public void setLogout(boolean logout) {
      this.logout = logout;
   }
   

}
