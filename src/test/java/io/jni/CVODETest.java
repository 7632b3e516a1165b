/*
 * Integrates the sample gene network with CVODE from G = 10 and checks the start, t = 10 and the
 * steady state reached by t = 400.
 */
package io.jni;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import model.Model;

import org.junit.jupiter.api.Test;

import sbml.SBML_Reader;

class CVODETest
{
	@Test
	void followsTheGeneSwitchToItsSteadyState() throws Exception
	{
		Model model = SBML_Reader.load(new File("models/GN_Sample_3.xml"));
		double[][] result = new CVODE().solve(model, 0, new double[] { 0, 10, 400 }, new double[] { 10, 0, 0, 0 });

		assertArrayEquals(new double[] { 10, 0, 0, 0 }, new double[] { result[0][0], result[1][0], result[2][0], result[3][0] });
		// With Ga = 10 - G, dG/dt = -0.15*G + 0.5, so G decays towards 10/3; at t = 10 the
		// exponent is -0.15*10 = -1.5.
		assertEquals(10.0 / 3 + 20.0 / 3 * Math.exp(-1.5), result[0][1], 1e-4);
		assertArrayEquals(new double[] { 10.0 / 3, 40.0 / 3, 830.0 / 3, 20.0 / 3 },
				new double[] { result[0][2], result[1][2], result[2][2], result[3][2] }, 1e-3);
	}
}
