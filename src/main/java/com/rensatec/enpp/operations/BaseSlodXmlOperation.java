package com.rensatec.enpp.operations;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.Element;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import org.xml.sax.SAXException;

/**
 * Base class for operations that parse SLOD-style XML responses.
 */
public class BaseSlodXmlOperation extends BaseXmlOperation {
  // constants
  public static final String EAI0000_CODE   = "EAI0000";
  public static final String EAI0008_CODE   = "EAI0008";
  public static final String EAI0036_CODE   = "EAI0036";
  public static final String EAIL0002_CODE  = "EAIL0002";
  public static final String EAIL0004_CODE  = "EAIL0004";
  public static final String EAIL0005_CODE  = "EAIL0005";

  // declarations for the elements we expect
  public static DocumentDescription slodDocumentDescription = new DocumentDescription(
    new ElementDescription[]{
      ERR_S_DECLARATION,
      new ElementDescription("respuesta_slod", new ElementDescription[]{
        new ElementDescription("estado"),
        new ElementDescription("parametros", new ElementDescription[]{
          new ElementDescription("parametro", new ElementDescription[]{
            new ElementDescription("nombre"),
            new ElementDescription("valor")
          })
        })
      }),
      new ElementDescription("eailSalida", new ElementDescription[]{
        new ElementDescription("codigoRetorno")
      })
    }
  );

  // fields

  /* If true, then the operation requires and will activate OTP. This is
   * determined by the parsing methods.
   */
  public boolean otpAccess;

  // constructor

  /* Creates a new instance using the given toolbox.
   */
  public BaseSlodXmlOperation(EnppToolBox toolbox) {
    // The SLOD description also declares ERR-S, so a single parse can handle the generic error
    // envelope, a SLOD response or an eailSalida response.
    super(toolbox, slodDocumentDescription);

    this.otpAccess = false;
  }

  // methods - Parsing methods override 

  @Override
  public void endDocument() throws SAXException {
    // The parent runs first, so an ERR-S root has already set hasError, errorCode and
    // errorCodeMessage, and every SLOD check below is then skipped.
    super.endDocument();

    // we figure out this only after the parsing is done
    this.otpAccess = false;

    if (!this.hasError) {
      if ((this.rootElement != null)) {
        if ("respuesta_slod".equals(this.rootElement.getName())) {
          // OTP is needed only when estado is exactly this page name. Any other estado, or no
          // estado element, leaves otpAccess false.
          this.otpAccess = "askNewPasswordENPP_CAS.jsp".equals(this.rootElement.getText("estado"));

          /* BEWARE! The general error root element doesn't tell us there's an error, so we must scan for the error-flagging parameter
           * and set the error status accordingly.
           */
          if (this.otpAccess) {
            // we flag this as an error because it means we cannot proceed AND must activate OTP
            this.hasError = true;
          }
          else {
            Element parameterList = this.rootElement.getElement("parametros");
            if (parameterList != null) {
              int parameterCount = parameterList.getElementCount("parametro");

              // The loop stops at the first CODIGO_ERROR_T_JSP parameter, so if there are several,
              // only the first sets errorCode.
              for (int parameterIndex = 0; (parameterIndex < parameterCount) && !this.hasError; ++parameterIndex) {
                Element parameterElement = parameterList.getElement("parametro", parameterIndex);
                if (parameterElement != null) {
                  if ("CODIGO_ERROR_T_JSP".equals(parameterElement.getText("nombre"))) {
                    this.hasError = true;

                    this.errorCode = parameterElement.getText("valor");

                    // we try to get the client to translate the error code for us
                    EnppClient client = getEnppClient();
                    // If no client is reachable through the toolbox, errorCodeMessage is left as
                    // it was.
                    if (client != null) {
                      this.errorCodeMessage = client.getUserMessageForSlodCode(this.errorCode);
                    }
                  }
                }
              }
            }
          }
        }
        else if ("eailSalida".equals(this.rootElement.getName())) {
          // An eailSalida root always counts as an error. codigoRetorno supplies the code that the
          // token checks below compare against.
          this.hasError = true;
          this.errorCode = this.rootElement.getText("codigoRetorno");
        }
      }
    }
  }

  // methods - Additional methods

  /* Returns true if the operation needs OTP access.
   */
  public boolean isOtpAccess() {
    return this.otpAccess;
  }

  /* Returns true if the error code is the one for a token cancellation.
   */
  public boolean isTokenCancellation() {
    // Both EAIL0002 and EAIL0005 mean cancellation. A matching code is ignored unless hasError is
    // also set.
    return this.hasError && ((EAIL0002_CODE.equals(this.errorCode)) || (EAIL0005_CODE.equals(this.errorCode)));
  }

  /* Returns true if the error code is the one for a token expiration.
   */
  public boolean isTokenExpiration() {
    return this.hasError && (EAIL0004_CODE.equals(this.errorCode));
  }
}
