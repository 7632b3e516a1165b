package math.sto.solver;

import math.sto.STO;

/**
 * Fixed-time-step method: each step of length dt fires each reaction with probability
 * propensity * dt, the propensities taken at the start of the step.
 */
public class StochSim extends Gillespie
{
	private double dt;

	public StochSim(double dt, int seed) { super(seed); this.dt = dt; }
	public StochSim(double dt) 			  { super(); this.dt = dt; }
	
	public double[][] solve(STO sto, double x0, double[] X, double[] y) 
	{
		double[]		   vals = y;
		double [][] result = new double[sto.getBoundFalseSpecNum()][X.length];

		double time = x0;
		int sampleCounter = 0;

		while (time < X[X.length-1])
		{
			// Computed once per step, so a reaction firing in the step leaves the others' chances
			// unchanged until the next step.
			calcPropensities(vals, sto);
			
			time += dt;
			// check if time to sample
			while (sampleCounter<X.length && time>=X[sampleCounter])
			{
				for (int i=0; i<result.length; i++)
					result[i][sampleCounter] = vals[i];

				sampleCounter++;
			}

			for (int reaction=0; reaction<propensity.length; reaction++)
				if (random.nextDouble() < propensity[reaction] * dt)
					vals = sto.execReaction(reaction, vals);
		}
		return result;
	}
}
