/*
 * Base for stochastic simulators that sample a trajectory at requested times, returning one row
 * per species and one column per time, with a shared random source.
 */
package math.sto;

import java.util.Random;

public abstract class STO_Solver
{
	protected Random random;
	
	public STO_Solver()				{ random = new Random();     }
	/**
	 * A fixed seed makes runs repeatable.
	 */
	public STO_Solver(int seed)		{ random = new Random(seed); }

	public abstract double[][] solve(STO sto, double x0, double[] X, double[] y); 
	
	/**
	 * Single-time convenience: runs the array form with one sample and returns column 0.
	 */
	public double[] solve(STO sto, double x0, double X, double[] y)
	{
		double[] time = new double[1];
		time[0] = X;
		
		double[][] tt = solve(sto, x0, time, y);
		
		double[] res = new double[sto.getBoundFalseSpecNum()];
		
		for (int i=0; i<res.length; i++)
			res[i] = tt[i][0];
		
		return res;
	}
}
