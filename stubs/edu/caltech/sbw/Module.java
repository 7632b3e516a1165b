package edu.caltech.sbw;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a module registered with the SBW broker: its services by name.
 */
public class Module
{
	final Map<String, Service> services = new HashMap<String, Service>();

	public Service findServiceByName(String name) throws SBWException
	{
		Service service = services.get(name);
		if (service == null)
			throw new SBWException("Service " + name + " is not registered.");
		return service;
	}
}
