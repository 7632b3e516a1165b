/*
 * Shared propensity storage for stochastic solvers. calcPropensities rebuilds the whole array and
 * its sum, while calcPropensity refreshes one entry and leaves totPropensity unchanged, so the sum
 * is stale after single-entry updates.
 */
package math.sto.solver;

import math.sto.STO;
import math.sto.STO_Solver;

public abstract class Gillespie extends STO_Solver
{
	protected double[] propensity;
	protected double totPropensity;
	
	public Gillespie(int seed) { super(seed); }
	public Gillespie() { super(); }
	
	protected void  calcPropensities(double[] vals, STO sto)
	{
		totPropensity = 0;
		// A fresh array is allocated on each full recalculation, so the length follows the model's
		// reaction count.
		propensity = new double[sto.getReactNum()];
		
		for (int i=0; i<sto.getReactNum(); i++)
		{
			propensity[i] = sto.getPropensity(i, vals);
			totPropensity += propensity[i];
		}		
	}	
	protected void  calcPropensity(int reaction, double[] vals, STO sto)
	{
		propensity[reaction] = sto.getPropensity(reaction, vals);
	}	
}
