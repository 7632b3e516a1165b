package sim;

import math.sto.solver.StochSim;

/**
 * Runs the StochSim fixed-time-step method from the initial amounts, taken as molecule counts.
 */
public class SimulatorStochSim extends Simulator
{
	protected double[][] simulate(double startTime, double[] timePoints)
	{
		// dt is fixed at 0.001 here; no setter changes it.
		return new StochSim(0.001).solve(model, startTime, timePoints, initialValues(true));
	}
}
