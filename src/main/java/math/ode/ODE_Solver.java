/*
 * Integrates an ODE from x0 to requested times and returns one row per component and one column
 * per time; the single-time overload wraps X and keeps column 0.
 */
package math.ode;

public abstract class ODE_Solver
{
	public abstract double[][] solve(ODE ode, double x0, double[] X, double[] y) throws Exception; 

	public double[] solve(ODE ode, double x0, double X, double[] y) throws Exception
	{
		double[] time = new double[1];
		time[0] = X;
		
		double[][] tt = solve(ode, x0, time, y);
		
		double[] res = new double[ode.getBoundFalseSpecNum()];
		
		for (int i=0; i<res.length; i++)
			res[i] = tt[i][0];
		
		return res;
	}
}
