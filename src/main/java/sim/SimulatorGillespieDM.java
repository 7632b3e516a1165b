package sim;

import math.sto.solver.Gillespie_DM;

/**
 * Runs the Gillespie DM method from the initial amounts, taken as molecule counts.
 */
public class SimulatorGillespieDM extends Simulator
{
	protected double[][] simulate(double startTime, double[] timePoints)
	{
		// A new solver per call; rows follow getBoundaryFalseSpecies order.
		return new Gillespie_DM().solve(model, startTime, timePoints, initialValues(true));
	}
}
