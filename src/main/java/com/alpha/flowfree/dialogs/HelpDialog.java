/*
 * Lets the player pick one color to get a hint for. Each instance builds one row per color, with a
 * tinted image and a checkbox. Tapping a row checks its box, clears the others and records the
 * choice, which the caller reads through getSelectedIndex after the OK callback runs. show puts
 * the rows in a list inside a dialog titled with the hint count, and a static counter shared by
 * all instances keeps a second dialog from opening while one is showing.
 */
package com.alpha.flowfree.dialogs;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alpha.flowfree.R;
import com.alpha.flowfree.game.ColorPalette;

public class HelpDialog {
    /**
     * 0 means no help dialog is open. show sets it to 1 and either button brings it back to 0.
     */
    private static int helpShown = 0;

    private AppCompatActivity activity;
    private View[] itemViews;
    private AppCompatCheckBox[] checkBoxes;
    /**
     * Stays -1 until a row is tapped, so OK may run onOk with no color chosen.
     */
    private int selectedIndex;
    private int hintCount;

    @SuppressLint("InflateParams")
    public HelpDialog(AppCompatActivity activity, int numColors, int hintCount) {
        this.activity = activity;
        this.hintCount = hintCount;

        itemViews = new View[numColors];
        checkBoxes = new AppCompatCheckBox[numColors];
        selectedIndex = -1;
        for (int i = 0; i < numColors; i++) {
            itemViews[i] = activity.getLayoutInflater().inflate(R.layout.item_help, null);
            AppCompatImageView image = itemViews[i].findViewById(R.id.imagen);
            image.setColorFilter(ColorPalette.getColor(activity.getResources(), i));
            checkBoxes[i] = itemViews[i].findViewById(R.id.checkbox);
            checkBoxes[i].setTag(i);
            itemViews[i].setTag(i);
            // The row's tag matches the checkbox's tag for the same color. The Integer tags are
            // compared by value, so every box except the tapped row's is unchecked, leaving at
            // most one checked.
            itemViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (AppCompatCheckBox cb : checkBoxes) {
                        if (!cb.getTag().equals(v.getTag())) {
                            cb.setChecked(false);
                        }
                    }
                    selectedIndex = (int) v.getTag();
                    checkBoxes[selectedIndex].setChecked(true);
                }
            });
            // A checkbox that is not clickable leaves the touch to its row, so selection goes only
            // through the row listener above.
            checkBoxes[i].setClickable(false);
        }
    }

    /**
     * Serves the rows built in the constructor, one per color. The data never changes, so
     * observers are ignored and item ids are just positions.
     */
    private ListAdapter createAdapter() {
        return new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return itemViews.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout frame;

                if (convertView == null)
                    convertView = new FrameLayout(activity);
                frame = (FrameLayout) convertView;
                // A recycled frame still holds the row it showed before, so it is emptied before
                // this position's row is added.
                frame.removeAllViews();
                frame.addView(itemViews[position], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }
        };
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the value from before the decrement; the callers ignore it.
     */
    static int decrementShown() {
        return helpShown--;
    }

    public void show(final Runnable onOk) {
        // While a dialog is open the call does nothing at all, and onOk is not run.
        if (helpShown==0) {
            helpShown++;
            final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialogo_help, null);
            AppCompatTextView title = dialogView.findViewById(R.id.titulo);
            // Appends the hint count to the layout's title. For example, 3 hints add " (x3)".
            title.setText(title.getText() + " (x" + hintCount + ")");

            ListView listView = dialogView.findViewById(R.id.listview);
            listView.setAdapter(createAdapter());

            // The dialog is not cancelable, so it closes only through the two buttons. Both
            // buttons decrement the counter, so it is back at 0 once the dialog is gone.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setView(dialogView)
                    .create();
            dialogView.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    decrementShown();
                }
            });
            dialogView.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    decrementShown();
                    if (onOk != null) {
                        onOk.run();
                    }

                }
            });
            dialog.show();
        }
    }
}
