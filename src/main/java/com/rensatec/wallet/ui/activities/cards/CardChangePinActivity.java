/*
 * Lets the user set a new PIN for the session's selected card in one of three modes read from the
 * intent: coming from login, assigning a PIN, or otherwise a plain PIN change. The mode sets the
 * header, which checks the accept button applies, what is sent as the old PIN, and which traces
 * and success messages appear. Accepting fills the ChangeCardPinProcess with the card and
 * encrypted values, validates it and invokes its operation. The reply returns in
 * notificationPosted under ChangeGlomoCardPinJsonOperation.OPERATION_ID. In login mode, close and
 * back open a yes/no dialog whose answers also arrive as notifications.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.ChangeGlomoCardPinJsonOperation;
import com.rensatec.sl.ar.android.libmcrypt.impl.LibMCryptAndroid;
import com.rensatec.sl.ar.core.libmcrypt.exception.LibMCryptException;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.ChangeCardPinProcess;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.PinComponent;
import com.rensatec.wallet.ui.components.ValidatePinComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class CardChangePinActivity extends BaseProcessActivity<ChangeCardPinProcess>
    implements PinComponent.OnPinComponentEditionListener, ValidatePinComponent.OnValidatePinComponentMessageListener {

  @BindView(R.id.infoDescriptionText) public TextViewNative infoDescriptionText;
  @BindView(R.id.pin1Component) public PinComponent pin1Component;
  @BindView(R.id.validatePinComponent) public ValidatePinComponent validatePinComponent;

  public final static int ZERO_VALUE = 0;
  public Unbinder butterKnifeUnbinder;

  public boolean fromLoginActivity;
  /**
   * changePin is set true only when neither fromLoginActivity nor assignPin is true.
   * fromLoginActivity and assignPin come straight from the intent extras and default to false.
   */
  public boolean changePin;
  /**
   * Filled in setup. While it is null, no process is created and the accept button does nothing.
   */
  public CardWallet selectedCard;
  public boolean assignPin;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The extras are read before super.onCreate because the header title and bar type passed to it
    // depend on them.
    Intent intent = getIntent();
    if (intent != null) {
      fromLoginActivity = intent.getBooleanExtra("PARAMETER_FROM_LOGIN_ACTIVITY", false);
      assignPin = intent.getBooleanExtra("PARAMETER_ASSIGN_PIN", false);
    }

    String headerTitle;
    Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigType;

    // Example: an intent with PARAMETER_ASSIGN_PIN true gives the new-card title and a close
    // button. An intent with neither extra gives the change-PIN title, a back button and changePin
    // true.
    if (fromLoginActivity || assignPin) {
      headerTitle = getString(R.string.card_change_pin_new_card_title);
      headerBarConfigType = Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE;
    } else {
      changePin = true;
      headerTitle = getString(R.string.card_change_pin_title);
      headerBarConfigType = Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK;
    }

    super.onCreate(savedInstanceState, R.layout.activity_card_change_pin, headerTitle, headerBarConfigType);

    // setup runs after the base onCreate, picking up the selected card and creating the process
    // only when one exists.
    setup();
    butterKnifeUnbinder = ButterKnife.bind(this);
    // Only the plain change mode replaces the layout's description text.
    if (changePin) {
      infoDescriptionText.setText(getString(R.string.card_reassing_pin_info_description));
    }
    validatePinComponent.setValidatePinComponentMessageListener(this);
  }

  @OnClick(R.id.acceptButton)
  public void onClickAcceptButton() {

    if (selectedCard != null) {

      // Validamos que ni el pincomponent ni el validatepincomp este vacío, salvo que sea cambiar pin o asignar pin
      boolean bothPinEmpty = validatePinComponent.bothPinEmpty();

      // Because changePin is false only when fromLoginActivity or assignPin is true, this reduces
      // to a simple rule. Change mode always passes. The other two modes pass whenever the
      // validation entries are not both empty, even if pin1Component is empty.
      if ((!bothPinEmpty && (!pin1Component.isEmpty() || fromLoginActivity
              || !pin1Component.isEmpty() || assignPin)) || changePin) {
        // The validation component must report a valid value; otherwise the pin_not_equals message
        // is shown.
        if (validatePinComponent.isValidValue()) {

          // The new PIN is compared in clear text with the pin1 entry. Equal values show
          // pin_old_equal and send nothing.
          if (!pin1Component.getStringPinEditText().equals(validatePinComponent.getPinValue())) {

            // Obtiene la acción actual desde la instancia de la activity
            ChangeCardPinProcess currentProcess = getProcess();
            if (currentProcess != null) {
              // Establece el valor del atributo value en la acción
              currentProcess.setCard(selectedCard);
              // Only the encrypted form of the new PIN is stored in the process.
              currentProcess.setValue(getEncryptedValue(validatePinComponent.getPinValue()));

              // In login mode no old value and no change flag are set on the process.
              if (!fromLoginActivity) {
                if (changePin)
                  currentProcess.setChangePin(changePin);
                // Change mode sends this fixed constant as the old value. Assign mode sends the
                // encrypted pin1 entry instead.
                String oldPin = changePin ? "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"
                        : getEncryptedValue(pin1Component.getStringPinEditText());
                currentProcess.setOldValue(oldPin);
              }
              ChangeCardPinProcess.ValidationResult validationResult = currentProcess.validate();
              // Any other validation result ends here without a progress dialog or request.
              if (validationResult == ChangeCardPinProcess.ValidationResult.OK) {
                if(fromLoginActivity){
                  ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForActivationSticker");
                }
                else if(assignPin){
                  ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinButtonForAssignPinSticker");
                } else {
                  ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation");
                }
                // The dialog is hidden in notificationPosted when the reply with the matching id
                // arrives.
                showProgressDialog();
                currentProcess.invokeOperation();
              }
            }
          } else {
            // Si el PIN que se quiere activar es ya uno existente
            showErrorMessage(getString(R.string.pin_old_equal));
          }

        } else {
          // Si el NUEVO PIN que se quiere activar no cumple las reglas, entonces mostramos un mensaje
          showErrorMessage(getString(R.string.pin_not_equals));
        }
      } else {
        // Si el PIN actual o el nuevo que se quiere activar estan vacios, entonces mostramos un mensaje
        showErrorMessage(getString(R.string.pin_empty));
      }
    }
  }

  /**
   * Wraps the clear text between the fixed prefix "24" and a suffix of ten F characters, encrypts
   * it with LibMCryptAndroid using this activity, and returns the host data. A LibMCryptException
   * is caught, so the initial value is returned instead.
   */
  public String getEncryptedValue(String clearText) {
    String encryptedValue = "";
    try {
      encryptedValue = new LibMCryptAndroid(CardChangePinActivity.this)
          .encryptHostData("24" + clearText + "FFFFFFFFFF", null).getHostData();
    } catch (LibMCryptException exception) {
    }
    return encryptedValue;
  }

  /**
   * Both answer keys are registered on each call, and either answer unregisters both in
   * notificationPosted.
   */
  public final void showExitConfirmationDialog() {
    // Se registra el listener para recibir notificaciones
    toolbox.getNotificationCenter().registerListener("kNotificationYesPopupYesOrNot", this);
    toolbox.getNotificationCenter().registerListener("kNotificationNoPopupYesOrNot", this);

    // Muestra el dialog informativo
    showDialogYesOrNotInformation(
        -1,
        getString(R.string.card_change_pin_new_card_dialog_exit_choose_carrousel_option),
        getString(R.string.card_change_pin_new_card_dialog_exit_choose_pin_option),
        getString(R.string.card_change_pin_new_card_dialog_exit_title),
        true);
  }

  @Override
  public void notificationPosted(String id, Object object) {
    super.notificationPosted(id, object);
    if (ChangeGlomoCardPinJsonOperation.OPERATION_ID.equals(id)) {
      // The dialog is hidden for every reply with this id, before parsing.
      hideProgressDialog();
      JSONParser JSONParser = JSONParserResponse.getJSONParser(object);
      if (JSONParser instanceof ChangeGlomoCardPinJsonOperation) {
        final ChangeGlomoCardPinJsonOperation operation = (ChangeGlomoCardPinJsonOperation) JSONParser;
        // The Runnable stores the result in the process. It then adds the card's product id to the
        // current user configuration, saves it, and opens the card carousel when a card is
        // selected.
        if (processResponse(operation,
            new Runnable() {
              @Override
              public void run() {
                Result result = operation.getResult();
                ChangeCardPinProcess currentProcess = getProcess();
                if (currentProcess != null) {
                  currentProcess.setOperationResult(result);
                }
                ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();
                if (currentConfigurationUser != null) {

                  // The selected CardWallet is used through its Product type to obtain the product
                  // id.
                  Product currentCard = selectedCard;
                  if (currentCard != null) {
                    currentConfigurationUser.addCardsHaveBeenShownChangePin(currentCard.getProductId());
                    toolbox.getConfigurationUserManager().save();
                  }
                }
                if (selectedCard != null) {
                  navigator.startCarouselCards(true);
                }
              }
            },
            null)) {

          // Login and assign modes share the new-card success message and differ only in trace
          // name. Change mode has its own message.
          String successMessage;
          if (fromLoginActivity) {
            ToolsTracing.notifyTrace(toolbox,
                "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForActivationSticker");
            successMessage = getString(R.string.card_change_pin_new_card_success_message);
          } else if (assignPin) {
            ToolsTracing.notifyTrace(toolbox,
                "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperationForAssignPinSticker");
            successMessage = getString(R.string.card_change_pin_new_card_success_message);
          } else {
            ToolsTracing.notifyTrace(toolbox,
                "GOOANALYTICS_TRACE_CHANGEPINSCREEN_ChangePinOperation");
            successMessage = getString(R.string.card_change_pin_success_message);
          }
          showToastMessage(successMessage);
        }
      }
    } else if (id.equals("kNotificationYesPopupYesOrNot")) {

      // Deja de escuchar las respuestas del dialog
      toolbox.getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
      toolbox.getNotificationCenter().unregisterListener("kNotificationNoPopupYesOrNot", this);

      navigator.startCarouselCards(true);

    } else if (id.equals("kNotificationNoPopupYesOrNot")) {
      // Deja de escuchar las respuestas del dialog
      toolbox.getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
      toolbox.getNotificationCenter().unregisterListener("kNotificationNoPopupYesOrNot", this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The screen view trace is sent only in login mode.
    if (fromLoginActivity) {
      ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_TRACE_CHANGEPINSCREEN_DefinePinForActivationSticker));
    }
  }

  @Override
  public void onHeaderBarCloseButtonClick() {
    // In login mode, closing asks for confirmation first. Other modes close through the base
    // behaviour.
    if (fromLoginActivity) {
      showExitConfirmationDialog();
    } else {
      super.onHeaderBarCloseButtonClick();
    }
  }

  @Override
  public void onBeginEdition(PinComponent component) {
  }

  @Override
  public void onPinFullValue(PinComponent component) {
    // When the first PIN entry is full, input moves to the first field of the validation
    // component.
    validatePinComponent.setCursorOnFirstComponent();
  }

  @Override
  public void onStateValueChangeToEmpty(PinComponent component) {
  }

  @Override
  public void setup() {
    super.setup();

    // The card is reread from the session each time setup runs.
    selectedCard = toolbox.getSession().getSelectedCard();

    if (selectedCard != null) {
      setProcess(ChangeCardPinProcess.newInstance(this));
    }
  }

  @Override
  public void onShowPinClick() {
    // The first PIN's visibility follows the show state of the validation component.
    pin1Component.showPINData(validatePinComponent.getIsShowPinComponent());
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // In login mode the back key opens the exit dialog and returns true, so the default back
    // handling does not run.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (fromLoginActivity) {
        showExitConfirmationDialog();
        return true;
      } else {
        return super.onKeyUp(keyCode, event);
      }
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public void onValidPinEntered() {
    // No es necesario implementar este metodo para esta activity
  }

  @Override
  public void onInvalidPinEntered() {
    // No es necesario implementar este metodo para esta activity
  }

  @Override
  public void onInvalidateValidPin() {
    // No es necesario implementar este metodo para esta activity
  }
}
