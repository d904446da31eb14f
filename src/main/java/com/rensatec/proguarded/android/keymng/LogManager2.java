package com.rensatec.proguarded.android.keymng;

import json.serialize.DefaultLogSinkFactory;

public final class LogManager2  {

	

    /**
     * Versión de la API.
     */
    public static String VERSION = "1.6.99";

    /**
     * Process-wide singleton; the factory is created once with it and, being final, is never
     * replaced.
     */
    public final static LogManager2 INSTANCE = new LogManager2();
    
    
    public final LogSinkFactory factory = new DefaultLogSinkFactory();

    /**
     * Clase del factory que exigimos que tenga todo
     */
    public static final String FACTORY_CLASS_NAME = DefaultLogSinkFactory.class.getName();

    
    public static LogManager2 getInstance(){
    	return INSTANCE;
    }

    /**
     * The name comes from Class.getName, so it is the binary name expected by Class.forName.
     */
    public static String getFactoryClassName() {
        return FACTORY_CLASS_NAME;
    }
    
    
	/**
	 * @return the factory
	 */
	public LogSinkFactory getFactory() {
		return factory;
	}
	
	
	
	
}
