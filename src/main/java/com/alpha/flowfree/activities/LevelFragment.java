/*
 * Shows one page of board-size selection. The level index passed to newInstance picks a board
 * resource and a label from two parallel arrays, hands the resource to the LevelsView and tints
 * the size caption. The prev and next arrows call back into the host, which must be a MainActivity
 * because getActivity() is cast to it.
 */
package com.alpha.flowfree.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.alpha.flowfree.R;
import com.alpha.flowfree.game.ColorPalette;
import com.alpha.flowfree.views.LevelsView;

public class LevelFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key that newInstance writes and onCreateView reads back.
     */
    public static String levelArg = "level";
    /**
     * Read with the same index as sizeLabels, so both arrays must keep the same length and order.
     */
    public static final int[] boardResources = {R.raw.tableros_5x5x5_100, R.raw.tableros_6x6x6_100, R.raw.tableros_7x7x7_100,
            R.raw.tableros_8x8x8_100, R.raw.tableros_9x9x9_100, R.raw.tableros_10x10x10_100};
    public static final String[] sizeLabels = {"5x5", "6x6", "7x7", "8x8", "9x9", "10x10"};
    private int levelIndex;


    public static LevelFragment newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt(levelArg, level);
        LevelFragment fragment = new LevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.levels, container, false);

        // Defaults to 0 when the key is absent; an index outside 0..5 throws when the arrays are
        // read.
        levelIndex = getArguments().getInt(levelArg, 0);
        LevelsView levelsView = view.findViewById(R.id.niveles_view);
        if (levelsView != null) {
            levelsView.setArchivoTableros(boardResources[levelIndex]);
            levelsView.setActivity((MainActivity) getActivity());
            levelsView.setTag(levelIndex);
        }
        AppCompatTextView sizeView = view.findViewById(R.id.nivel_size);
        if (sizeView != null) {
            sizeView.setTextColor(ColorPalette.getColor(getActivity().getResources(), levelIndex));
            sizeView.setText(getActivity().getString(R.string.board_size).concat(sizeLabels[levelIndex]));
        }
        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.prev).setOnClickListener(this);
        // Next is hidden on the last entry and prev on the first. For index 5 (10x10) only prev
        // shows; for index 0 only next shows.
        view.findViewById(R.id.next).setVisibility(levelIndex < boardResources.length - 1 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.prev).setVisibility(levelIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click not from next counts as prev, since only these two views register this
        // listener.
        if (v.getId() == R.id.next)
            ((MainActivity) getActivity()).selectNextItem();
        else
            ((MainActivity) getActivity()).selectPreviousItem();


    }
}
