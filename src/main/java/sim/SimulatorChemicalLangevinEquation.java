package sim;

import math.sde.Langevin_Solver;
import math.sde.solver.ExplicitEuler;
import math.sde.solver.SemiImplicitEuler;

/**
 * Runs the chemical Langevin equation from the initial concentrations, with the explicit or the
 * semi-implicit Euler method.
 */
public class SimulatorChemicalLangevinEquation extends Simulator
{
	private double stepSize = 0.001;
	private boolean semiImplicit = false;

	public void setStepSize(double stepSize)
	{
		this.stepSize = stepSize;
	}

	public void setSemiImplicit(boolean semiImplicit)
	{
		this.semiImplicit = semiImplicit;
	}

	protected double[][] simulate(double startTime, double[] timePoints) throws Exception
	{
		Langevin_Solver solver;
		// Mode and step size are read on each run, so the setters take effect on the next simulate
		// call.
		if (semiImplicit)
		{
			// the semi-implicit method needs the model's Jacobian
			model.initJacobian();
			solver = new SemiImplicitEuler(stepSize);
		}
		else
			solver = new ExplicitEuler(stepSize);
		// Starts from concentrations, where the stochastic simulators start from molecule counts.
		return solver.solve(model, startTime, timePoints, initialValues(false));
	}
}
