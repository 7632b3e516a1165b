package main;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBWException;
import edu.caltech.sbw.Sys;

public class FreqModule 
{
	static Class frequencyResponseClass;
	@SuppressWarnings("deprecation")
	public static void main(String[] args) 
	{
		if (Sys.OSIsMac() || Sys.OSIsUnix()) 
		{
			// On Mac and Unix these properties must be set before the module is created.
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("sbw.broker.allow-remote-modules", "true");
		}
		try
		{
			ModuleImpl moduleImp = new ModuleImpl("FrequenyResponse", "Frequency Response", 0); 
			// The service class is found by name only once and then kept in the static field. If
			// it is missing, the error is a NoClassDefFoundError, which the SBWException handler
			// below does not catch.
			Class c = frequencyResponseClass;
		    if(c == null)
		    {
		        try {
		        	c = Class.forName("freq.FrequencyResponse");
		        } catch(ClassNotFoundException classnotfoundexception) {
		            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		        }
		        frequencyResponseClass = c;
		    }
		    moduleImp.addService("freq", "Calculates the Frequency Response of Biochemical Systems" , "Frequency Response", c);
		    moduleImp.run(args);
		} catch (SBWException e) {
			e.printStackTrace();
		}
	}
}
