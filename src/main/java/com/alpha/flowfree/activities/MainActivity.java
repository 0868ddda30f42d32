/*
 * Main screen: sets up the toolbar and a navigation drawer with one entry per
 * LevelFragment.boardResources item, which shows that board size's LevelFragment in
 * frame_container. A divider and four action entries follow; they open store pages, share a
 * download link or show the privacy policy fragment. onCreate gives each level entry its array
 * index and each action a fixed id from 14 to 17, and onItemClick dispatches on those ids.
 * startGame launches GameActivity with a board resource and level, and selectNextItem and
 * selectPreviousItem step the selection among the level entries.
 */
package com.alpha.flowfree.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alpha.flowfree.R;
import com.alpha.flowfree.game.SoundEffects;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

/**
 * Actividad principal.
 *
 */
public class MainActivity extends BaseActivity implements Drawer.OnDrawerItemClickListener {

    /**
     * Built in onCreate; onBackPressed checks for null, while selectNextItem and
     * selectPreviousItem assume onCreate has already run.
     */
    private Drawer drawer = null;
    /**
     * Abre la página de la aplicación en la tienda de aplicaciones.
     */

    private void openMarket() {
        // When no installed app handles the market: URI, the exception is swallowed and the user
        // sees nothing, unlike openDeveloperPage, which shows a toast.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No se muestra mensaje de aviso.
        }
    }
    /**
     * Comparte la aplicación usando el selector de compartición del sistema.
     */

    private void shareDownloadLink() {
        String url = "https://play.google.com/store/apps/details?id=com.alpha.flowfree";
        String text = "Download ColorLink Game";
        // The shared text is the caption, a blank line, the store URL and a trailing blank line.
        text = text.concat("\n\n" + url + "\n\n");

        ShareCompat.IntentBuilder
                .from(this)
                .setType("text/plain")
                .setChooserTitle("Share Via")
                .setText(text)
                .startChooser();
    }

    /**
     * Inicia una actividad de juego.
     *
     * @param filename Identificador del recurso con los tableros de juego.
     * @param level    Nivel (índice base 1).
     */

    public void startGame(int filename, int level) {
        SoundEffects.soundClick.play();
        // These extra keys must match the ones GameActivity.onCreate reads; the level is 1-based,
        // and GameActivity ignores both extras when it finds a saved game.
        startActivity(new Intent(this, GameActivity.class).putExtra("com.alpha.flowfree.archivo_raw",
                filename).putExtra("com.alpha.flowfree.nivel", level));
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // A null item does nothing; every path returns false, so the drawer library applies its
        // default handling of an unconsumed click.
        if (drawerItem != null) {
            FragmentTransaction transaction;
            Fragment fragment;
            if (drawerItem instanceof PrimaryDrawerItem) {
                transaction = getSupportFragmentManager().beginTransaction();
                // The identifier is the item's index in boardResources, assigned in onCreate and
                // narrowed from long to int.
                fragment = LevelFragment.newInstance((int) drawerItem.getIdentifier());
            } else if (drawerItem instanceof SecondaryDrawerItem) {
                // Ids 14, 15 and 16 start another app or a chooser and return early without a
                // transaction, so the current fragment stays shown.
                if ( drawerItem.getIdentifier()==14 ){
                    openDeveloperPage();
                    return false;
                }
                else if( drawerItem.getIdentifier()==15 ) {
                    shareDownloadLink();
                    return false;
                }
                else if( drawerItem.getIdentifier()==16 ){
                    openMarket();
                    return false;
                }
                else if( drawerItem.getIdentifier()==17 ) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    fragment = new PrivacyFragment();
                }else {
                    return false;
                }
            } else {
                return false;
            }
            // Reached only for a level entry or id 17, both of which assign transaction and
            // fragment.
            transaction.replace(R.id.frame_container, fragment).commit();
        }
        return false;
    }
    /**
     * Example: with six board resources the level entries sit at positions 1 to 6, so from
     * position 6 the check 6 < 6 fails and the selection stays put.
     */
    public void selectNextItem() {

        // The account header is position 0, so the level entries are positions 1 to
        // boardResources.length; the bounds keep stepping inside them, never reaching the header,
        // the divider or the action entries.
        if(drawer.getCurrentSelectedPosition()<LevelFragment.boardResources.length)
        drawer.setSelectionAtPosition(drawer.getCurrentSelectedPosition()+1);
    }
    public void selectPreviousItem() {
        if(drawer.getCurrentSelectedPosition()>1)
            drawer.setSelectionAtPosition(drawer.getCurrentSelectedPosition()-1);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press for itself; the activity only goes back once the
        // drawer is closed.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_dark_toolbar);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        Toolbar toolbarTop = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTop);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Five slots beyond the level entries hold the divider and the four actions; with six
        // board resources, indices 0 to 5 are levels, 6 the divider and 7 to 10 the actions.
        IDrawerItem[] drawerItems = new IDrawerItem[LevelFragment.boardResources.length + 5];
        for (int i = 0; i < LevelFragment.boardResources.length; i++) {
            // Identifier i is what onItemClick hands to LevelFragment.newInstance; sizeLabels
            // needs at least as many entries as boardResources.
            drawerItems[i] = new PrimaryDrawerItem().withIdentifier(i).withName(
                    getString(R.string.board_size).concat(LevelFragment.sizeLabels[i]));
        }
        drawerItems[LevelFragment.boardResources.length] = new DividerDrawerItem();
        drawerItems[LevelFragment.boardResources.length+1] =
                new SecondaryDrawerItem().withIdentifier(14L).withName("More Apps");
        drawerItems[LevelFragment.boardResources.length+2] =
                new SecondaryDrawerItem().withIdentifier(15L).withName("Share App");
        drawerItems[LevelFragment.boardResources.length+3] =
                new SecondaryDrawerItem().withIdentifier(16L).withName("Rate App");
        drawerItems[LevelFragment.boardResources.length+4] =
                new SecondaryDrawerItem().withIdentifier(17L).withName("Privacy Policy");
        // A single profile with its selection list turned off, so the header only shows the app
        // name and icon.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withSelectionListEnabled(false)
                .withHeaderBackground(R.drawable.bg)
                .addProfiles(new IProfile[] {
                        new ProfileDrawerItem().withName(getString(R.string.app_name))
                                .withIcon(getResources().getDrawable(R.mipmap.ic_launcher)),
                })
                .build();
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbarTop)
                .withAccountHeader(headerResult)
                .addDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(this)
                .build();
        // Selects the entry with identifier 0, the first board size.
        drawer.setSelection(0L);


    }
    /**
     * Called for drawer id 14; opens a store search by publisher and shows a toast if no app can
     * handle the market: URI.
     */
    void openDeveloperPage() {
        Uri uri = Uri.parse("market://search?q=pub:ExampleStudio");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
