/*
 * Tests session handling. Login checks the credentials and returns a ticket, and operations
 * without a valid session get SESSION_EXPIRED. A device must be registered before it can be
 * updated, and soft-token activation needs the code the server sends by SMS. server.state() is
 * read directly to inspect stored devices and sent SMS, and written to force a session to go
 * stale.
 */
package com.rensatec.enpp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rensatec.enpp.model.CustomerInformation;
import com.rensatec.enpp.model.Result.ResultCode;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.enpp.operations_glomo.push.RegisterDeviceJsonOperation;
import com.rensatec.enpp.operations_glomo.push.UpdateDeviceJsonOperation;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;
import com.rensatec.enpp.operations_glomo.security.RetrieveUserDataJsonOperation;
import com.rensatec.enpp.operations_glomo.security.softoken.ActivateTokenJsonOperation;

import org.junit.Test;

import java.util.Map;

import stubs.backend.BackendState;

public class SessionOperationsTest extends BackendTest {

    @Test
    public void loginChecksTheCredentialsAndIssuesTheSession() throws Exception {
        // A wrong password and an empty user both fail. Since failed answers set no TSEC, the
        // client still holds none afterwards.
        GrantingTicketJsonOperation wrong = login(DOCUMENT, USER, "Clave0000");
        assertEquals(ResultCode.ERROR, code(wrong));
        assertEquals("Usuario o contraseña incorrectos.", wrong.getResult().getDescription());
        assertEquals(ResultCode.ERROR, code(login(DOCUMENT, "", PASSWORD)));
        assertFalse(client.defaultHeaders.containsKey("TSEC"));

        // A correct login yields a non-empty ticket, and the user data then matches the shipped
        // customer for USER.
        GrantingTicketJsonOperation right = login(DOCUMENT, USER, PASSWORD);
        assertEquals(ResultCode.OK, code(right));
        assertFalse(right.getTicket().isEmpty());
        CustomerInformation customer = send(new RetrieveUserDataJsonOperation(toolBox, USER)).getCustomerInformation();
        assertEquals("Laura", customer.getName());
        assertEquals("3001234567", customer.getPhone());
        assertEquals("1020304050", customer.getDocument());
    }

    @Test
    public void missingClosedOrStaleSessionGetsTheSessionExpiredAnswer() throws Exception {
        // Nothing has logged in yet, so no TSEC is sent and the server answers SESSION_EXPIRED.
        assertEquals(ResultCode.SESSION_EXPIRED, code(send(new RetrievePointsBalanceJsonOperation(toolBox))));

        login();
        assertEquals(ResultCode.OK, code(send(new RetrievePointsBalanceJsonOperation(toolBox))));
        // A granting-ticket call with every argument null ends the session, as the test name puts
        // it, so the next call is refused.
        send(new GrantingTicketJsonOperation(toolBox, null, null, null));
        assertEquals(ResultCode.SESSION_EXPIRED, code(send(new RetrievePointsBalanceJsonOperation(toolBox))));

        login();
        // A negative timeout makes even the session just issued count as stale, because its age of
        // 0 ms or more already exceeds -1.
        server.state().sessionTimeoutMillis = -1;
        assertEquals(ResultCode.SESSION_EXPIRED, code(send(new RetrievePointsBalanceJsonOperation(toolBox))));
    }

    @Test
    public void deviceIsRegisteredThenUpdated() throws Exception {
        login();
        // Updating device-7 before it is registered is refused.
        UpdateDeviceJsonOperation early = new UpdateDeviceJsonOperation(toolBox, "push-1", "3.4.220413-PRO", "device-7");
        assertEquals(ResultCode.ERROR, code(send(early)));

        assertEquals(ResultCode.OK, code(send(new RegisterDeviceJsonOperation(toolBox, "Pixel 7", "Google", "14", "Google Pixel 7", "device-7"))));
        assertEquals(ResultCode.OK, code(send(new UpdateDeviceJsonOperation(toolBox, "push-1", "3.4.220413-PRO", "device-7"))));
        // The stored device is nested maps: applications are keyed by application id, and each
        // holds a pushNotification map with the token.
        Map<String, Object> device = server.state().devices().get("device-7");
        assertEquals("Pixel 7", device.get("model"));
        Map<?, ?> application = (Map<?, ?>) ((Map<?, ?>) device.get("applications")).get("YOUR_APPLICATION_ID");
        assertEquals("push-1", ((Map<?, ?>) application.get("pushNotification")).get("token"));
    }

    @Test
    public void softTokenActivationAnswersTheSmsChallengeFirst() throws Exception {
        login();
        // The first send only triggers the challenge: the result is ON_OTP_NEEDED_SECURITY, and an
        // SMS ending in six digits goes to the customer's phone.
        ActivateTokenJsonOperation op = send(new ActivateTokenJsonOperation(toolBox, "device-7"));
        assertEquals(ResultCode.ON_OTP_NEEDED_SECURITY, code(op));
        assertNotNull(op.authenticationState);
        BackendState.Sms sms = server.state().sentSms().get(0);
        assertEquals("3001234567", sms.phone);
        assertTrue(sms.text.matches(".+\\s+(\\d{6})\\z"));

        // Picks a code that differs from the one sent, so this send gets OTP_ERROR. The same
        // operation is then sent again with the server's last OTP.
        op.addOtpSMSSecurity("00000000".equals(sms.code) ? "11111111" : "00000000");
        assertEquals(ResultCode.OTP_ERROR, code(send(op)));
        op.addOtpSMSSecurity(server.state().lastOtp());
        assertEquals(ResultCode.OK, code(send(op)));
        // On success the operation carries an authorization code and a serial number starting with
        // ST.
        assertFalse(op.getTokenAuthCode().isEmpty());
        assertTrue(op.getTokenSerialNumber().startsWith("ST"));
    }
}
