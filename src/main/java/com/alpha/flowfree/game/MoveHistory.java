package com.alpha.flowfree.game;

import com.alpha.flowfree.model.Board;

import java.util.ArrayList;

/**
 * Holds board states in a list with a cursor on the current one. Pushing after an undo discards
 * every state past the cursor.
 */
public class MoveHistory {

	private ArrayList<Board> states;
	private int index;

	public MoveHistory(){
		states = new ArrayList<>();
		index = -1;
	}

	public Board redo(){
		if(states.isEmpty() || index >= states.size() - 1)
			return null;
		index++;
		return states.get(index);
	}

	public void push(Board b){
		// Example: with five states and index 2, states 4 and 3 are removed before the new state
		// is added at 3.
		while(index < states.size() - 1)
			states.remove(states.size() - 1);
		states.add(b);
		index = states.size() - 1;
	}

	public Board undo(){
		if(states.isEmpty() || index < 0)
			return null;
		// At the first state, undo stays there and keeps returning it.
		if(index == 0)
			return states.get(index);
		index--;
		return states.get(index);
	}

	public int getIndex(){
		return index;
	}

	public void clear(){
		states.clear();
		index = -1;
	}

	public int size(){
		return states.size();
	}
}
