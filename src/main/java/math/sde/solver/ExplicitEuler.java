/*
 * Advances an SDE with the Euler–Maruyama rule x += h·f + sqrt(h)·g for independent species,
 * derives dependent species from them, clamps every value at zero and records values at each
 * requested time. Steps are shortened to land exactly on sample times, with BigDecimal sums of
 * decimal strings so that equality with X holds. The caller's y array is updated in place, and the
 * field h changes during a step and is restored afterwards.
 */
package math.sde.solver;

import java.math.BigDecimal;

import math.sde.Langevin_Solver;
import math.sde.SDE;

public class ExplicitEuler extends Langevin_Solver
{
	private double h;
	
	public ExplicitEuler(double h)
	{
		this.h = h;
	}
	
	public double[][] solve(SDE sde, double x0, double[] X, double[] y)
	{
		double[] oldVals = y;

		double[] iSpec    = new double[sde.getIndSpecNum()];	// independent species
		double[] dSpec    = new double[sde.getDepSpecNum()];	// dependent species
		double[][] result = new double[sde.getIndSpecNum() + sde.getDepSpecNum()][X.length]; // containts all species
		double time = x0;
		int timePointCounter = 0;
		double oldStepSize = h;
		
		// result at the first time point
		if (x0 == X[timePointCounter]) 
		{
			for (int i=0; i<result.length; i++) 
				result[i][0] = y[i];

			timePointCounter++;
		}		
		
		while (time < X[X.length-1])
		{
			// Shortens the step to reach the next sample exactly; e.g. time 0.9, h 0.25 and next
			// sample 1.0 give h 0.1.
			if (time + h > X[timePointCounter])
			{
				BigDecimal hBd = new BigDecimal(String.valueOf(X[timePointCounter]));
				hBd = hBd.subtract(new BigDecimal(String.valueOf(time)));
				h = hBd.doubleValue();
			}

			double[] det = sde.evalSDE(oldVals, time);
			double[] noise = sde.evalNoise(oldVals, time);

			BigDecimal newTime = new BigDecimal(String.valueOf(time)); // newtime = time + h
			newTime = newTime.add(new BigDecimal(String.valueOf(h)));
			
			double hSqroot = Math.sqrt(h);
			
			for (int j=0; j<sde.getIndSpecNum(); j++)
			{
				oldVals[j] += h * det[j] + hSqroot * noise[j];
				// Noise can push a value below zero; it is clamped before being recorded or passed
				// on to compute dependent species.
				if (oldVals[j] < 0) oldVals[j] = 0;

				if (newTime.doubleValue() == X[timePointCounter])
					result[j][timePointCounter] = oldVals[j];
				
				iSpec[j] = oldVals[j];
			}
			dSpec = sde.getDependentSpeciesValues(iSpec);
			for (int j=sde.getIndSpecNum(); j<sde.getIndSpecNum()+sde.getDepSpecNum(); j++)
			{
				oldVals[j] = dSpec[j-sde.getIndSpecNum()];
				if (oldVals[j] < 0) oldVals[j] = 0;

				if (newTime.doubleValue() == X[timePointCounter])
					result[j][timePointCounter] = oldVals[j];
			}
			
			// Advances to the next sample only when this step landed exactly on it, which the
			// shortened step and decimal arithmetic ensure.
			if (newTime.doubleValue() == X[timePointCounter])
				timePointCounter++;
			
			
			time = newTime.doubleValue();
			// Restores the configured step after a shortened one.
			h = oldStepSize;
		}
		
		return result;
	}
}
