package com.rensatec.proguarded.android.keymng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps one DelegatingLogger per name, all sharing one queue of pending events.
 */
public final class LoggerRegistry implements LogSinkFactory{
	
	public Map<String, DelegatingLogger> loggers;
    public LinkedBlockingQueue<PendingLogEvent> eventQueue;
    public boolean initialized;
    
    
    public LoggerRegistry() {
    	initialized=false;
        
    	// HashMap de Loggers indexado por nombre
        loggers = new HashMap<String, DelegatingLogger>();
        
        // Queue de eventos pendientes de forwardear
        eventQueue = new LinkedBlockingQueue<PendingLogEvent>();
    }


	/** Ojo con concurrencia con la cola de eventos
     * @see LogSinkFactory#getLogger(String)
     */
    @Override
    public synchronized Logger2 getLogger(String name) {
        // Synchronized so concurrent callers asking for the same name get the same instance.
        DelegatingLogger logger = loggers.get(name);
        
        if(logger == null) {
            // Loggers created after markInitialized get nopIfAbsent true, so they drop messages
            // instead of queuing them while no delegate is set.
            logger = new DelegatingLogger(name, eventQueue, initialized);
            loggers.put(name, logger);
        }
        return logger;
    }

    /**
     * Retorna todos los loggers creados
     * @return una lista con 0 o más loggers.
     */
    public synchronized List<DelegatingLogger> getLoggers() {
        // Returns a copy, so callers may modify it without affecting the registry.
        return new ArrayList<DelegatingLogger>(loggers.values());
    }

    public LinkedBlockingQueue<PendingLogEvent> getEventQueue() {
        return eventQueue;
    }

    
    public void markInitialized() {
    	this.initialized=true;
    }
    
    /**
     * Does not reset initialized; loggers created afterwards still drop messages when no delegate
     * is set.
     */
    public void reset() {
        loggers.clear();
        eventQueue.clear();
    }
}
