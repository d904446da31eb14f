package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static com.rensatec.wallet.flows.MobilePaymentApp.contactless;
import static com.rensatec.wallet.flows.MobilePaymentApp.contactlessText;
import static com.rensatec.wallet.flows.MobilePaymentApp.terminal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.rensatec.bbvawalletco.R;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.valkyria.sdk.services.AndroidHceService;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.activities.alerts.MobilePaymentActivateVeilingActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.payment.PaymentResultActivity;
import com.rensatec.wallet.ui.activities.payment.PaymentResultWithAmountActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.backend.Json;

/**
 * J21-J23: mobile payment from the program's start: activation (with the step-up the payment
 * platform asks) and deactivation, the contactless state of each card and the favourite card,
 * a contactless payment from the terminal stand-in and its result screens. The payment platform
 * runs behind the key-management signature check (MobilePaymentApp).
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentTest {

    MobilePaymentApp phone;

    @Before
    public void setUp() throws Exception {
        phone = new MobilePaymentApp();
    }

    @After
    public void leave() throws Exception {
        phone.leave();
    }

    /** The device the platform's server registered with this push token. */
    private Map<String, Object> device(String pushToken) {
        for (Object device : Json.obj(phone.server.state().area("tohu").get("devices")).values()) {
            if (pushToken.equals(Json.str(device, "pushToken"))) {
                return Json.obj(device);
            }
        }
        throw new AssertionError(pushToken);
    }

    private String cardStatus(String cardId) {
        for (Object customer : phone.server.state().customers()) {
            for (Object card : Json.list(Json.at(customer, "cards"))) {
                if (LoggedInApp.USER.equals(Json.str(customer, "user")) && cardId.equals(Json.str(card, "cardId"))) {
                    return Json.str(card, "status", "id");
                }
            }
        }
        throw new AssertionError(cardId);
    }

    @Test
    public void activationWithTheSmsKeyAndDeactivation() throws Exception {
        WizardActivateMobilePaymentActivity wizard = phone.toWizard();
        assertTrue(shownTexts(wizard).contains("Activa el pago móvil para pagar con tu teléfono. Tu sticker dejará de funcionar."));

        // Here the payment platform stops at the key-management signature check: ACTIVAR waits, the platform's server hears nothing
        String platform = String.valueOf(phone.server.state().area("tohu"));
        wizard.findViewById(R.id.wizardActivateMobilePaymentConnectButton).performClick();
        assertSame(wizard, phone.launcher.follow());
        assertTrue(wizard.progressDialog.isShowing());
        assertEquals(platform, String.valueOf(phone.server.state().area("tohu")));
        wizard.progressDialog.cancel();

        // Behind the check
        phone.platformBehindSignature();
        CardsActivity cards = phone.activate(wizard);

        // The device registered for the customer; its active cards that are on have a token; the sticker stopped working
        Map<String, Object> device = device(wizard.registrationKey);
        assertEquals(LoggedInApp.USER, device.get("user"));
        assertEquals(List.of("C100", "C200", "C300"), Json.obj(device.get("tokens")).values().stream()
                .map(token -> Json.obj(token).get("cardId")).sorted().toList());
        assertEquals("CANCELED", cardStatus("C300"));
        assertTrue(WalletApplication.getInstance().getSession().isMobilePaymentActivated());

        // Deactivation from the menu
        cards.findViewById(R.id.tabMobilePayment).performClick();
        Activity shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof WizardActivateMobilePaymentActivity);
        shown.findViewById(R.id.unSubscribeMobilePaymentContainer).performClick();
        shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof YesOrNotInformationActivity);
        assertTrue(shownTexts(shown).contains("¿Quieres desactivar el pago móvil en este dispositivo?"));
        shown.findViewById(R.id.yesButton).performClick();
        shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof MobilePaymentActivateVeilingActivity);
        assertTrue(shownTexts(shown).contains("El pago móvil quedó desactivado"));
        assertFalse(WalletApplication.getInstance().getSession().isMobilePaymentActivated());
        assertFalse(TohuPlatform.isRegistered());

        // The phone no longer pays: at a terminal it says so, and offers to activate again
        phone.launcher.tap(AndroidHceService.class, terminal("000000012500", "E00808"));
        shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof PaymentResultActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("El pago móvil está desactivado.", "Ir a configuración")));
        shown.findViewById(R.id.acceptButton).performClick();
        assertTrue(phone.launcher.follow() instanceof WizardActivateMobilePaymentActivity);
    }

    @Test
    public void activationWithTheSoftTokenStepUp() throws Exception {
        // The customer activates the soft token in the first-login wizard, with the code the bank sends by SMS
        LoggedInApp.enter(phone.launcher, LoggedInApp.toLogin(phone.launcher), LoggedInApp.CEDULA_CIUDADANIA,
                LoggedInApp.USER, LoggedInApp.PASSWORD);
        CardCreation.tap(phone.launcher, R.id.continueButton);
        CardCreation.tap(phone.launcher, R.id.continueButton);
        CardCreation.receiveLastSms(phone.launcher, phone.server);
        phone.launcher.follow();
        Activity shown = CardCreation.tap(phone.launcher, R.id.acceptButton);
        assertTrue("on " + shown, shown instanceof WizardActivateMobilePaymentActivity);

        // ACTIVAR: the platform asks for the step-up, which the app answers with an OTP of its token, with no screen
        phone.platformBehindSignature();
        int sms = phone.server.state().sentSms().size();
        shown.findViewById(R.id.wizardActivateMobilePaymentConnectButton).performClick();
        assertTrue("on " + phone.launcher.follow(), phone.launcher.current instanceof CardsActivity);
        assertEquals(sms, phone.server.state().sentSms().size());
        assertEquals(LoggedInApp.USER, device(((WizardActivateMobilePaymentActivity) shown).registrationKey).get("user"));
        // The other tests of the JVM's server meet the customer without a token
        CardCreation.customer(phone.server, LoggedInApp.USER).remove("_softwareToken");
    }

    @Test
    public void favouriteCardDefaultPaymentAppAndNfc() throws Exception {
        CardsActivity cards = phone.activated();
        assertEquals("Elegir para pago móvil", contactlessText(cards, "C200"));
        // The virtual card is off: not eligible
        assertEquals("Pago móvil no disponible", contactlessText(cards, "C400"));

        // Chosen for mobile payment; the system asks to make the app the default payment app, the customer accepts
        contactless(cards, "C200").performClick();
        phone.launcher.follow();
        assertEquals("Pago móvil activado", contactlessText(cards, "C200"));
        assertTrue(phone.manager().isFavouriteCard("C200052027"));
        assertTrue(phone.manager().isDefaultServiceHCETohu());

        // NFC off: every card says so, and a tap opens the NFC settings
        phone.launcher.nfc(false);
        assertEquals("NFC desactivado", contactlessText(cards, "C200"));
        assertEquals("NFC desactivado", contactlessText(cards, "C400"));
        contactless(cards, "C200").performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(phone.app).getNextStartedActivity().getAction());
        phone.launcher.nfc(true);
        assertEquals("Pago móvil activado", contactlessText(cards, "C200"));
    }

    @Test
    public void contactlessPaymentAndItsResults() throws Exception {
        CardsActivity cards = phone.activated();
        contactless(cards, "C200").performClick();
        phone.launcher.follow();

        // Under the terminal's CVM limit: paid, the screen shows the card that paid
        assertEquals(0x9000, phone.launcher.tap(AndroidHceService.class, terminal("000000012500", "E00808")).statusWord);
        Activity shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof PaymentResultWithAmountActivity);
        assertTrue(shownTexts(shown).toString(), shownTexts(shown).contains("Tarjeta de Crédito"));

        // Above it: the cardholder enters the PIN at the terminal
        phone.launcher.tap(AndroidHceService.class, terminal("000000900000", "E04008"));
        assertTrue(shownTexts(phone.launcher.follow()).contains("Escribe la clave de tu tarjeta en la terminal."));

        // Offline the card's single-use keys run out: no payment left
        shadowOf(phone.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            phone.launcher.tap(AndroidHceService.class, terminal("000000012500", "E00808"));
        }
        phone.launcher.follow();
        phone.launcher.tap(AndroidHceService.class, terminal("000000012500", "E00808"));
        shown = phone.launcher.follow();
        assertTrue("on " + shown, shown instanceof PaymentResultActivity);
        assertTrue(shownTexts(shown).contains("No tienes pagos disponibles sin conexión."));
    }
}
