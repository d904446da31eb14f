package injection.listener.click.method.handler;

import android.view.View;

import com.cybenor.blocks.logging.LoggingSupport;

import java.lang.reflect.Method;

/**
 * Click listener that calls an annotated method of its origin, with the clicked view when the method takes one.
 */
public class MethodClickListener implements View.OnClickListener {

	private final Method method;
	private final Object origin;
	private final Object view;
	private final LoggingSupport logger;

	public MethodClickListener(Method method, Object origin, Object view, LoggingSupport logger) {
		this.method = method;
		this.origin = origin;
		this.view = view;
		this.logger = logger;
	}

	@Override
	public void onClick(View clicked) {
		try {
			method.setAccessible(true);
			if (method.getParameterTypes().length == 1) {
				method.invoke(origin, view);
			} else {
				method.invoke(origin);
			}
		} catch (Exception e) {
			if (logger != null)
				logger.logThrowable("MethodClickListener", e);
		}
	}
}
