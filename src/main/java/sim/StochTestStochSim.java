/*
 * Times one SimulatorStochSim run of a fixed SBML model file from time 0 to 400 at 500 points and
 * saves the results to simulation_test.txt. main connects to SBW, then times sim, which loads,
 * simulates and saves, and then disconnects.
 */
package sim;

import edu.caltech.sbw.SBW;

import io.Dataset;
import io.Excel;

import java.io.File;

import sbml.SBML_Reader;

public class StochTestStochSim 
{
	
	public StochTestStochSim()
	{
		
	}
	
	
	
	private void sim(double a_startTime, double a_endTime, int a_iNumberPoints,
			String a_sSBMLModel) throws Exception
	{
		// The time points are filled in after the run rather than read from the simulator. Spacing
		// (end-start)/(n-1) puts point 0 at the start and point n-1 at the end.
		double[] dftTimePoints = new double[a_iNumberPoints];

		// create a new simulator
		SimulatorStochSim sim1 = new SimulatorStochSim();

		// load the sbml-model
		sim1.loadSBML(a_sSBMLModel);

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
		StochTestStochSim oTest = new StochTestStochSim();
		
		double oStartTime = System.currentTimeMillis();
		
		oTest.sim(0, 400, 500, SBML_Reader.getSBML(oModel));
		
		double oFinishTime = System.currentTimeMillis();
		// One millisecond count is printed in four units. For example, 3600000 ms shows as 3600.0
		// s, 60.0 min and 1.0 h.
		double dElapsed = (oFinishTime - oStartTime);
		System.out.println("-----------------------------------------------------------------------");
		System.out.println("time for simulating: " + dElapsed + " ms = " + dElapsed/1000 + " s = " + dElapsed/1000/60 + " min = " + dElapsed/1000/60/60 + " h");
		System.out.println("-----------------------------------------------------------------------");
		
		// disconnect from SBW
		SBW.disconnect();
	}
}
