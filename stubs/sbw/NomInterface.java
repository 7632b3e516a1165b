package sbw;

import edu.caltech.sbw.SBWException;

/**
 * Stand-in for the service interface of the SBW NOM module, which can't be had here: the members
 * that Model and SBML_Reader call. The broker stand-in serves no NOM module, so nothing implements
 * it and both take their own fallback.
 */
public interface NomInterface
{
	String[] getBuiltinFunctions() throws SBWException;

	String[] getBuiltinFunctionInfo(String name) throws SBWException;

	String convertLevel2ToLevel1Impl(String sbml) throws SBWException;
}
