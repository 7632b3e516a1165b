package edu.caltech.sbw;

/**
 * Stand-in for the SBW broker's side of a module: run registers the module and its services with
 * the broker in this JVM.
 */
public class ModuleImpl
{
	private final String name;
	private final String displayName;
	private final Module module = new Module();

	public ModuleImpl(String name, String displayName, int type)
	{
		this.name = name;
		this.displayName = displayName;
	}

	public void addService(String name, String displayName, String category, Class<?> implementation)
	{
		module.services.put(name, new Service(implementation));
	}

	public void run(String[] args) throws SBWException
	{
		SBW.modules.put(name, module);
		System.out.println("Module " + name + " (" + displayName + ") registered with services " + module.services.keySet() + ".");
	}
}
