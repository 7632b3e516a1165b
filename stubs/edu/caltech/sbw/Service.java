package edu.caltech.sbw;

/**
 * Stand-in for a service of a module registered with the SBW broker: the class that implements it.
 */
public class Service
{
	private final Class<?> implementation;

	Service(Class<?> implementation)
	{
		this.implementation = implementation;
	}

	/**
	 * Returns a new instance of the service's class when it is of the given type.
	 */
	public Object getServiceObject(Class<?> type) throws SBWException
	{
		if (!type.isAssignableFrom(implementation))
			throw new SBWException(implementation.getName() + " is not a " + type.getName() + ".");
		try
		{
			return implementation.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SBWException("Couldn't create " + implementation.getName() + ": " + e);
		}
	}
}
