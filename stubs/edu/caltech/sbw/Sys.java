package edu.caltech.sbw;

/**
 * Stand-in for the SBW broker's operating system checks, read from the os.name property.
 */
public class Sys
{
	private static String osName()
	{
		return System.getProperty("os.name").toLowerCase();
	}

	public static boolean OSIsWindows()
	{
		return osName().startsWith("windows");
	}

	public static boolean OSIsMac()
	{
		return osName().startsWith("mac");
	}

	public static boolean OSIsUnix()
	{
		return !OSIsWindows() && !OSIsMac();
	}
}
