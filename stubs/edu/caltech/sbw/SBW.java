package edu.caltech.sbw;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SBW broker, which can't be had here. It brokers inside one JVM: the modules that
 * ModuleImpl.run registers are reachable through getModuleInstance. No other module, such as NOM,
 * is served.
 */
public class SBW
{
	static final Map<String, Module> modules = new HashMap<String, Module>();

	/**
	 * Nothing to connect to: the broker lives in this JVM.
	 */
	public static void connect()
	{
	}

	public static void disconnect()
	{
	}

	public static Module getModuleInstance(String name) throws SBWException
	{
		Module module = modules.get(name);
		if (module == null)
			throw new SBWException("Module " + name + " is not registered.");
		return module;
	}
}
