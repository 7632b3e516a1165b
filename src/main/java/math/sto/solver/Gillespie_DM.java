/*
 * Direct method: each iteration recomputes all propensities, picks a reaction with probability
 * proportional to its propensity, and draws an exponential waiting time whose rate is the total.
 * Every sample time passed by the new time gets the state before the reaction, because that state
 * held until the jump.
 */
package math.sto.solver;

import math.sto.STO;

public class Gillespie_DM extends Gillespie
{
	public Gillespie_DM(int seed) { super(seed); }
	public Gillespie_DM() 				  { super(); 			}
	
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
			int reaction = chooseReaction();
			double deltaTime = chooseTime();
			
			time += deltaTime;
			// check if time to sample
			while (sampleCounter<X.length && time>=X[sampleCounter])
			{
				for (int i=0; i<result.length; i++)
					result[i][sampleCounter] = vals[i];

				sampleCounter++;
			}

			vals = sto.execReaction(reaction, vals);
		}
		return result;
	}
	
	/**
	 * Walks the cumulative sum until it reaches a uniform draw in [0, total); e.g. propensities 1
	 * and 3 with draw 2.5 pass reaction 0 (sum 1) and pick reaction 1 (sum 4).
	 */
	private int  chooseReaction()
	{
		int counter = 0;
		double sumVal = propensity[0];
		double val = random.nextDouble() * totPropensity;

		while (sumVal < val)
		{
			counter++;
			sumVal += propensity[counter];
		}

		return counter;
	}
	/**
	 * Exponential waiting time by inversion; a total of zero gives infinity, which fills every
	 * remaining sample and ends the loop.
	 */
	private double chooseTime()
	{
		return (- Math.log(random.nextDouble())) / totPropensity;
	}
}
