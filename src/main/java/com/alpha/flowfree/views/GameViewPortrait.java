package com.alpha.flowfree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alpha.flowfree.R;

/*
 * GameViewPortrait.java
 *
 * ViewGroup em orientacion PORTRAIT que recoloca el tablero (tableroView) a mitad de camino de los botones inferiores, de
 * forma que quede centrado en la pantalla
 */
public class GameViewPortrait extends ConstraintLayout {

    private View boardView;
    private View buttonsView;
    private View bannerView;
    private boolean initialized = false;

    public GameViewPortrait(Context context) {
        super( context);
        reset();
    }

    public GameViewPortrait(Context context, AttributeSet attrs) {
        super( context, attrs );
        reset();
    }

    public GameViewPortrait(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        reset();
    }

    private void findViews() {
        if (initialized) return;
        initialized = true;
        boardView = findViewById( R.id.tableroView );
        buttonsView = findViewById( R.id.buttons );
        bannerView = findViewById(R.id.banner);
    }

    private void reset() {
        initialized = false;
    }

    /*
     * en el onLayout reubica la vista del tablero para que quede centrada entre el view de los botones (buttonsView) y el
     * de la publicidad (bannerView)
     *
     * calculamos la distancia entre la posicion vertical del buttonsView y la posición vertical del bannerView
     * el centro entre ambas será donde reposicionaremos el tableroView, para ser precisos, tendremos en cuenta el alto del
     * buttonsView y el alto del tablero view para colocar el tableroView exactamente entre ambas posiciones
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children must get their constraint positions first; the board is then moved vertically
        // on top of that layout.
        super.onLayout(changed, l, t, r, b);
        // Views are looked up on the first layout rather than in the constructor, because children
        // inflated from XML are not attached yet when the constructor runs.
        findViews();
        // Example with the banner at top 0: buttons top 1500, board height 900, banner height 200
        // give (1500 - 900 - 200) / 2 = 200.
        int difHeights = (buttonsView.getTop() - boardView.getMeasuredHeight() - bannerView.getHeight()) / 2;
        // Continuing the example, newTop = 200 + 200 = 400, so the board spans 400 to 1300, with
        // 200 px of space on each side.
        int newTop = bannerView.getBottom() + difHeights;
        // Only the vertical position changes; left and right keep the values the constraints gave.
        int newLeft = boardView.getLeft();
        boardView.layout( newLeft, newTop, boardView.getRight(), newTop + boardView.getMeasuredHeight() );
    }
}
