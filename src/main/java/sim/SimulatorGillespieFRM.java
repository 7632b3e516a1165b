package sim;

import math.sto.solver.Gillespie_FRM;

/**
 * Runs the Gillespie first-reaction method from the initial amounts, taken as molecule counts.
 */
public class SimulatorGillespieFRM extends Simulator
{
	protected double[][] simulate(double startTime, double[] timePoints)
	{
		// A new solver per call; it gets amounts, not concentrations.
		return new Gillespie_FRM().solve(model, startTime, timePoints, initialValues(true));
	}
}
