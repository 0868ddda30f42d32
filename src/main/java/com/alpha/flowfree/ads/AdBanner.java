package com.alpha.flowfree.ads;

import androidx.appcompat.app.AppCompatActivity;

import com.alpha.flowfree.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Carga de anuncios "banner" con reintentos.
 *
 */
public class AdBanner {

    /**
     * Retardo por defecto (en milisegundos) antes de reintentar la carga.
     */
    public static int defaultDelay = 5000;

    /**
     * Carga un anuncio "banner" en la vista indicada. Si la carga falla con el código de error
     * {@code 0} se reintenta tras el retardo por defecto.
     *
     * @param activity    Actividad principal.
     * @param bannerId    Identificador de la vista del anuncio. Se supone que es un objeto
     *                    {@link AdView}.
     * @param idTestDevice Identificador del dispositivo de pruebas (o {@code 0}).
     * @return El objeto {@link AdView} asociado al anuncio o {@code null} si no se encuentra la
     * vista.
     */
    public static AdView loadBanner(AppCompatActivity activity,
                                         int bannerId,
                                         int idTestDevice) {
        // The delay is read from defaultDelay at each call, so changing that field affects only
        // banners loaded afterwards.
        return loadBannerWithDelay(activity, bannerId, idTestDevice, defaultDelay);
    }

    /**
     * Carga un anuncio "banner" en la vista indicada. Si la carga falla con el código de error
     * {@code 0} se reintenta tras un retardo determinado.
     *
     * @param activity    Actividad principal.
     * @param bannerId    Identificador de la vista del anuncio. Se supone que es un objeto
     *                    {@link AdView}.
     * @param idTestDevice Identificador del dispositivo de pruebas (o {@code 0}).
     * @param delay        Retardo antes de reintentar la carga.
     * @return El objeto {@link AdView} asociado al anuncio o {@code null} si no se encuentra la
     * vista.
     */
    public static AdView loadBannerWithDelay(AppCompatActivity activity,
                                                  int bannerId,
                                                  int idTestDevice,
                                                  int delay) {
        // A layout without a view of this id gets no banner and a null result, so callers must
        // accept null.
        AdView adView = activity.findViewById(bannerId);
        if (adView == null) {
            return null;
        }
        ArrayList<String> devices = new ArrayList<>();
        // idTestDevice is a string resource id; 0 or a negative value adds no extra device, so no
        // resource lookup happens for it.
        if (idTestDevice > 0) {
            devices.add(activity.getString(idTestDevice));
        }
        // This device is always appended, so the list is never empty when it reaches the request.
        devices.add(activity.getString(R.string.test_device1));
        loadAdWithDelay(adView, devices, delay);
        return adView;
    }

    /**
     * Asocia el oyente de reintentos y carga un anuncio en una vista.
     *
     * @param adContainer Vista del anuncio.
     * @param devices     Dispositivos de pruebas.
     * @param delay        Retardo antes de reintentar la carga.
     */
    private static void loadAdWithDelay(final AdView adContainer,
                                         final ArrayList<String> devices,
                                         final int delay) {
        // The listener is attached before the first request so that a failure of that first load
        // is also retried.
        setRetryListener(adContainer, devices, delay);
        requestAd(adContainer, devices);
    }

    /**
     * Carga un anuncio asociado a una vista.
     *
     * @param adContainer Vista del anuncio.
     * @param devices     Dispositivos de pruebas.
     */
    private static void requestAd(final AdView adContainer, final ArrayList<String> devices) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null list builds a request with no test devices.
        if (devices != null) {
            for (String device : devices) {
                builder.addTestDevice(device);
            }
        }
        AdRequest adRequest = builder.build();
        adContainer.loadAd(adRequest);
    }

    /**
     * Asocia un oyente a una vista. Si la carga falla con el código de error {@code 0} el oyente
     * reintenta la carga con un retardo.
     *
     * @param adContainer Vista del anuncio.
     * @param devices     Dispositivos de pruebas.
     * @param delay        Retardo antes de reintentar la carga.
     */
    private static void setRetryListener(final AdView adContainer,
                                          final ArrayList<String> devices,
                                          final int delay) {
        AdListener listener = new AdListener() {

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only code 0 is retried, with no limit: each retry that fails with 0 posts
                // another one, spaced by delay milliseconds. Any other code leaves the banner
                // empty.
                if (errorCode == 0) {
                    adContainer.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The retry reuses the same device list, and the listener stays
                            // attached to the view.
                            requestAd(adContainer, devices);
                        }
                    }, delay);
                }
            }
        };
        adContainer.setAdListener(listener);
    }
}
