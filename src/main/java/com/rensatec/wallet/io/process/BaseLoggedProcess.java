/*
 * Abstract process base that adds nothing to BaseProcess beyond passing an optional parent
 * through.
 */
package com.rensatec.wallet.io.process;

public abstract class BaseLoggedProcess extends BaseProcess {

    public BaseLoggedProcess() {
        super();
    }

    public BaseLoggedProcess(BaseProcess parent) {
        super(parent);
    }
}
