/*
 * Langevin model used by the step solvers: drift, per-species noise, a Jacobian for implicit
 * steps, and a map from independent to dependent species.
 */
package math.sde;

import Jama.Matrix;

public interface SDE 
{ 
	double[] evalSDE (double[] vector, double time);
	double[] evalNoise(double[] vector, double time);
	int getIndSpecNum();
	int getDepSpecNum();
	int getReactNum();
	Matrix getJacobian(double[] vector);
	double[] getDependentSpeciesValues(double[] iSpec);
}
