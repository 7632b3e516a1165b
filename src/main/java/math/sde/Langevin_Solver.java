/*
 * Integrates an SDE from x0 to requested times and returns one row per species and one column per
 * time; the single-time overload wraps X and keeps column 0.
 */
package math.sde;

public abstract class Langevin_Solver
{
	public abstract double[][] solve(SDE sde, double x0, double[] X, double[] y) throws Exception; 

	public double[] solve(SDE sde, double x0, double X, double[] y) throws Exception
	{
		double[] time = new double[1];
		time[0] = X;
		
		double[][] tt = solve(sde, x0, time, y);
		
		// Rows cover independent then dependent species, matching the result layout the step
		// solvers allocate.
		double[] res = new double[sde.getIndSpecNum() + sde.getDepSpecNum()];
		
		for (int i=0; i<res.length; i++)
			res[i] = tt[i][0];
		
		return res;
	}
}
