/*
 * Robolectric test of operations sent through the app. Without a login, a points-balance request
 * comes back SESSION_EXPIRED and the session has no tsec. After a login grants a ticket, the
 * session keeps a tsec and a user-data request returns the customer's name.
 */
package com.rensatec.wallet.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rensatec.enpp.model.Result.ResultCode;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePointsBalanceJsonOperation;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;
import com.rensatec.enpp.operations_glomo.security.RetrieveUserDataJsonOperation;
import com.rensatec.wallet.AppTest;
import com.rensatec.wallet.Session;

import org.junit.Test;

public class UpdaterTest extends AppTest {

    @Test
    public void theListenerGetsTheResultAndTheSessionKeepsItsTsec() {
        Session session = app.getSession();
        // A new app has no tsec before any login.
        assertNull(session.getTSec());
        // Without a tsec, the request is answered SESSION_EXPIRED.
        assertEquals(ResultCode.SESSION_EXPIRED, code(sendThroughApp(new RetrievePointsBalanceJsonOperation(app.getToolBox()))));

        GrantingTicketJsonOperation login = sendThroughApp(new GrantingTicketJsonOperation(app.getToolBox(), USER, PASSWORD, DOCUMENT));
        assertEquals(ResultCode.OK, code(login));
        // The login's response left a tsec in the session.
        assertNotNull(session.getTSec());
        RetrieveUserDataJsonOperation user = sendThroughApp(new RetrieveUserDataJsonOperation(app.getToolBox(), USER));
        assertEquals(ResultCode.OK, code(user));
        // The user-data request succeeds with the kept tsec and returns the customer's first name.
        assertEquals("Laura", user.getCustomerInformation().getName());
    }
}
