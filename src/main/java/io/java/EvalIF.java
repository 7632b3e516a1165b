/*
 * Methods a generated model class provides for derivatives, rates and propensities.
 */
package io.java;

public interface EvalIF {
	public double[] eval(double[] y, double x);
   public double getReactionRate(int i);
   public double getReactionRate(int i, double[] y);
   public double getPropensity(int i, double[] y);   
}
