package freq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import main.FreqModule;

import org.junit.jupiter.api.Test;

import sbml.SBML_Reader;

import edu.caltech.sbw.SBW;

class FrequencyResponseTest
{
	@Test
	void responseOfMToK3ThroughTheBroker() throws Exception
	{
		// Registers the module with the broker in this JVM; getModuleInstance below fails without
		// it.
		FreqModule.main(new String[0]);
		// The name must match the one FreqModule registers, letter for letter.
		FrequencyResponse service = (FrequencyResponse) SBW.getModuleInstance("FrequenyResponse")
				.findServiceByName("freq").getServiceObject(FrequencyResponse.class);
		service.setModel(SBML_Reader.getSBML(new File("models/GN_Sample_3.xml")));
		service.fResponse("k3", -2, 2, 40);

		assertEquals(40, service.getFrequency().length);
		// 10^-2, from the start power -2.
		assertEquals(0.01, service.getFrequency()[0], 1e-15);
		assertEquals(1.9, service.getFrequency()[1] / service.getFrequency()[0], 1e-9);
		// independent species G, M, P: at a low frequency M follows dM/dk3 = Ga/k4 = 13.3
		assertEquals(20 * Math.log10(40.0 / 3), service.getSpec_magnitude()[1][0], 0.05);
		// G does not depend on k3
		assertTrue(service.getSpec_magnitude()[0][0] < -200);
		// reaction J3, k3*Ga, at a low frequency: d(k3*Ga)/dk3 = Ga, and its phase lags a little
		assertEquals(20 * Math.log10(20.0 / 3), service.getRate_magnitude()[2][0], 0.05);
		assertTrue(service.getSpec_phase()[1][0] < 0 && service.getSpec_phase()[1][0] > -5);
	}

	@Test
	void failuresReachTheCaller() throws Exception
	{
		FrequencyResponse service = new FrequencyResponse();
		// no model loaded
		assertThrows(RuntimeException.class, () -> service.fResponse("k3", -2, 2, 40));

		service.setModel(SBML_Reader.getSBML(new File("models/GN_Sample_3.xml")));
		// equal powers end in a division by zero
		Exception e = assertThrows(RuntimeException.class, () -> service.fResponse("k3", 1, 1, 40));
		// The cause is kept, so the ArithmeticException itself can be checked.
		assertInstanceOf(ArithmeticException.class, e.getCause());
	}
}
