package sim;

import io.jni.LSODA;

/**
 * Runs LSODA from the initial concentrations.
 */
public class SimulatorLSODA extends Simulator
{
	protected double[][] simulate(double startTime, double[] timePoints) throws Exception
	{
		// Concentrations here, where the stochastic simulators pass amounts.
		return new LSODA().solve(model, startTime, timePoints, initialValues(false));
	}
}
