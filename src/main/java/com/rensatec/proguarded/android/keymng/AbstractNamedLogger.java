/*
 * Base for serializable Logger2 types whose getName returns the public name field.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.Serializable;

public abstract class AbstractNamedLogger implements Logger2, Serializable {
	
	public String name;

    @Override
    public String getName() {
        return name;
    }
	

}
