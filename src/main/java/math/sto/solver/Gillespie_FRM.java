/*
 * First reaction method: each iteration recomputes all propensities, draws an exponential time for
 * every reaction, and fires the reaction with the earliest time. The calcMinTau helper passes its
 * result to the loop through fields. Sample times passed by the new time get the pre-reaction
 * state.
 */
package math.sto.solver;

import math.sto.STO;

public class Gillespie_FRM extends Gillespie
{
	/**
	 * Outputs of calcMinTau that the solve loop reads right after calling it.
	 */
	int nextReaction;
	double minTau;
	
	public Gillespie_FRM(int seed) { super(seed); }
	public Gillespie_FRM() 				  { super(); 			}
	
	public double[][] solve(STO sto, double x0, double[] X, double[] y) 
	{
		double[]		   vals = y;
		double [][] result = new double[sto.getBoundFalseSpecNum()][X.length];

		double time = x0;
		int sampleCounter = 0;

		System.arraycopy(y, 0, vals, 0, y.length);

		while (time < X[X.length-1])
		{
			calcPropensities(vals, sto);
			calcMinTau();
			
			time += minTau;
			// check if time to sample
			while (sampleCounter<X.length && time>=X[sampleCounter])
			{
				for (int i=0; i<result.length; i++)
					result[i][sampleCounter] = vals[i];

				sampleCounter++;
			}

			vals = sto.execReaction(nextReaction, vals);
		}
		return result;
	}
	
	private void calcMinTau()
	{
		minTau = Double.MAX_VALUE;
		for (int i=0; i<propensity.length; i++)
		{
			// A zero propensity yields infinity, so that reaction is never chosen; if all are
			// zero, minTau stays at MAX_VALUE and nextReaction keeps its earlier value.
			double val = - Math.log(random.nextDouble()) / propensity[i];
			if (val < minTau)
			{
				minTau = val;
				nextReaction = i;
			}
		}
	}
}
