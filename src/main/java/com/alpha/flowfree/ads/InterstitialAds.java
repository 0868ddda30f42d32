package com.alpha.flowfree.ads;

import android.content.Context;

import com.alpha.flowfree.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Anuncios intersticiales.
 *
 */
public class InterstitialAds {

    /**
     * Recupera el manejador asociado a un anuncio.
     *
     * @param interstitial Anuncio intersticial.
     * @return Manejador o {@code null} si no se encuentra.
     */
    public static InterstitialListener getListener(final InterstitialAd interstitial) {
        AdListener listener = interstitial.getAdListener();
        // This is null when no listener is set or when the set listener was not created by
        // createInterstitial.
        return listener instanceof InterstitialListener ? (InterstitialListener) listener : null;
    }

    /**
     * Crea un anuncio intersticial.
     *
     * @param context      Contexto de la aplicación.
     * @param adId    Identificador del anuncio.
     * @param idTestDevice Identificador del dispositivo de pruebas.
     * @return El anuncio intersticial.
     */
    public static InterstitialAd createInterstitial(Context context,
                                                               int adId,
                                                               int idTestDevice) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(adId));
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device1)).addTestDevice(context.getString(idTestDevice)).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new InterstitialListener(interstitial, adRequest));
        return interstitial;
    }

    /**
     * Escuchador de eventos del anuncio intersticial. Cuando la carga falla con los códigos de
     * error {@code 0} o {@code 3} el escuchador reintenta la carga.
     *
     */
    public static class InterstitialListener extends AdListener {

        /**
         * Anuncio intersticial.
         */
        private InterstitialAd interstitial;

        /**
         * Solicitud de anuncio.
         */
        private AdRequest adRequest;

        /**
         * Objeto ejecutable que se llama en el evento {@code onAdClosed()} del anuncio, después de solicitar
         * un anuncio nuevo.
         */
        private Runnable onClosedAction;

        /**
         * Construye el objeto.
         *
         * @param interstitial Anuncio intersticial.
         * @param adRequest    Solicitud de anuncio.
         */
        private InterstitialListener(final InterstitialAd interstitial, final AdRequest adRequest) {
            super();
            this.interstitial = interstitial;
            this.adRequest = adRequest;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // A new request with the same AdRequest is made on every onAdClosed() event. The stored action
            // then runs each time onAdClosed() fires, until it is replaced.
            interstitial.loadAd(adRequest);
            if (onClosedAction != null) {
                onClosedAction.run();
            }
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Codes 0 and 3 are retried at once with no delay and no limit. Other codes stop the
            // reloading.
            if (errorCode == 0 || errorCode == 3) {
                interstitial.loadAd(adRequest);
            }
        }

        /**
         * Establece el objeto ejecutable que se llama en el evento {@code onAdClosed()} del anuncio.
         *
         * @param onClosedAction Objeto ejecutable a llamar.
         */
        public void setOnClosedAction(final Runnable onClosedAction) {
            // Passing null stops any action from running on later onAdClosed() events.
            this.onClosedAction = onClosedAction;
        }

    }

}
