/*
 * Contract for a model right-hand side that maps a state vector and time to derivatives.
 */
package math.ode;

public interface ODE 
{ 
	double[] evalODE (double[] vector, double time);
	int getBoundFalseSpecNum();
}
