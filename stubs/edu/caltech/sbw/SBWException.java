package edu.caltech.sbw;

/**
 * Stand-in for the Systems Biology Workbench (SBW) broker, which can't be had here: the broker's
 * error, thrown for a module or service that is not registered.
 */
public class SBWException extends Exception
{
	public SBWException(String message)
	{
		super(message);
	}
}
