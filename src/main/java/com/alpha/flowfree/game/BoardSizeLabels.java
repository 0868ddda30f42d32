/*
 * Maps each board-set raw resource to its size label, such as "10x10". GameFileStore also uses
 * this label as the file name for that set's solved-level flags. The map cannot be modified.
 */
package com.alpha.flowfree.game;

import com.alpha.flowfree.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BoardSizeLabels {
	public static final Map<Integer,String> labels = Collections.unmodifiableMap(new HashMap<Integer,String>(){
		{
			put(R.raw.tableros_5x5x5_100,"5x5");
			put(R.raw.tableros_6x6x6_100,"6x6");
			put(R.raw.tableros_7x7x7_100,"7x7");
			put(R.raw.tableros_8x8x8_100,"8x8");
			put(R.raw.tableros_9x9x9_100,"9x9");
			put(R.raw.tableros_10x10x10_100,"10x10");
		}
	});
}
