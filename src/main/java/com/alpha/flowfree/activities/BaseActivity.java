/*
 * Shared base for the game's activities. It inflates the options menu and handles its share,
 * privacy-policy and sound entries, and keeps the sound pool and the sound entry's icon and title
 * in step with the stored sound setting. It also ties the sound manager and the banner ad to the
 * activity lifecycle: the banner is found and loaded each time setContentView(int) runs, then
 * paused, resumed and destroyed in onPause, onResume and onDestroy. soundItem only exists after
 * onCreateOptionsMenu, so sound updates made earlier reach the pool but not the menu.
 */
package com.alpha.flowfree.activities;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.alpha.flowfree.R;
import com.alpha.flowfree.ads.AdBanner;
import com.alpha.flowfree.game.GameFileStore;
import com.alpha.flowfree.game.PrivacyPolicy;
import com.alpha.flowfree.game.ShareHelper;
import com.alpha.flowfree.game.SoundEffects;
import com.google.android.gms.ads.AdView;

/**
 * Actividad con las acciones básicas (menú de opciones, sonido, anuncios).
 *
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Opción del menú asociada al sonido.
     */
    private MenuItem soundItem;

    /**
     * Vista del anuncio "banner".
     */
    private AdView adView;

    /**
     * Aplica el estado del sonido y actualiza el icono y el título de la opción de sonido.
     */
    private void updateSoundIcon() {
        boolean enabled = GameFileStore.isSoundEnabled(this);
        SoundEffects.getManager(this).getPool().setPaused(!enabled);
        // Null when called from onResume before the menu has been inflated; the pool state is
        // already applied, and onCreateOptionsMenu sets the icon later.
        if (soundItem == null) {
            return;
        }
        if (enabled) {
            soundItem.setIcon(R.drawable.ic_volume_up);
            soundItem.setTitle(R.string.sound_on);
        } else {
            soundItem.setIcon(R.drawable.ic_volume_off);
            soundItem.setTitle(R.string.sound_off);
        }
    }

    /**
     * Alterna entre sonido activado y desactivado.
     */
    private void toggleSound() {
        GameFileStore.setSoundEnabled(this, !GameFileStore.isSoundEnabled(this));
        updateSoundIcon();
        // Played after updateSoundIcon has paused or unpaused the pool with the new setting.
        SoundEffects.soundClick.play();
    }

    /**
     * Comparte la aplicación.
     */
    protected void shareApp() {
        SoundEffects.soundClick.play();
        ShareHelper.share(this, R.string.market_web, R.string.share_chooser_title);
    }

    /**
     * Acción de la opción de menú "más juegos": muestra la política de privacidad.
     */
    protected void showPrivacyPolicy() {
       SoundEffects.soundClick.play();
       PrivacyPolicy.show(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in the
        // foreground.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // findItem returns null if the menu resource has no sonido entry, a case updateSoundIcon
        // tolerates.
        soundItem = menu.findItem(R.id.sonido);
        updateSoundIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView stays null when setContentView(int) was never called or the layout has no banner
        // view, because loadBanner then returns null.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        if (menu != null) {
            SoundEffects.soundClick.play();
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The three handled entries return true to mark the selection consumed; any other item is
        // passed to the superclass.
        switch (item.getItemId()) {

            case R.id.compartir: {
                shareApp();
                return true;
            }
            case R.id.mas_juegos: {
                showPrivacyPolicy();
                return true;
            }
            case R.id.sonido: {
                toggleSound();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        updateSoundIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with release in onStop so acquire and release calls stay balanced across start
        // and stop cycles; subclasses that override either method must call super.
        SoundEffects.getManager(this).acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundEffects.getManager(this).release();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload loads the banner, so the layout must contain an AdView with id
        // banner; the other setContentView overloads leave adView unchanged.
        adView = AdBanner.loadBanner(this, R.id.banner, R.string.test_device_id);
    }

}
