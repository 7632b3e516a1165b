/*
 * Times one SimulatorChemicalLangevinEquation run of a fixed SBML model file, from time 0 to 400
 * at 500 points, and saves the results to simulation_test.txt. main wraps sim, which loads,
 * configures, simulates and saves in that order, between SBW.connect and SBW.disconnect.
 */
package sim;

import edu.caltech.sbw.SBW;

import io.Dataset;
import io.Excel;

import java.io.File;

import sbml.SBML_Reader;

public class StochTestChemicalLangevinEquation 
{
	
	public StochTestChemicalLangevinEquation() 
	{		
	}
	
	private void sim(double a_startTime, double a_endTime, int a_iNumberPoints,
			String a_sSBMLModel) throws Exception
	{
		// The spacing (end-start)/(n-1) includes both ends. For 0 to 400 with 500 points the step
		// is 400/499, about 0.8016, and the last point is exactly 400.
		double[] dftTimePoints = new double[a_iNumberPoints];
		SimulatorChemicalLangevinEquation sim1 = new SimulatorChemicalLangevinEquation();

		// load the sbml-model
		sim1.loadSBML(a_sSBMLModel);

		// These two settings come after loadSBML and before simulateEx, so both are in place when
		// the run starts.
		sim1.setStepSize(0.0001);
		sim1.setSemiImplicit(false);
		// simulate from a_startTime to a_endTime with a_iNumberPoints time points
		double[][] adftResult = sim1.simulateEx(a_startTime, a_endTime, a_iNumberPoints);

		// compute equidistant time points between a_startTime and a_endTime
		for (int j=0; j<dftTimePoints.length; j++)
			dftTimePoints[j] = a_startTime+j*(a_endTime-a_startTime)/(dftTimePoints.length-1);

		// write the simulation data to a file
		Dataset oDataset = new Dataset(adftResult, dftTimePoints, "", "");
		Excel.save2D(oDataset, "simulation_test.txt");	
	}
	

	public static void main(String[] a_saArgs) throws Exception
	{
		File oModel;
		
		oModel = new File("/Program Files/eclipse/workspace/thesis/SBML_Models/GN_Sample_3.xml");
		SBW.connect();
		StochTestChemicalLangevinEquation oTest = new StochTestChemicalLangevinEquation();
		
		double oStartTime = System.currentTimeMillis();
		
		// The clock starts before getSBML runs as this argument, so the printed time also covers
		// reading the model file.
		oTest.sim(0, 400, 500, SBML_Reader.getSBML(oModel));
		
		double oFinishTime = System.currentTimeMillis();
		double dElapsed = (oFinishTime - oStartTime);
		System.out.println("-----------------------------------------------------------------------");
		System.out.println("time for simulating: " + dElapsed + " ms = " + dElapsed/1000 + " s = " + dElapsed/1000/60 + " min = " + dElapsed/1000/60/60 + " h");
		System.out.println("-----------------------------------------------------------------------");
		
		// disconnect from SBW
		SBW.disconnect();
	}	
}
