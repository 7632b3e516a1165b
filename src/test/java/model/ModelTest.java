/*
 * Loads small SBML models with SBML_Reader and checks what Model derives from them: the order of
 * the species, the stoichiometry and conservation matrices, the rate laws as Java and jep text,
 * ODE values and elasticities. Two further tests check the errors for a rate law that doesn't
 * compile and for a level other than 1. Each rate-law case builds its model with the sbml helper,
 * which changes only the kinetic law and its local parameters.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import sbml.SBML_Reader;

class ModelTest
{
	static final File SAMPLE = new File("models/GN_Sample_3.xml");

	private static String names(Species[] species)
	{
		String names = "";
		for (Species s : species)
			names += s.getName() + " ";
		// The loop leaves a trailing space, which trim removes so the text compares with "G M P".
		return names.trim();
	}

	@Test
	void loadsTheSampleModelWithItsConservation() throws Exception
	{
		Model model = SBML_Reader.load(SAMPLE);

		// the echelon form moves the conserved Ga behind the independent species
		assertEquals("G M P Ga", names(model.getBoundaryFalseSpecies()));
		assertEquals("G M P", names(model.getISpecies()));
		assertEquals("X Sink", names(model.getBoundaryTrueSpecies()));
		// One row per floating species, G M P Ga, and one column per reaction; Ga's row is the
		// negative of G's, so Ga adds no independent row.
		assertArrayEquals(new double[][] {
				{ -1, 1, 0, 0, 0, 0, 0 },
				{ 0, 0, 1, -1, 0, 0, 0 },
				{ 0, 0, 0, 0, 1, -1, 1 },
				{ 1, -1, 0, 0, 0, 0, 0 } }, model.getN().getArray());
		// Nr keeps only the three independent rows, in the same order.
		assertArrayEquals(new double[][] {
				{ -1, 1, 0, 0, 0, 0, 0 },
				{ 0, 0, 1, -1, 0, 0, 0 },
				{ 0, 0, 0, 0, 1, -1, 1 } }, model.getNr().getArray());
		// L maps the independent species to all four: Ga's row is -1 times G, so Ga = T - G.
		assertArrayEquals(new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { -1, 0, 0 } }, model.getL().getArray());
		assertArrayEquals(new double[][] { { -1, 0, 0 } }, model.getLo().getArray());
		// Lo is that last row of L, and T is the conserved total, 10, from the initial G = 10 and
		// Ga = 0.
		assertArrayEquals(new double[][] { { 10 } }, model.getT().getArray());
		// G + Ga = 10
		assertArrayEquals(new double[] { 7 }, model.getDependentSpeciesValues(new double[] { 3, 5, 9 }));
		// dG/dt = -k1*G + k2*Ga and dP/dt = k5*M - k6*P + k0*X
		assertArrayEquals(new double[] { -0.1 * 4 + 0.05 * 6, 1 * 6 - 0.5 * 2, 2 * 2 - 0.1 * 3 + 0.1 * 10, 0.1 * 4 - 0.05 * 6 },
				model.evalODE(new double[] { 4, 2, 3, 6 }, 0), 1e-12);
	}

	@Test
	void convertsRateLawsToJavaAndJep() throws Exception
	{
		Model model = SBML_Reader.load(sbml("k*A^2/(1+B)", "<listOfParameters><parameter name=\"k\" value=\"3\"/></listOfParameters>"));

		// local parameter, power, and boundary species B as a parameter
		assertEquals("p0*Math.pow(y[0],2.0)/(1.0+p1)", model.get_javaReadableReactionRates()[0]);
		// p0 is the local k, p1 the boundary species B and y0 the floating A; the jep form writes
		// the power with ^.
		assertEquals("p0*y0^2.0/(1.0+p1)", model.get_jepReadableReactionRates()[0]);
		// A = 2 and B = 4 give a rate of 3*2^2/(1+4) = 2.4, so dA/dt = -2.4; the local k = 3 takes
		// the place of the global k = 1.
		assertArrayEquals(new double[] { -3 * 4 / 5.0 }, model.evalODE(new double[] { 2 }, 0), 1e-12);

		model.initJacobian();
		// The elasticity dv/dA = 2*k*A/(1+B) = 3*2*2/5 = 2.4.
		assertArrayEquals(new double[][] { { 3 * 2 * 2 / 5.0 } }, model.getJacobIF().get_SpeciesElasticityCoefficients(new double[] { 2 }));
	}

	@Test
	void convertsNestedPowersAndFunctionCalls() throws Exception
	{
		String k = "<listOfParameters><parameter name=\"k\" value=\"100\"/></listOfParameters>";
		// a bracketed exponent that holds a power itself, in the rate law and in its derivative
		Model model = SBML_Reader.load(sbml("k*A^(A^2)", k));
		// The exponent keeps its brackets, so y0^(y0^2.0) is not read as (y0^y0)^2.0.
		assertEquals("p0*y0^(y0^2.0)", model.get_jepReadableReactionRates()[0]);
		// With A = 2, A^(A^2) = 2^4 = 16, times k = 100 gives 1600, taken away from A.
		assertArrayEquals(new double[] { -100 * 16 }, model.evalODE(new double[] { 2 }, 0), 1e-9);
		model.initJacobian();
		// d/dA A^(A^2) = A^(A^2)*(2*A*ln A + A), which at A = 2 is 16*(4*ln 2 + 2), times k = 100.
		assertEquals(100 * 16 * (4 * Math.log(2) + 2), model.getJacobIF().get_SpeciesElasticityCoefficients(new double[] { 2 })[0][0], 1e-9);

		// a call keeps its arguments apart in the jep form, and log10 is the base-10 logarithm
		model = SBML_Reader.load(sbml("pow(A,2)*log10(k)", k));
		assertEquals("pow(y0,2.0)*log10(p0)", model.get_jepReadableReactionRates()[0]);
		// pow(2,2)*log10(100) = 4*2 = 8, and A is consumed, so -8.
		assertArrayEquals(new double[] { -4 * 2 }, model.evalODE(new double[] { 2 }, 0), 1e-12);
	}

	@Test
	void aRateLawThatDoesNotCompileFailsTheModel()
	{
		// The trailing operator leaves the formula incomplete, and the load fails with a message
		// that starts with the compile error.
		Exception e = assertThrows(Exception.class, () -> SBML_Reader.load(sbml("k*A*", "")));
		assertTrue(e.getMessage().startsWith("Could not compile model"), e.getMessage());
	}

	@Test
	void onlyLevelOneIsRead()
	{
		// Only the namespace changes, since the level attribute reads 1 and not level1; that is
		// enough for the reader to reject the model.
		Exception e = assertThrows(IllegalArgumentException.class,
				() -> SBML_Reader.load(sbml("A", "").replace("level1", "level2")));
		assertEquals("Currently only SBML level 1 is supported.", e.getMessage());
	}

	/** A → B with rate law formula, A floating (2), B boundary (4), global k = 1. */
	private static String sbml(String formula, String localParameters)
	{
		// The reaction A -> B uses the formula as given, and localParameters is placed inside
		// kineticLaw, so a k given there belongs to this reaction alone.
		return "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"m\">"
				+ "<listOfCompartments><compartment name=\"c\" volume=\"1\"/></listOfCompartments><listOfSpecies>"
				+ "<species name=\"A\" compartment=\"c\" initialAmount=\"2\"/>"
				+ "<species name=\"B\" compartment=\"c\" initialAmount=\"4\" boundaryCondition=\"true\"/></listOfSpecies>"
				+ "<listOfParameters><parameter name=\"k\" value=\"1\"/></listOfParameters><listOfReactions><reaction name=\"r\">"
				+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
				+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
				+ "<kineticLaw formula=\"" + formula + "\">" + localParameters + "</kineticLaw></reaction></listOfReactions></model></sbml>";
	}
}
