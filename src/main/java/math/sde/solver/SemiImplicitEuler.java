/*
 * Advances an SDE with a drift-implicit Euler scheme: a Newton solve finds the state x_{n+1} with
 * x_{n+1} = x_n + h·f(x_{n+1}), then the drift at that state and the noise at the current state
 * update the independent species. Dependent species are recomputed from the independent ones and
 * every value is clamped at zero. As in the explicit solver, steps are shortened with BigDecimal
 * arithmetic to land on each sample time, y is updated in place, and h is restored after each
 * step.
 */
package math.sde.solver;

import Jama.LUDecomposition;
import Jama.Matrix;

import java.math.BigDecimal;

import math.sde.Langevin_Solver;
import math.sde.SDE;

public class SemiImplicitEuler extends Langevin_Solver
{
	/**
	 * Identity over independent species only, rebuilt on every solve; newton subtracts h·J from
	 * it, so getJacobian must return an n×n matrix over those species or Jama rejects the
	 * dimensions.
	 */
	Matrix identity;
	double h;
	/**
	 * Relative convergence bound: Newton stops once every correction is at most tol times the
	 * updated value.
	 */
	double tol = 1.0E-10;
	/**
	 * Newton iteration cap; when reached, the last iterate is returned without raising an error.
	 */
	int maxiter = 50;
	
	public SemiImplicitEuler(double h)
	{ 
		this.h = h; 
	}
	public SemiImplicitEuler(double h, double tol, int iterations)
	{ 
		this.h = h; this.tol = tol; this.maxiter = iterations;
	}
	
	public double[][] solve(SDE sde, double x0, double[] X, double[] y) throws Exception
	{
		double[] oldVals  = y;	// species values at current step
		double[] nextVals = new double[y.length];
		double[] iSpec    = new double[sde.getIndSpecNum()];	// independent species
		double[] dSpec    = new double[sde.getDepSpecNum()];	// dependent species
		double[][] result = new double[sde.getIndSpecNum() + sde.getDepSpecNum()][X.length]; // containts all species
		double time = x0;
		int timePointCounter = 0;
		double oldStepSize = h;
		
		initIdentity(sde);
		
		// result at the first time point
		if (x0 == X[timePointCounter]) 
		{
			for (int i=0; i<result.length; i++) 
				result[i][0] = y[i];

			timePointCounter++;
		}		
		
		while (time < X[X.length-1])
		{
			// Shortens the step to land exactly on the next sample time; e.g. time 2.7, h 0.5 and
			// next sample 3.0 give h 0.3.
			if (time + h > X[timePointCounter])
			{
				BigDecimal hBd = new BigDecimal(String.valueOf(X[timePointCounter]));
				hBd = hBd.subtract(new BigDecimal(String.valueOf(time)));
				h = hBd.doubleValue();
			}
			

			// Only the drift is implicit: nextVals supplies the state for evaluating f, while the
			// noise below is taken at the current state.
			nextVals = newton(sde, oldVals, h, time);

			double[] det = sde.evalSDE(nextVals, time);
			double[] noise = sde.evalNoise(oldVals, time);
			BigDecimal newTime = new BigDecimal(String.valueOf(time)); // newtime = time + h
			newTime = newTime.add(new BigDecimal(String.valueOf(h)));
			double hSqroot = Math.sqrt(h);
			
			for (int j=0; j<sde.getIndSpecNum(); j++)
			{
				// The increment is applied to the current values, not to nextVals, so the Newton
				// result only selects where the drift is evaluated.
				oldVals[j] += h * det[j] + hSqroot * noise[j];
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
			
			// Advances to the next sample only when this step landed exactly on it.
			if (newTime.doubleValue() == X[timePointCounter])
				timePointCounter++;
			
			time = newTime.doubleValue();
			h = oldStepSize;
		}
		
		return result;
	}



	
	/**
	 * Solves G(x) = x − x_n − h·f(x) = 0 for independent species with Newton steps x −= (I −
	 * hJ)^-1·G, starting from an explicit Euler guess. After each update, dependent species are
	 * recomputed from the independent ones so that f and J always see a consistent state.
	 */
	private double[] newton(SDE sde, double[] oldVals, double h, double time) throws Exception
	{
		Matrix m_jacob = null;

		double[] iSpec    = new double[sde.getIndSpecNum()];	// independent species
		double[] dSpec    = new double[sde.getDepSpecNum()];	// dependent species

		boolean stop = false;

		double[] res = sde.evalSDE(oldVals, time);

		double[] newVals = new double [oldVals.length];
		Matrix m_oldVals = new Matrix(oldVals, oldVals.length);
		
		// initial guess of newVals (i.e. X_n+1)
		for (int i=0; i<sde.getIndSpecNum(); i++) 
		{
			newVals[i] = oldVals[i] + h * res[i];
			
			iSpec[i] = newVals[i]; 
		}

		dSpec = sde.getDependentSpeciesValues(iSpec);
		for (int i=sde.getIndSpecNum(); i<sde.getIndSpecNum()+sde.getDepSpecNum(); i++) 
		{
			newVals[i] = dSpec[i-sde.getIndSpecNum()]; 
		}
		
		for (int i=0; i<maxiter; i++)
		{
			Matrix m_new = new Matrix(newVals, oldVals.length);

			m_jacob = sde.getJacobian(newVals); // J

			// (I - hJ)^-1
			Matrix m_inverse = invert(identity.minus(m_jacob.times(h)));
			
			// h * f
			Matrix m_temp1 = new Matrix(sde.evalSDE(newVals, time), oldVals.length).times(h);

			// The residual has full length, but only its independent-species rows are used,
			// because the inverse is sized to them.
			Matrix m_temp2 = m_new.minus(m_oldVals).minus(m_temp1); // xn+1 - xn - h*f

			// get only independent species
			Matrix m_delta = m_inverse.times(m_temp2.getMatrix(0, sde.getIndSpecNum()-1, 0, 0));

			// apply deltas to independent species
			stop = true;
			for (int ii=0; ii<sde.getIndSpecNum(); ii++) 
			{ 
				newVals[ii] -= m_delta.get(ii, 0);
				iSpec[ii] = newVals[ii];
				// The negated <= makes a NaN correction count as not converged; a value of zero
				// converges only when its correction is exactly zero.
				if (!(Math.abs(m_delta.get(ii,  0)) <= tol * Math.abs(newVals[ii])))
					stop = false; 
			}
			
			// calculate values for dependent species
			dSpec = sde.getDependentSpeciesValues(iSpec);

			for (int ii=sde.getIndSpecNum(); ii<sde.getIndSpecNum()+sde.getDepSpecNum(); ii++) newVals[ii] = dSpec[ii-sde.getIndSpecNum()];
			
			if (stop) return newVals;
		}
		return newVals;
	}
	
	/**
	 * Builds the inverse column by column from one LU factorization by solving A·col_i = e_i;
	 * Jama's solve throws when the matrix is singular.
	 */
	private Matrix invert(Matrix jacob)
	{
		// decomposition
		LUDecomposition lu = jacob.lu();
		
		Matrix inverse = new Matrix (jacob.getRowDimension(), jacob.getRowDimension());

		Matrix vec = new Matrix(new double[jacob.getRowDimension()], jacob.getRowDimension());

		Matrix solVec;

		for (int i = 0; i < jacob.getRowDimension(); i++)
		{
			// column i of the inverse solves J * col_i = e_i (unit vector)

			// helper vector
			for (int ii = 0; ii < jacob.getRowDimension(); ii++) vec.set(ii, 0, 0.0);
			// The helper vector is cleared and then set to the i-th unit vector, so that it can be
			// reused across columns.
			vec.set(i, 0, 1.0);

			// solve
			solVec = lu.solve(vec);

			// set column
			for (int ii = 0; ii < jacob.getRowDimension(); ii++) inverse.set(ii, i, solVec.get(ii, 0));
		}

		return inverse;
	}
	
	private void initIdentity(SDE sde)
	{
		identity = Matrix.identity(sde.getIndSpecNum(), sde.getIndSpecNum());
	}
}
