/*
 * Hand-written class in the shape generateJacobClass emits, with fixed p and s fields and
 * four-by-two derivative methods, plus a getJacobian that turns those derivatives into a Jacobian
 * through Jama matrix products.
 */
package io.java;

import Jama.Matrix;

public class JacobTest implements JacobIF{

	double p0=1;
	double p1=1;
	double p2=1;
	double p3=1;

	double s0=0.5;
	double s1=3;
	double s2=0;
	double s3=0;

	double[] reaction = new double[4];

	public double get_0_0(double[] y){return 0;};
	public double get_0_1(double[] y){return 0;};

	public double get_1_0(double[] y){return (p1*y[0]+p1*y[0])*y[1];};
	public double get_1_1(double[] y){return (p1*y[0]*y[0]);};

	public double get_2_0(double[] y){return (p2*s1);};
	public double get_2_1(double[] y){return (0);};

	public double get_3_0(double[] y){return (p3);};
	public double get_3_1(double[] y){return (0);};

	/**
	 * Builds the 4x2 elasticity matrix from the get_i_j methods and returns Nr times elas times L;
	 * Nr needs 4 columns and L 2 rows, or Jama's times throws.
	 */
	public Matrix getJacobian(Matrix Nr, Matrix L, double[] y){
		double[][] r = new double[4][2];

		r[0][0]=get_0_0(y);r[0][1]=get_0_1(y);
		r[1][0]=get_1_0(y);r[1][1]=get_1_1(y);
		r[2][0]=get_2_0(y);r[2][1]=get_2_1(y);
		r[3][0]=get_3_0(y);r[3][1]=get_3_1(y);

		Matrix elas = new Matrix(r);

		return Nr.times(elas).times(L);
	}

	public double[][] get_SpeciesElasticityCoefficients(double[] y){return null;};
	public double[][] eval(double[] y){return null;};
}
