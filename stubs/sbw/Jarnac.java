package sbw;

import Jama.Matrix;

import edu.caltech.sbw.SBWException;

import model.Model;
import model.Species;

import sbml.SBML_Reader;

/**
 * Replacement for the Jarnac simulator module of SBW, which can't be had here, for the calls that
 * FrequencyResponse and Model make. It computes with the project's own classes: the steady state
 * by Newton's method on the independent species, and the Jacobian and elasticities there.
 */
public class Jarnac
{
	private static final double TOLERANCE = 1.0E-12;
	private static final int MAX_ITERATIONS = 100;

	private Model model;
	private double[] steadyState;

	public void loadSBML(String sbml) throws SBWException
	{
		try
		{
			model = SBML_Reader.load(sbml);
			model.initJacobian();
		}
		catch (Exception e)
		{
			throw new SBWException("Couldn't load the model: " + e.getMessage());
		}
	}

	/**
	 * Newton's method on the independent species, from the initial concentrations: solves
	 * J * delta = Nr * v(s) and subtracts delta until the step is within the tolerance.
	 */
	public void calcSteadyState()
	{
		double[] iSpec = new double[model.getIndSpecNum()];
		for (int i = 0; i < iSpec.length; i++)
			iSpec[i] = model.getBoundaryFalseSpecies()[i].getInitialConcentration();
		steadyState = allSpecies(iSpec);
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++)
		{
			Matrix rates = new Matrix(model.evalIndependent(steadyState), iSpec.length);
			Matrix delta = model.getJacobian(steadyState).solve(rates);
			boolean converged = true;
			for (int i = 0; i < iSpec.length; i++)
			{
				iSpec[i] -= delta.get(i, 0);
				if (!(Math.abs(delta.get(i, 0)) <= TOLERANCE * Math.max(1, Math.abs(iSpec[i]))))
					converged = false;
			}
			steadyState = allSpecies(iSpec);
			if (converged)
				break;
		}
	}

	/**
	 * The independent species followed by the dependent ones computed from them.
	 */
	private double[] allSpecies(double[] iSpec)
	{
		double[] dSpec = model.getDependentSpeciesValues(iSpec);
		double[] all = new double[iSpec.length + dSpec.length];
		System.arraycopy(iSpec, 0, all, 0, iSpec.length);
		System.arraycopy(dSpec, 0, all, iSpec.length, dSpec.length);
		return all;
	}

	/**
	 * The floating species, in Model.getBoundaryFalseSpecies order.
	 */
	public String[] getSpeciesNames()
	{
		Species[] species = model.getBoundaryFalseSpecies();
		String[] names = new String[species.length];
		for (int i = 0; i < names.length; i++)
			names[i] = species[i].getName();
		return names;
	}

	public double[] getSteadyState()
	{
		return steadyState;
	}

	/**
	 * The reduced Jacobian at the steady state.
	 */
	public double[][] getJacobian()
	{
		return model.getJacobianArray(steadyState);
	}

	/**
	 * dv/ds at the steady state: reactions by floating species.
	 */
	public double[][] getUnScaledElasticityMatrix()
	{
		return model.getJacobIF().get_SpeciesElasticityCoefficients(steadyState);
	}
}
