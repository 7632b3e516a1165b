package sim;

import math.sto.solver.Gibson_NRM;

/**
 * Runs the Gibson-Bruck next-reaction method from the initial amounts, taken as molecule counts.
 */
public class SimulatorGibsonNRM extends Simulator
{
	protected double[][] simulate(double startTime, double[] timePoints)
	{
		// A new solver per call, so runs share no solver instance.
		return new Gibson_NRM().solve(model, startTime, timePoints, initialValues(true));
	}
}
