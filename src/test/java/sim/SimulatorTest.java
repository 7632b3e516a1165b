/*
 * Runs each Simulator subclass on the sample gene network over 0 to 1000 and checks the shape, the
 * initial values, that G + Ga stays 10 and that the mean of P sits near its steady state.
 * Stochastic runs must give whole, non-negative counts, and LSODA is checked against the
 * closed-form decay of G. A reaction without reactants checks that the Gibson-Bruck method keeps
 * firing within a time limit.
 */
package sim;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import sbml.SBML_Reader;

class SimulatorTest
{
	/** Rows G, M, P, Ga; 1001 points from 0 to 1000, one a second. */
	private static double[][] simulate(Simulator simulator) throws Exception
	{
		simulator.loadSBML(SBML_Reader.getSBML(new File("models/GN_Sample_3.xml")));
		// 1001 points give a step of (1000 - 0)/(1001 - 1) = 1, so column t holds time t.
		double[][] result = simulator.simulateEx(0, 1000, 1001);
		assertEquals(4, result.length);
		assertEquals(1001, result[0].length);
		assertArrayEquals(new double[] { 10, 0, 0, 0 }, new double[] { result[0][0], result[1][0], result[2][0], result[3][0] });
		return result;
	}

	/** G + Ga stays 10, and P's mean after t = 100 lies near its steady state of 277. */
	private static void assertNearSteadyState(double[][] result)
	{
		double meanP = 0;
		for (int t = 0; t < result[0].length; t++)
		{
			assertEquals(10, result[0][t] + result[3][t], 1e-9);
			// Columns 101 to 1000 are 900 points, so adding each divided by 900 gives their mean.
			if (t > 100)
				meanP += result[2][t] / 900;
		}
		// 277 is close to 830/3, the steady state CVODE reaches, and the slack of 50 allows for
		// the noise of the stochastic runs.
		assertEquals(277, meanP, 50);
	}

	private static void assertStochastic(Simulator simulator) throws Exception
	{
		double[][] result = simulate(simulator);
		for (double[] row : result)
			for (double count : row)
				assertTrue(count >= 0 && count == Math.rint(count), "molecule count " + count);
		assertNearSteadyState(result);
	}

	@Test
	void gillespieDirectMethod() throws Exception
	{
		assertStochastic(new SimulatorGillespieDM());
	}

	@Test
	void gillespieFirstReactionMethod() throws Exception
	{
		assertStochastic(new SimulatorGillespieFRM());
	}

	@Test
	void gibsonBruckNextReactionMethod() throws Exception
	{
		assertStochastic(new SimulatorGibsonNRM());
	}

	@Test
	void gibsonBruckRedrawsAReactionWithoutReactants() throws Exception
	{
		// 0 -> A at a constant rate of 5: it must fire again and again, not hang at its first time
		SimulatorGibsonNRM simulator = new SimulatorGibsonNRM();
		simulator.loadSBML("<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"m\">"
				+ "<listOfCompartments><compartment name=\"c\" volume=\"1\"/></listOfCompartments>"
				+ "<listOfSpecies><species name=\"A\" compartment=\"c\" initialAmount=\"0\"/></listOfSpecies>"
				+ "<listOfReactions><reaction name=\"in\"><listOfReactants/><listOfProducts><speciesReference species=\"A\"/>"
				+ "</listOfProducts><kineticLaw formula=\"5\"/></reaction></listOfReactions></model></sbml>");
		double[][] result = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> simulator.simulateEx(0, 20, 21));
		// At a constant rate of 5, 20 time units give 100 firings on average with a standard
		// deviation of 10, so 40 allows four deviations.
		assertEquals(100, result[0][20], 40);
	}

	@Test
	void stochSimFixedTimeStep() throws Exception
	{
		assertStochastic(new SimulatorStochSim());
	}

	@Test
	void chemicalLangevinEquationInBothModes() throws Exception
	{
		for (boolean semiImplicit : new boolean[] { false, true })
		{
			SimulatorChemicalLangevinEquation simulator = new SimulatorChemicalLangevinEquation();
			simulator.setSemiImplicit(semiImplicit);
			// A larger step than the default 0.001 keeps 1000 time units of Euler steps short.
			simulator.setStepSize(0.01);
			assertNearSteadyState(simulate(simulator));
		}
	}

	@Test
	void lsodaFollowsTheGeneSwitch() throws Exception
	{
		double[][] result = simulate(new SimulatorLSODA());
		for (int t = 0; t <= 200; t += 10)
			assertEquals(10.0 / 3 + 20.0 / 3 * Math.exp(-0.15 * t), result[0][t], 1e-4);
		// 40/3 is 13.333 and 830/3 is 276.67, the same steady state CVODE reaches.
		assertEquals(13.333, result[1][400], 1e-3);
		assertEquals(276.67, result[2][400], 1e-2);
	}
}
