/*
 * Robolectric tests of MainActivity: the drawer's entries, the per-size level pages with next and
 * previous, the drawn and tappable level tiles, sound loading across the lifecycle, and the
 * options menu. Each test gets a fully set up activity from the field below. The h1000dp qualifier
 * gives a 1000dp tall screen. The geometry helpers rebuild the tile grid from the levels view's
 * width and the tile margin dimension; tap and pixel checks use it to aim at exact tiles. The
 * drawer helper opens the drawer without animation and reads its rows by name.
 */
package com.alpha.flowfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alpha.flowfree.activities.GameActivity;
import com.alpha.flowfree.activities.MainActivity;
import com.alpha.flowfree.game.ColorPalette;
import com.alpha.flowfree.game.GameFileStore;
import com.alpha.flowfree.game.SoundEffects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the drawer, the level pages and the options menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {

    /**
     * A field initializer, so JUnit's fresh instance per test gives each test its own created,
     * started and resumed activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DrawerRows openDrawer() {
        ((DrawerLayout) activity.findViewById(R.id.material_drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        // Only rows attached as children of the list at this moment are collected.
        return new DrawerRows(activity.findViewById(R.id.material_drawer_recycler_view));
    }

    /** The drawer's rows and the names they show. */
    private static final class DrawerRows {
        /**
         * Parallel lists: the name at index i belongs to the row at index i.
         */
        final List<View> rows = new ArrayList<>();
        final List<String> names = new ArrayList<>();

        DrawerRows(ViewGroup list) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.material_drawer_name);
                // Rows without a name view are left out of both lists.
                if (name != null) {
                    rows.add(list.getChildAt(i));
                    names.add(name.getText().toString());
                }
            }
        }

        void choose(String name) {
            // An unknown name gives index -1, and get(-1) throws, failing the test.
            rows.get(names.indexOf(name)).performClick();
            idle();
        }
    }

    private String pageTitle() {
        return ((TextView) activity.findViewById(R.id.nivel_size)).getText().toString();
    }

    private View levels() {
        return activity.findViewById(R.id.niveles_view);
    }

    private int margin() {
        return activity.getResources().getDimensionPixelSize(R.dimen.nivel_margen);
    }

    /** A tile and the margin after it, as LevelsView measures them for 5 columns. */
    private int step() {
        // Example: width 1000 and margin 20 give (1000 - 20) / 5 = 196, so column c's tile starts
        // at 20 + 196c.
        return (levels().getWidth() - margin()) / 5;
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    @Test
    public void startShowsTheToolbarTheDrawerAndThe5x5Page() {
        assertEquals("ColorLink", toolbar().getTitle().toString());
        assertEquals(Arrays.asList("Board 5x5", "Board 6x6", "Board 7x7", "Board 8x8", "Board 9x9",
                "Board 10x10", "More Apps", "Share App", "Rate App", "Privacy Policy"), openDrawer().names);
        assertEquals("Board 5x5", pageTitle());
        // 100 levels in rows of 5 make 20 rows, one leading margin plus 20 tile-and-margin steps.
        assertEquals("20 rows of 5 tiles", margin() + step() * 20, levels().getHeight());
    }

    @Test
    public void soundsAreLoadedWhileAnActivityIsStartedAndFreedWhenNoneIs() throws Exception {
        Field shared = SoundEffects.class.getDeclaredField("manager");
        shared.setAccessible(true);
        // Clearing the shared static manager makes the test start with no sounds loaded, so
        // starting the activity has to load them.
        shared.set(null, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A successful play returns a stream id above zero, and a failed one returns 0.
        assertTrue(SoundEffects.soundClick.play() > 0);
        // Pausing and stopping the only started activity frees the sounds; starting and resuming
        // it again reloads them.
        main.pause().stop();
        assertEquals(0, SoundEffects.soundClick.play());
        main.start().resume();
        assertTrue(SoundEffects.soundClick.play() > 0);
    }

    @Test
    public void drawerEntriesAndNextPrevShowEachSizePage() {
        openDrawer().choose("Board 8x8");
        assertEquals("Board 8x8", pageTitle());
        // The page title is coloured by size: 8x8 uses palette colour 3, just as a solved 5x5 tile
        // uses colour 0.
        assertEquals(ColorPalette.getColor(activity.getResources(), 3),
                ((TextView) activity.findViewById(R.id.nivel_size)).getCurrentTextColor());
        activity.findViewById(R.id.next).performClick();
        idle();
        // Two steps from 8x8 reach 10x10, the last page, where next is hidden.
        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Board 10x10", pageTitle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        // Five steps back from 10x10 reach 5x5, the first page, where previous is hidden.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.prev).performClick();
            idle();
        }
        assertEquals("Board 5x5", pageTitle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void solvedLevelsShowFilledTiles() {
        // Level 3 is marked after setup; the bitmap below is drawn afterwards, so it shows the
        // stored state.
        GameFileStore.markLevelSolved(activity, R.raw.tableros_5x5x5_100, 3);
        View levels = levels();
        Bitmap page = Bitmap.createBitmap(levels.getWidth(), levels.getHeight(), Bitmap.Config.ARGB_8888);
        levels.draw(new Canvas(page));
        int margin = margin();
        int step = step();
        int colour = ColorPalette.getColor(activity.getResources(), 0);
        // A point inside a tile, left of its number: tile 3 is solved, tile 4 is not.
        assertEquals(colour, page.getPixel(margin + 2 * step + step / 6, margin + step / 2));
        assertEquals(0, page.getPixel(margin + 3 * step + step / 6, margin + step / 2));
    }

    @Test
    public void aTapOnATileStartsThatLevel() {
        View levels = levels();
        int margin = margin();
        int step = step();
        // Left of the first column is no tile; tile 8 is in row 2, column 3.
        tap(levels, margin / 2f, margin + step / 2f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tile 8 has 0-based index 7, so column index 2 and row index 1: centre x = margin + 2.5
        // steps, y = margin + 1.5 steps.
        tap(levels, margin + 2.5f * step, margin + 1.5f * step);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        // Building GameActivity from the captured intent shows that the intent carries level 8.
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        assertEquals("5x5 - Level 8", screen.getSupportActionBar().getTitle().toString());
        assertTrue((screen.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The wait lets any delayed tap handling run before the caller checks for a started
        // activity.
        Play.wait(400);
    }

    @Test
    public void optionsMenuSharesShowsThePrivacyPageAndTogglesSound() throws Exception {
        // Share starts a system chooser, and the text is read from the share intent wrapped inside
        // it.
        shadowOf(activity).clickMenuItem(R.id.compartir);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.market_web), share.getStringExtra(Intent.EXTRA_TEXT));

        // This menu item opens a dialog whose WebView loads the bundled privacy page.
        shadowOf(activity).clickMenuItem(R.id.mas_juegos);
        idle();
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/privacy_ColorLink.html", shadowOf(page).getLastLoadedUrl());

        // Toggling turns sound off at once by pausing the pool, and stores the choice, so a newly
        // created MainActivity shows it too.
        shadowOf(activity).clickMenuItem(R.id.sonido);
        assertEquals("Sound off", toolbar().getMenu().findItem(R.id.sonido).getTitle().toString());
        assertEquals("a paused pool plays nothing", 0, SoundEffects.soundClick.play());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = again.findViewById(R.id.toolbar);
        assertEquals("Sound off", toolbar.getMenu().findItem(R.id.sonido).getTitle().toString());
        assertFalse(GameFileStore.isSoundEnabled(again));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the first matching view in child order, or null if none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drawerActionsReachTheStoreShareAndPrivacyPage() {
        openDrawer().choose("Share App");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download ColorLink Game"));
        // Rate opens the store page through a market URI.
        openDrawer().choose("Rate App");
        assertEquals("market://details?id=com.alpha.flowfree",
                shadowOf(activity).getNextStartedActivity().getDataString());
        openDrawer().choose("Privacy Policy");
        // The privacy entry puts a WebView as the first child of the frame container.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_ColorLink.html", shadowOf(page).getLastLoadedUrl());

        // With activity checking on, an intent that nothing can handle is not started, so More
        // Apps finds no market app and shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openDrawer().choose("More Apps");
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
