package com.rensatec.wallet.ui.activities.commons;

import android.annotation.SuppressLint;

import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.location.LocationUser;

/**
 * Clase a heredar por las actividades que requieran o contengan lógica específica de la obtención de localización. Esta clase
 * proporciona la jerquía de clase para que se pueda definir la lógica en torno a la obtención de localización.
 */
@SuppressLint("Registered")
public class BaseLocationActivity extends BaseSecurityActivity implements WalletApplication.LocationReceiver
{
    /**
     * Lógica a realizar si se produce un error al obtener un valor adecuado de la localización.
     */
    public void errorLocation()
    {

    }

    @Override
    public void locationReceived(LocationUser location)
    {
        // Monitoring stops before the location is handed on, so one received fix ends monitoring.
        stopLocationMonitoring();
        processLocation(location);
    }

    @Override
    public void locationTimeout() {
        // The timeout is posted to the UI thread, so errorLocation overrides can touch views.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                stopLocationMonitoring();
                errorLocation();
            }
        });
    }

    /**
     * Lógica a realizar si se ha obtenido una localización válida.
     * @param location la localización obtenida.
     */
    public void processLocation(LocationUser location)
    {

    }

    /**
     * Lógica a realizar si no hay compatibilidad (soporte) suficiente para obtener la localización.
     * @see WalletApplication#supportsLocationMonitoring()
     */
    public void requestLocationSupport()
    {
        errorLocation();
    }

    /**
     * Inicia la monitorización de localización, comprobando el soporte y realizando las acciones correspondientes según
     * los resultados de esta comprobación.
     * @param forceRequest si es false, además se procesa la última localización conocida, si existe.
     */
    public void startLocationMonitoring(boolean forceRequest)
    {
        // With no application object nothing happens, and no error callback runs either.
        if(application != null)
        {
            if(application.supportsLocationMonitoring())
            {
                // A failed start is reported through errorLocation.
                if(!application.startLocationMonitoring(this))
                {
                    errorLocation();
                }
                else if(!forceRequest)
                {
                    // When the request is not forced, the last known location is processed at
                    // once. Monitoring keeps running, so processLocation can run a second time
                    // when a new fix arrives.
                    LocationUser location = application.retrieveLastKnownLocation();
                    if(location != null)
                    {
                        processLocation(location);
                    }
                }
            }
            else
            {
                requestLocationSupport();
            }
        }

    }

    /**
     * Detiene la monitorización de localización.
     */
    public void stopLocationMonitoring()
    {
        if(application != null)
        {
            application.stopLocationMonitoring(this);
        }

    }
}
