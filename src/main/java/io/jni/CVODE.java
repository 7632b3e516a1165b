/*
 * Solves an ODE system at given time points through a native cvode routine, with the library
 * loaded once per class and a load failure only reported on standard error. The ODE is stored in a
 * field so eval can use it while the native call runs. solve passes fixed tolerances and unpacks
 * the flat native result into one row per variable and one column per time point.
 */
package io.jni;

import math.ode.ODE;
import math.ode.ODE_Solver;

public class CVODE extends ODE_Solver
{
	
	private ODE ode;
	static
	{
		try
		{
			System.loadLibrary("cvode");
		} catch (UnsatisfiedLinkError e)
		{
			System.err
					.println("Could not load cvode library. Make sure the library is in: "
							+ System.getProperty("java.library.path"));
		}
	}

	private native double[] cvodeCall(double[] y, double t, double[] timePoints, double[] atol, double rtol);

	public double[][] solve(ODE ode, double t, double timePoints[], double yVals[]) throws Exception
	{
		double result[][] = new double[yVals.length][timePoints.length];

		try
		{
			this.ode = ode;
			double atol[], rtol;
			atol = new double[yVals.length];
			rtol = 1.0e-6;
			for (int i = 0; i < yVals.length; i++)
				atol[i] = 1.e-12;

			double[] tempResult = cvodeCall(yVals, t, timePoints, atol, rtol);
			// The native array holds one block of yVals.length+1 values per time point, and the
			// first value of each block is skipped; with 2 variables, result[1][2] comes from
			// index 2*3+2 = 8.
			for (int y = 0; y < timePoints.length; y++)
			{
				for (int x = 1; x < yVals.length + 1; x++)
					result[x - 1][y] = tempResult[(y * (yVals.length + 1)) + x];
			}
			return result;

		} catch (Exception e)
		{
			throw e;
		}

	}

	// Method used by CVODE's native method in order to evaluate diff equations
	@SuppressWarnings("unused")
	private double[] eval(double y[], double t)
	{

		double[] result = new double[y.length];
		double[] yVals = new double[y.length];

		System.arraycopy(y, 0, yVals, 0, yVals.length);
		yVals = ode.evalODE(yVals, t);
		System.arraycopy(yVals, 0, result, 0, yVals.length);
		return result;
	}
}
