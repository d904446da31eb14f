/*
 * Wraps one server call that activates a soft token for a device. A caller creates the process
 * with newInstance, which registers it through start, then sets deviceId, checks validate and
 * calls invokeActivateTokenJsonOperation. The call goes through the inherited invokeOperation, so
 * the base class applies its login check and routing to the updater.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.security.softoken.ActivateTokenJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

public class ActivateSofttokenProcess extends BaseNotificationProcess {

    public enum ValidationResult {
        OK,
        MISSING_DEVICEID
    }

    public static ActivateSofttokenProcess newInstance(Activity activity) {
        ActivateSofttokenProcess process = new ActivateSofttokenProcess();
        process.start(activity);
        return process;
    }

    public String deviceId;

    /**
     * Returns null when start found no toolbox, or when the base invokeOperation does not send the
     * call, for example when a login-required operation meets a session that is not logged.
     */
    public XmlHttpClient.OperationInformation invokeActivateTokenJsonOperation() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            BaseJsonOperation operation = new ActivateTokenJsonOperation(toolBox, deviceId);
            operationInformation = invokeOperation(operation);
        }

        return operationInformation;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Null and empty device ids both count as missing, since TextUtils.isEmpty treats them alike.
     */
    public ValidationResult validate() {
        if (TextUtils.isEmpty(deviceId)) {
            return ValidationResult.MISSING_DEVICEID;
        }

        return ValidationResult.OK;
    }
}
