/*
 * Returns species elasticity coefficients evaluated at state y.
 */
package io.java;

public interface JacobIF {
	public double [][] get_SpeciesElasticityCoefficients(double[] y);
}
