/*
 * Loads twenty color resources into a static array on the first lookup and serves them by index
 * from then on.
 */
package com.alpha.flowfree.game;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.alpha.flowfree.R;

public class ColorPalette{

	private static int[] colors;

	public static int getColor(Resources res, int i){
		// Only the first call's Resources fills the cache; later calls ignore res and reuse the
		// cached values.
		if(colors == null)
			loadColors(res);
		// Valid indices are 0 to 19; any other i throws ArrayIndexOutOfBoundsException.
		return colors[i];
	}

	private static void loadColors(Resources res){
		// Index n holds R.color.color_n, resolved with a null theme, so no theme attributes apply.
		colors = new int[20];
		colors[0] = ResourcesCompat.getColor(res,R.color.color_0,null);
		colors[1] = ResourcesCompat.getColor(res,R.color.color_1,null);
		colors[2] = ResourcesCompat.getColor(res,R.color.color_2,null);
		colors[3] = ResourcesCompat.getColor(res,R.color.color_3,null);
		colors[4] = ResourcesCompat.getColor(res,R.color.color_4,null);
		colors[5] = ResourcesCompat.getColor(res,R.color.color_5,null);
		colors[6] = ResourcesCompat.getColor(res,R.color.color_6,null);
		colors[7] = ResourcesCompat.getColor(res,R.color.color_7,null);
		colors[8] = ResourcesCompat.getColor(res,R.color.color_8,null);
		colors[9] = ResourcesCompat.getColor(res,R.color.color_9,null);
		colors[10] = ResourcesCompat.getColor(res,R.color.color_10,null);
		colors[11] = ResourcesCompat.getColor(res,R.color.color_11,null);
		colors[12] = ResourcesCompat.getColor(res,R.color.color_12,null);
		colors[13] = ResourcesCompat.getColor(res,R.color.color_13,null);
		colors[14] = ResourcesCompat.getColor(res,R.color.color_14,null);
		colors[15] = ResourcesCompat.getColor(res,R.color.color_15,null);
		colors[16] = ResourcesCompat.getColor(res,R.color.color_16,null);
		colors[17] = ResourcesCompat.getColor(res,R.color.color_17,null);
		colors[18] = ResourcesCompat.getColor(res,R.color.color_18,null);
		colors[19] = ResourcesCompat.getColor(res,R.color.color_19,null);
	}

}
