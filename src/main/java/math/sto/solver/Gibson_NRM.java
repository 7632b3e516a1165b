package math.sto.solver;

import math.sto.STO;
import math.sto.solver.gibson.DependencyGraph;
import math.sto.solver.gibson.IndexedPriorityQueue;

public class Gibson_NRM extends Gillespie
{
	private DependencyGraph depGraph;
	/**
	 * Putative next firing time per reaction. The queue keeps the smallest at its root.
	 */
	private double[] tau;
	/**
	 * Marks reactions whose last propensity was zero, which decides between rescaling and
	 * redrawing.
	 */
	private boolean[] isZero;
	
	public Gibson_NRM(int seed) { super(seed); }
	public Gibson_NRM() { super(); }
	
	public double[][] solve(STO sto, double x0, double[] X, double[] y) 
	{
		double[]		   vals = y;
		double [][] result = new double[sto.getBoundFalseSpecNum()][X.length];

		double time = x0;
		int sampleCounter = 0;

		System.arraycopy(y, 0, vals, 0, y.length);
		
		isZero = new boolean[sto.getReactNum()];
		depGraph = new DependencyGraph(sto);
		calcPropensities(vals, sto);
		
		// check for reactions with zero propensities
		for (int i=0; i<sto.getReactNum(); i++) if (propensity[i] == 0) isZero[i] = true;

		// tau for first run
		calcTaus(sto.getReactNum());
		IndexedPriorityQueue queue = new IndexedPriorityQueue(sto.getReactNum(), tau);

		while (time < X[X.length-1])
		{
			//TODO maybe catch State where no reaction can occur
			
			// time till next reaction
			// get next reaction
			time = queue.getRoot().getTau();
			int mu = queue.getRoot().getReaction();
			
			// check if time to sample; the state before mu fires holds until then
			while (sampleCounter<X.length && time>=X[sampleCounter])
			{
				for (int i=0; i<result.length; i++)
					result[i][sampleCounter] = vals[i];

				sampleCounter++;
			}
			
			// update system 
			vals = sto.execReaction(mu, vals);
			
			// Only reactions that depend on mu are recomputed.
			for (int i=0; i<sto.getReactNum(); i++)
				if (depGraph.get(mu, i) != 0)
				{
					double oldProp = propensity[i]; // propensity before recalculation
					calcPropensity(i, vals, sto);

					if (propensity[i] == 0) // reaction cannot occur anymore
					{
						// An infinite time keeps the reaction from being chosen until it is
						// reactivated.
						tau[i] = Double.POSITIVE_INFINITY;
						isZero[i] = true;
					}
					else
					{
						if (mu != i) // v(0) != v(nu)
						{
							if (!isZero[i]) // propensity previously was not zero
								tau[i] = oldProp / propensity[i] * (tau[i] - time) + time; // repormalization
							else 
								tau[i] = getTau(i) + time; // new propensity was zero before
						}
						else 
							tau[i] = getTau(i) + time; // new value for current reaction

						isZero[i] = false;
					}

					queue.update(i, tau[i]); // update queue
				}	
		}
		
		return result;
	}



	private double getTau(int reaction)
	{
		// Exponential waiting time with rate equal to the propensity.
		double tau = -Math.log(random.nextDouble()) / propensity[reaction];
		return tau;
	}
	private void  calcTaus(int numReacs) 
	{
		tau = new double[numReacs];
		for (int i=0; i<numReacs; i++) 
			tau[i] = getTau(i);
	}
}
