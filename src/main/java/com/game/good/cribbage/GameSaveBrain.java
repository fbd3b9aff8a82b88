/*
 * Holds the search results of the current AI brain for saving. Depending on the brain's runtime
 * type, they are copied to or from a BrainLv2 or a BrainLv3. Any other brain stores and receives
 * nothing. The arrays are shared by reference until they are serialized.
 */
package com.game.good.cribbage;

import java.io.Serializable;

class GameSaveBrain implements Serializable {

	private static final long serialVersionUID = 1L;

	int resultTotal; 
	boolean [] resultCheckDiscard;
	int maxTotal;
	boolean [] maxCheckDiscard;

	public void saveData (Brain brain) {
		if (brain instanceof BrainLv2) {
			resultTotal = ((BrainLv2)brain).resultTotal; 
			resultCheckDiscard = ((BrainLv2)brain).resultCheckDiscard;
		}
		else if (brain instanceof BrainLv3) {
			maxTotal = ((BrainLv3)brain).maxTotal; 
			maxCheckDiscard = ((BrainLv3)brain).maxCheckDiscard; 
		}
	}
	
	public void loadData (Brain brain) {
		if (brain instanceof BrainLv2) {
			((BrainLv2)brain).resultTotal = resultTotal; 
			((BrainLv2)brain).resultCheckDiscard = resultCheckDiscard;
		}
		else if (brain instanceof BrainLv3) {
			((BrainLv3)brain).maxTotal = maxTotal; 
			((BrainLv3)brain).maxCheckDiscard = maxCheckDiscard; 
		}
	}

}
