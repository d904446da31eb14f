package com.cybenor.blocks.annotations.interfaces;

import android.os.Bundle;

/**
 * A type that saves and restores its own state for RestoreInjector.
 */
public interface ISaveableInjector {

	void saveState(Bundle bundle);

	void restoreState(Bundle bundle);
}
