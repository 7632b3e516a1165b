package io.jni;

import math.ode.ODE;
import math.ode.ODE_Solver;

/** LSODA fortran implementation Available through a JNI interface
 * 
 */
public class LSODA extends ODE_Solver
{
	private ODE ode;

	static
	{
		// Unlike CVODE, a failed load is not caught, so loading this class itself fails.
		System.loadLibrary("lsoda");
	}

	// Method used by LSODA's native method in order to evaluate diff equations
	@SuppressWarnings("unused")
	private double[] eval(double y[], double t)
	{

		// This has to be changed since LSODA is a fortran program, in order to work
		// with arrays starting in 1
		double[] result = new double[y.length];

		// Have to modify the y in order to use it with java
		double[] yVals = new double[y.length - 1];
		System.arraycopy(y, 1, yVals, 0, yVals.length);
		yVals = ode.evalODE(yVals, t);
		System.arraycopy(yVals, 0, result, 1, yVals.length);
		return result;
	}

	// Method used to integrate a system of diff equations with LSODA
	private native double[] lsoda(int neq, double[] y, double t, double tout, int itol, double[] rtol, double atol[],
			int itask, int istate, int iopt, int jt, int iwork1, int iwork2, int iwork5, int iwork6, int iwork7,
			int iwork8, int iwork9, double rwork1, double rwork5, double rwork6, double rwork7);

	public double[][] solve(ODE ode, double t, double timePoints[], double yVals[]) throws Exception
	{

		double result[][] = new double[yVals.length][timePoints.length];

		try
		{
			this.ode = ode;

			// Equation Parameters
			double[] y = new double[yVals.length + 1];
			double[] atol = new double[yVals.length + 1];
			double[] rtol = new double[yVals.length + 1];

			// Parameters
			int itol;
			int itask;
			int istate;
			int iopt;
			int jt;
			int neq = yVals.length;
			int iwork1 = 0, iwork2 = 0, iwork5 = 0, iwork6 = 0, iwork7 = 0, iwork8 = 0, iwork9 = 0;
			double rwork1 = 0, rwork5 = 0, rwork6 = 0, rwork7 = 0;

			// Initialize y, atol and rtol
			for (int i = 0; i < yVals.length; i++)
			{
				rtol[i + 1] = 1e-06;
				atol[i + 1] = 1.e-12;
				y[i + 1] = yVals[i];
			}

			// itol 2 gives per-component absolute tolerances. jt 2 lets LSODA build the Jacobian
			// itself. iopt 0 means the iwork/rwork values passed are ignored.
			itol = 2;
			itask = 1;
			istate = 1;
			iopt = 0;
			jt = 2;

			// Solving
			double tout = 0;
			// When the first time point equals the start time, column 0 holds the initial values
			// and integration starts at index 1. Otherwise every time point, the first one
			// included, is integrated to.
			if (timePoints[0] == t)
			{
				for (int i = 0; i < yVals.length; i++)
				{
					result[i][0] = yVals[i];
				}
				for (int i = 1; i < timePoints.length; i++)
				{
					tout = timePoints[i];
					// The returned array replaces the state, so the next call continues from where
					// this one ended.
					y = lsoda(neq, y, t, tout, itol, rtol, atol, itask, istate, iopt, jt, iwork1, iwork2, iwork5,
							iwork6, iwork7, iwork8, iwork9, rwork1, rwork5, rwork6, rwork7);
					// After the first call, istate 2 tells LSODA to continue the same problem
					// rather than start over.
					istate = 2;
					for (int ii = 1; ii < y.length; ii++)
					{
						result[ii - 1][i] = y[ii];
					}
					t = timePoints[i];
				}
			} else
			{
				for (int i = 0; i < timePoints.length; i++)
				{
					tout = timePoints[i];
					y = lsoda(neq, y, t, tout, itol, rtol, atol, itask, istate, iopt, jt, iwork1, iwork2, iwork5,
							iwork6, iwork7, iwork8, iwork9, rwork1, rwork5, rwork6, rwork7);
					istate = 2;
					for (int ii = 1; ii < y.length; ii++)
					{
						result[ii - 1][i] = y[ii];
					}
					t = timePoints[i];
				}
			}
			return result;

		} catch (Exception e)
		{
			// Errors on the native side or in the ODE evaluation are passed on to the caller.
			throw new Exception("Error on the native side: " + e.getMessage(), e);
		}
	}
}
