/*
 * Contract for a stochastic reaction model: reaction count, the propensity of each reaction in a
 * state, and the state after a reaction fires.
 */
package math.sto;

import model.Reaction;

public interface STO 
{ 
	int getReactNum();
	int getBoundFalseSpecNum();

	double[] execReaction(int reaction, double[] vector);
	double getPropensity(int reaction, double[] vector);
	
	Reaction[] getReaction();

}
