package sim;

import io.Dataset;
import io.Excel;

import java.util.Properties;

/**
 * Holds an LSODA simulation routine, but main never calls it.
 */
public class StochTestLSODA 
{

	public StochTestLSODA()
	{
		
	}
	
	private void sim(double a_startTime, double a_endTime, int a_iNumberPoints,
			String a_sSBMLModel) throws Exception
	{
		// At least two points are needed, since the spacing divides by the point count minus one.
		double[] dftTimePoints = new double[a_iNumberPoints];

		// create a new simulator
		SimulatorLSODA sim1 = new SimulatorLSODA();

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
	
	
	/**
	 * Only prints the JVM system properties; no SBW connection or simulation takes place.
	 */
	public static void main(String[] a_saArgs) throws Exception
	{
		Properties oTemp = System.getProperties();
		oTemp.list(System.out);
	}

}
