/*
 * Starts an SBW module with one service, "freq", backed by FrequencyResponse. On Mac or Unix it
 * prefers IPv4 and allows remote modules before running with the command-line arguments, and SBW
 * errors are printed.
 */
package main;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBWException;
import edu.caltech.sbw.Sys;

import freq.FrequencyResponse;

public class FreqModule 
{
	@SuppressWarnings("deprecation")
	public static void main(String[] args) 
	{
		if (Sys.OSIsMac() || Sys.OSIsUnix()) 
		{
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("sbw.broker.allow-remote-modules", "true");
		}
		try
		{
			ModuleImpl moduleImp = new ModuleImpl("FrequenyResponse", "Frequency Response", 0); 
		    moduleImp.addService("freq", "Calculates the Frequency Response of Biochemical Systems" , "Frequency Response", FrequencyResponse.class);
		    moduleImp.run(args);
		} catch (SBWException e) {
			e.printStackTrace();
		}
	}
}
