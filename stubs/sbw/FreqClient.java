package sbw;

import java.io.File;

import edu.caltech.sbw.SBW;

import freq.FrequencyResponse;

import main.FreqModule;

import sbml.SBML_Reader;

/**
 * Example that does the SBW broker's part for main.FreqModule, since the broker can't be had here:
 * it starts the module, gets its "freq" service through the broker stand-in and prints, one row per
 * frequency, the frequency and the magnitude (dB) and phase (degrees) of each independent species
 * and of each reaction.
 * Arguments: SBML file, parameter name, start power, end power, number of points.
 */
public class FreqClient
{
	public static void main(String[] args) throws Exception
	{
		FreqModule.main(new String[0]);
		FrequencyResponse service = (FrequencyResponse) SBW.getModuleInstance("FrequenyResponse")
				.findServiceByName("freq").getServiceObject(FrequencyResponse.class);
		service.setModel(SBML_Reader.getSBML(new File(args[0])));
		service.fResponse(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));

		double[] frequency = service.getFrequency();
		for (int f = 0; frequency != null && f < frequency.length; f++)
		{
			String row = String.valueOf(frequency[f]);
			for (int s = 0; s < service.getSpec_magnitude().length; s++)
				row += "\t" + service.getSpec_magnitude()[s][f] + "\t" + service.getSpec_phase()[s][f];
			for (int r = 0; r < service.getRate_magnitude().length; r++)
				row += "\t" + service.getRate_magnitude()[r][f] + "\t" + service.getRate_phase()[r][f];
			System.out.println(row);
		}
	}
}
