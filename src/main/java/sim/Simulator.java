package sim;

import model.Model;
import model.Species;

import sbml.SBML_Reader;

/**
 * What the simulators share: the model read from SBML and the equidistant time points of
 * simulateEx.
 */
public abstract class Simulator
{
	protected Model model;

	public void loadSBML(String sbml) throws Exception
	{
		// simulateEx needs this call first; model is null until it runs.
		model = SBML_Reader.load(sbml);
	}

	/**
	 * Simulates at a_iNumberPoints equidistant time points from a_startTime to a_endTime.
	 * @return one row per floating species, in Model.getBoundaryFalseSpecies order, and one column
	 * per time point.
	 */
	public double[][] simulateEx(double a_startTime, double a_endTime, int a_iNumberPoints) throws Exception
	{
		double[] dftTimePoints = new double[a_iNumberPoints];
		for (int j=0; j<dftTimePoints.length; j++)
			dftTimePoints[j] = a_startTime+j*(a_endTime-a_startTime)/(dftTimePoints.length-1);
		return simulate(a_startTime, dftTimePoints);
	}

	protected abstract double[][] simulate(double startTime, double[] timePoints) throws Exception;

	/**
	 * The initial amounts of the floating species, taken as molecule counts, or else their initial
	 * concentrations.
	 */
	protected double[] initialValues(boolean amounts)
	{
		Species[] species = model.getBoundaryFalseSpecies();
		double[] values = new double[species.length];
		for (int i=0; i<values.length; i++)
			values[i] = amounts ? species[i].getInitialAmount() : species[i].getInitialConcentration();
		return values;
	}
}
