/*
 * Forwards logging calls to a delegate Logger2 that can be set after the logger has been handed
 * out. Until a delegate exists, calls go to the no-op logger when nopIfAbsent is set. Otherwise
 * they go to one lazily built EventQueueLogSink that shares the pending event queue. Loggers
 * compare and hash by name alone.
 */
package com.rensatec.proguarded.android.keymng;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public final class DelegatingLogger implements Logger2 {
	
	public final String name;
    public Queue<PendingLogEvent> pendingEvents;
    public final boolean nopIfAbsent;

    
    /**
     * Volatile, so a delegate set on one thread is seen by logging threads without locking.
     */
    public volatile Logger2 delegate;
    
    public EventQueueLogSink fallbackLogger;
    
    /**
     * Null means not yet checked. Once set, the result stays cached and setDelegate does not reset
     * it, so it reflects the delegate present at the first logEvent call.
     */
    public Boolean logMethodAvailable;
    public Method logMethod;


    public DelegatingLogger(String name, Queue<PendingLogEvent> events, boolean nopIfAbsent) {
        this.name = name;
        this.pendingEvents = events;
        this.nopIfAbsent = nopIfAbsent;
    }

    @Override
    public String getName() {
        return name;
    }
    
    /**
     * Establishes the underlying delegate {@link Logger2}.
     * @param delegate the actual Logger2.
     */
    public void setDelegate(Logger2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Calls the delegate's public log(LogEvent) method by reflection when it has one. Any failure
     * of the invocation is dropped silently.
     */
    public void logEvent(LogEvent event) {
    	if(checkLogMethod()) {
    		try {
				logMethod.invoke(delegate, event);
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
    	}
    }
    
    @Override
    public void logVerbose(String msg) {
    	Logger2 actualLogger = resolveDelegate();
        actualLogger.logVerbose(msg);
    }

    @Override
    public void logError(String msg, Throwable t) {
    	Logger2 actualLogger = resolveDelegate();
        actualLogger.logError(msg, t);
    }


    @Override
    public void logDebug(String msg) {
    	Logger2 actualLogger = resolveDelegate();
        actualLogger.logDebug(msg);
    }

    @Override
    public void logError(String msg) {
    	Logger2 actualLogger = resolveDelegate();
        actualLogger.logError(msg);
    }

    public boolean isUnset() {
        return delegate == null;
    }

    public boolean isNop() {
        return delegate instanceof NopLogger;
    }

    public Logger2 resolveDelegate() {
        if(delegate != null) {
            return delegate;
        }
        
        if (nopIfAbsent) {
            return NopLogger.INSTANCE;
        }        

        // Created once and reused, so every call made before a delegate is set feeds the same sink
        // and queue.
        if(this.fallbackLogger == null) {
        	this.fallbackLogger =new EventQueueLogSink(this,this.pendingEvents);        
        }
        
        return this.fallbackLogger;
    }
    
    
    public boolean checkLogMethod(){
    	
    	if(this.logMethodAvailable != null)
    		return this.logMethodAvailable;
    	
    	try {
			this.logMethod = this.delegate.getClass().getMethod("log", LogEvent.class); //$NON-NLS-1$
			this.logMethodAvailable = Boolean.TRUE;
		} catch (NoSuchMethodException e) {
			this.logMethodAvailable = Boolean.FALSE;
		}
    	
    	return this.logMethodAvailable;

    	
    }

    /**
     * Only the name is compared, which matches hashCode.
     */
    @Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;

		if(obj==null || getClass() != obj.getClass())
			return false;
		
		DelegatingLogger other = (DelegatingLogger)obj;
		
		// Dos loggers con el mismo nombre son iguales
		if(!this.name.equals(other.name))
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	
}
