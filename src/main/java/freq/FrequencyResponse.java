package freq;

import javax.swing.JOptionPane;

import math.Log10;

import model.Model;
import model.Parameter;

import org.jscience.mathematics.number.Complex;
import org.jscience.mathematics.vector.ComplexMatrix;
import org.jscience.mathematics.vector.LUDecomposition;
import org.jscience.mathematics.vector.Matrix;
import org.lsmp.djep.djep.DJep;
import org.nfunk.jep.Node;

import sbml.SBML_Reader;

import sbw.Jarnac;

/**
 * The Class FrequencyResponse.
 */
public class FrequencyResponse
{

	/** The imaginary unit. */
	private final Complex i = Complex.I;

	/** The model. */
	Model model;

	/** The jac_identity. */
	Matrix jac_identity;

	/** The rate_identity. */
	Matrix rate_identity;

	/** The jacobian. */
	Matrix jacobian;

	/** The delta v_delta p. */
	Matrix deltaV_deltaP;

	/** The nr. */
	Matrix Nr;

	/** The nr_times_delt a v_delt a p. */
	Matrix Nr_times_deltaV_deltaP;

	/** The delt a v_delt a s_time s_l. */
	Matrix deltaV_deltaS_times_L;

	/** The ds i_inverse. */
	Matrix DsiInverse;

	/** The dv_inverse. */
	Matrix DvInverse;

	/** The dv. */
	Matrix Dv;

	/** The dp. */
	Matrix Dp;

	/** The spec_magnitude. */
	double spec_magnitude[][];

	/** The spec_phase. */
	double spec_phase[][];

	/** The rate_magnitude. */
	double rate_magnitude[][];

	/** The rate_phase. */
	double rate_phase[][];

	/** The frequency. */
	double frequency[];

	/** The jarnac. */
	Jarnac jarnac;


	/**
	 * Sets the model.
	 * 
	 * @param sbml the new model
	 */
	public void setModel(String sbml)
	{
		jarnac = new Jarnac();
		try
		{
			model = SBML_Reader.load(sbml);
			jarnac.loadSBML(sbml);
			// The Jacobian is taken at the steady state reached by the Jarnac instance that was
			// just loaded. Any failure is passed on to the caller.
			initJacobian();

		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Could not load the model: " + e.getMessage(), e);
		}
	}

	/**
	 * The function init_Jacobian.
	 */
	private void initJacobian()
	{
		jarnac.calcSteadyState();
		double[][] jac = jarnac.getJacobian();

		// jac[0] assumes at least one row. An empty Jacobian throws here.
		Complex[][] jacVals = new Complex[jac.length][jac[0].length];
		for (int i = 0; i < jacVals.length; i++)
		{
			for (int j = 0; j < jacVals[i].length; j++)
			{
				jacVals[i][j] = Complex.valueOf(jac[i][j], 0);
			}
		}
		jacobian = ComplexMatrix.valueOf(jacVals);
	}

	/**
	 * Inits the delta v_delta p.
	 * 
	 * @param parameter the parameter
	 * 
	 * @throws NumberFormatException the number format exception
	 * @throws Exception the exception
	 */
	private void init_DeltaV_DeltaP(String parameter) throws NumberFormatException, Exception
	{
		String[] reactionRates = model.get_reactionRates();
		Complex[][] vals = new Complex[reactionRates.length][1];
		DJep djep = new DJep();

		djep.addStandardConstants();
		djep.addStandardFunctions();
		djep.addComplex();
		djep.setAllowUndeclared(true);
		djep.setAllowAssignment(true);

		for (int i = 0; i < model.getAllParameter().size(); i++)
		{
			djep.addVariable(((Parameter) model.getAllParameter().get(i)).getName(),
					((Parameter) model.getAllParameter().get(i)).getValue());
		}
		String species[] = jarnac.getSpeciesNames();
		// Species are bound to their steady-state values, so each derivative below is evaluated at
		// the steady state and not at the initial conditions.
		double[] ssVals = jarnac.getSteadyState();
		for (int i = 0; i < species.length; i++)
			djep.addVariable(species[i], ssVals[i]);

		for (int i = 0; i < vals.length; i++)
		{
			for (int j = 0; j < vals[i].length; j++)
			{
				Node node = djep.parse(model.get_reactionRates()[i]);

				// Symbolic derivative of one rate law with respect to the chosen parameter. vals
				// has a single column, so this yields the column vector dv/dp.
				node = djep.differentiate(node, parameter);

				// The result is turned into text and then parsed back as a double, so any
				// imaginary part is dropped. A value that cannot be read that way throws
				// NumberFormatException.
				double dval = Double.parseDouble(String.valueOf(djep.evaluate(node)));
				Complex complex = Complex.valueOf(dval, 0);
				vals[i][j] = complex;
			}
		}
		
		deltaV_deltaP = ComplexMatrix.valueOf(vals);
	}

	/**
	 * The function init_Nr.
	 */
	private void init_Nr()
	{
		Complex[][] complex = new Complex[model.getNr().getRowDimension()][model.getNr().getColumnDimension()];
		for (int i = 0; i < complex.length; i++)
		{
			for (int j = 0; j < complex[i].length; j++)
			{
				complex[i][j] = Complex.valueOf(model.getNr().get(i, j), 0);
			}
		}
		Nr = ComplexMatrix.valueOf(complex);
	}

	/**
	 * The function init_Nr_times_DeltaV_DeltaP.
	 */
	private void init_Nr_times_DeltaV_DeltaP()
	{
		Nr_times_deltaV_deltaP = Nr.times(deltaV_deltaP);
	}

	/**
	 * Inits the delta v_delta s_times_ l.
	 */
	private void init_deltaV_deltaS_times_L()
	{
		Matrix deltaV_deltaS;
		Matrix L;
		double[][] dvals = jarnac.getUnScaledElasticityMatrix();
		Complex[][] complex1 = new Complex[dvals.length][dvals[0].length];
		Complex[][] complex2;
		for (int i = 0; i < complex1.length; i++)
		{
			for (int j = 0; j < complex1[i].length; j++)
			{
				complex1[i][j] = Complex.valueOf(dvals[i][j], 0);
			}
		}
		dvals = model.getL().getArray();
		complex2 = new Complex[dvals.length][dvals[0].length];
		for (int i = 0; i < complex2.length; i++)
		{
			for (int j = 0; j < complex2[i].length; j++)
			{
				complex2[i][j] = Complex.valueOf(dvals[i][j], 0);
			}
		}
		
		deltaV_deltaS = ComplexMatrix.valueOf(complex1);
		L = ComplexMatrix.valueOf(complex2);

		deltaV_deltaS_times_L = deltaV_deltaS.times(L);
	}

	/**
	 * Inits the jac_identity.
	 */
	private void init_jac_identity()
	{
		Complex[][] complex = new Complex[jacobian.getNumberOfRows()][jacobian.getNumberOfColumns()];
		for (int i = 0; i < complex.length; i++)
		{
			for (int j = 0; j < complex[i].length; j++)
			{
				if (i == j)
					complex[i][j] = Complex.valueOf(1, 0);
				else
					complex[i][j] = Complex.valueOf(0, 0);
			}
		}
		jac_identity = ComplexMatrix.valueOf(complex);
	}

	/**
	 * The function fResponse.
	 * 
	 * @param parameter the parameter
	 * @param startPower the start power
	 * @param endPower the end power
	 * @param points the points
	 */
	public void fResponse(String parameter, int startPower, int endPower, int points)
	{
		try
		{
			int counter = 0;

			// These steps must run in this order. The product Nr*deltaV_deltaP needs both Nr and
			// deltaV_deltaP to be built first, and all of them depend on the steady state computed
			// in setModel.
			init_DeltaV_DeltaP(parameter);
			init_deltaV_deltaS_times_L();
			init_Nr();
			init_Nr_times_DeltaV_DeltaP();
			init_jac_identity();

			// Only the distance between the powers is used, so the decade loop steps upwards from
			// the smaller power, whichever of the two it is.
			int decades = Math.abs(endPower - startPower);
			// The points are rounded up to whole decades, so a count smaller than the span of powers
			// still gives one point per decade. Equal powers divide by zero, and the
			// ArithmeticException is passed on below.
			int pointsPerDecade = (points + decades - 1) / decades;
			int totalPointNumber = decades * pointsPerDecade;

			spec_magnitude = new double[model.getISpecies().length][totalPointNumber];
			spec_phase = new double[model.getISpecies().length][totalPointNumber];

			rate_magnitude = new double[model.getReaction().length][totalPointNumber];
			rate_phase = new double[model.getReaction().length][totalPointNumber];
			frequency = new double[totalPointNumber];

			for (int d = 0; d < decades; d++)
			{
				for (int p = 0; p < pointsPerDecade; p++)
				{
					// spread the points of a decade linearly between 10^n and 10^(n+1)
					double delta = 9.0 * p / pointsPerDecade;
					// Each decade starts at 10^(lower power+d) and adds 9*p/pointsPerDecade of that
					// base, so with 10 points per decade from 10^0 the frequencies are 1, 1.9,
					// 2.8, ... 9.1, and the next decade starts at 10.
					Complex omega = Complex.valueOf(Math.pow(10, Math.min(startPower, endPower) + d)
							+ Math.pow(10, Math.min(startPower, endPower) + d) * delta, 0);

					frequency[counter] = omega.getReal();
					Matrix temp;
					// Builds (i*omega*I - J), the matrix that is inverted for this frequency. The
					// identity must have the Jacobian's dimensions, so init_jac_identity has to
					// run after initJacobian.
					temp = jac_identity.times(i.times(omega)).minus(jacobian);

					LUDecomposition lu = LUDecomposition.valueOf(temp);
					temp = lu.inverse();
					// Hs holds one column of species responses. Its row count must match the
					// number of independent species used to size spec_magnitude.
					Matrix Hs = temp.times(Nr_times_deltaV_deltaP);
					// Hv adds the direct rate sensitivity to the indirect part passed through the
					// elasticities and the link matrix. It needs deltaV_deltaS_times_L and
					// deltaV_deltaP from this same call of fResponse.
					Matrix Hv = deltaV_deltaS_times_L.times(Hs).plus(deltaV_deltaP);

					for (int s = 0; s < spec_magnitude.length; s++)
					{
						// Magnitude in decibels, 20*log10|H|. A zero response has magnitude 0, and
						// its logarithm gives negative infinity here.
						spec_magnitude[s][counter] = 20 * Log10.log10(((Complex) Hs.get(s, 0)).magnitude());
						spec_phase[s][counter] = Math.toDegrees(getArgument((Complex) Hs.get(s, 0)));
					}
					for (int r = 0; r < rate_magnitude.length; r++)
					{
						rate_magnitude[r][counter] = 20 * Log10.log10(((Complex) Hv.get(r, 0)).magnitude());
						rate_phase[r][counter] = Math.toDegrees(getArgument((Complex) Hv.get(r, 0)));
					}
					counter++;
				}
			}
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Could not compute the frequency response: " + e.getMessage(), e);
		}
	}

	/**
	 * Gets the rate_magnitude.
	 * 
	 * @return the rate_magnitude
	 */
	public double[][] getRate_magnitude()
	{
		return rate_magnitude;
	}

	/**
	 * Gets the rate_phase.
	 * 
	 * @return the rate_phase
	 */
	public double[][] getRate_phase()
	{
		return rate_phase;
	}

	/**
	 * Gets the spec_magnitude.
	 * 
	 * @return the spec_magnitude
	 */
	public double[][] getSpec_magnitude()
	{
		return spec_magnitude;
	}

	/**
	 * Gets the spec_phase.
	 * 
	 * @return the spec_phase
	 */
	public double[][] getSpec_phase()
	{
		return spec_phase;
	}

	/**
	 * Gets the frequency.
	 * 
	 * @return the frequency
	 */
	public double[] getFrequency()
	{
		return frequency;
	}

	/**
	 * The function showMessage.
	 * 
	 * @param message the message
	 */
	private void showMessage(String message)
	{
		JOptionPane.showMessageDialog(null, "Error occured", message, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Gets the argument.
	 * 
	 * @param compl the compl
	 * 
	 * @return the argument
	 */
	private double getArgument(Complex compl)
	{
		double z = compl.magnitude();
		if (compl.getImaginary() >= 0.0)
		{
			// The angle comes from acos(real/|z|), and its sign is taken from the imaginary part,
			// giving a range of -pi to pi. A zero magnitude divides by zero and yields NaN.
			return Math.acos(compl.getReal() / z);
		}
		else
		{
			return -Math.acos(compl.getReal() / z);
		}
	}
}
