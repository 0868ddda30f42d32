/*
 * Animates the solution of one path. A background thread walks the path and posts each board
 * change to the UI thread, then waits for that change before continuing. uiDone is the handshake
 * flag: it is reset before each post and set by the posted runnable. cancelled, set by cancel,
 * ends every wait and the walk. animate clears the path, finds its two endpoints, then extends the
 * path one cell at a time from the first endpoint, pausing 150 ms per step until isPathComplete
 * reports it done. The completion callback then runs on the background thread, also after a
 * cancel.
 */
package com.alpha.flowfree.game;

import android.app.Activity;

import com.alpha.flowfree.model.Board;
import com.alpha.flowfree.model.Point;
import com.alpha.flowfree.views.tableroView.TableroView;

public class SolutionAnimator{

	private volatile boolean cancelled;
	private volatile boolean uiDone;
	private Activity activity;

	public SolutionAnimator(Activity activity){
		this.activity = activity;
	}

	public void cancel(){
		cancelled = true;
	}

	public void animate(final TableroView tableroView, 
			final Board board, final int path, 
			final Runnable onAnimationFinishedRunnable){
		// A one-element array lets the final clearRunnable clear whichever path number cell[0]
		// holds when it runs.
		final int[] cell = new int[1];
		final Runnable clearRunnable = new Runnable(){
				@Override 
				public void run(){
					board.clearPath(cell[0]);
					uiDone = true;
				}
		};
		cancelled = false;
		uiDone = false;
		cell[0] = path;
		activity.runOnUiThread(clearRunnable);
		// busy-wait until the UI thread has run it or the animation is cancelled
		while(!uiDone && !cancelled);
		tableroView.invalidate();
		final Point point0 = new Point();
		final Point point1 = new Point();
		int rows = board.getRows();
		int columns = board.getCols();
		int j = 0;
		// Scans row by row: the first cell holding path becomes point0, the second becomes point1,
		// and the scan stops after two.
		for(int i=0;i<rows && j<2;i++){
			for(int k=0;k<columns && j<2;k++){
				int val = board.getCell(i,k);
				if(val == path){
					switch(j){
					case 0:
						point0.set(i,k);
						break;
					case 1:
						point1.set(i,k);
						break;
					}
					j++;
				}
			}
		}
		new Thread(new Runnable(){
			@Override
			public void run(){
				final Point p = new Point(point0);
				final Point temp = new Point();
				Runnable runnable = new Runnable(){
					@Override
					public void run(){
						synchronized(p){
							board.extendPath(path,p);
							uiDone = true;
						}
					}
				};
				uiDone = false;
				activity.runOnUiThread(runnable);
				while(!uiDone && !cancelled);
				while(!board.isPathComplete(path) && !cancelled){
					int x=0,y=0;
					boolean valid = false;
					// look for the next orthogonal neighbour belonging to this path
					for(int i=-1;i<=1 && !valid;i++){
						for(int j=-1;j<=1 && !valid;j++){
							// Skipping i == j drops the centre and two diagonals. The following i
							// == 0 or j == 0 test leaves only the four orthogonal neighbours.
							if(i == j)
								continue;
							if(j == 0 || i == 0){
								x = p.row+i;
								y = p.column+j;
								if(x >= 0 && x < rows && y >= 0 && y < columns){
									// If the neighbour is occupied by another path, that path is
									// cleared first. A cell of this same path is skipped as
									// already drawn, unless it is the far endpoint point1.
									if(board.getTarget(x,y) == path){
										temp.set(x,y);
										cell[0] = board.getCell(temp);
										if(cell[0] != -1){
											if(cell[0] != path){
												uiDone = false;
												activity.runOnUiThread(clearRunnable);
												while(!uiDone && !cancelled);
											} else if(!temp.equals(point1)){
												continue;
											}
										}
										valid = true;
									}
								}
							}
						}
					}
					p.set(x,y);
					uiDone = false;
					activity.runOnUiThread(runnable);
					while(!uiDone && !cancelled);
					// Holds each step for 150 ms, or less if cancelled, before the view is
					// redrawn.
					long time = System.currentTimeMillis();
					while(!cancelled && (System.currentTimeMillis()-time) < 150);
					tableroView.postInvalidate();
				}
				if(onAnimationFinishedRunnable != null)
					onAnimationFinishedRunnable.run();
			}}).start();	
	}

	public void onStop(){
	}

}
