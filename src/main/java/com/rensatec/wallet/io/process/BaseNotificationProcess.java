/*
 * Abstract process base that only forwards its optional parent to BaseProcess and adds no
 * behaviour.
 */
package com.rensatec.wallet.io.process;

abstract public class BaseNotificationProcess extends BaseProcess {

    public BaseNotificationProcess() {
        super();
    }

    public BaseNotificationProcess(BaseProcess parent) {
        super(parent);
    }
}
