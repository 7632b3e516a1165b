package model;

import Jama.Matrix;

import edu.caltech.sbw.Module;
import edu.caltech.sbw.SBW;
import edu.caltech.sbw.SBWException;
import edu.caltech.sbw.Service;
import edu.caltech.sbw.Sys;

import io.java.BytecodeGenerator;
import io.java.EvalIF;
import io.java.JacobIF;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;
import java.util.StringTokenizer;

import math.Echelon;
import math.JacobDiff;
import math.TMatrix;
import math.ode.ODE;
import math.sde.SDE;
import math.sto.STO;

import org.nfunk.jep.ParseException;

import sbw.Jarnac;
import sbw.NomInterface;

/************************************************************************************
 * <h1> The implementation of a reaction network. </h1>
 * With this class all information/methods required to implement a reaction network is present.
 ************************************************************************************/
public class Model implements SDE, STO, ODE{

	/****** AVOGADRO CONSTANT ****************************************************/
	public static final double AVOGADRO = 6.022136736*Math.pow(10, 23);//mol^-1
	/*****************************************************************************/
	
	/**************************** NOM STUFF **************************************/
	private static boolean haveNOM=false;// default
	/**
	 * An instance of the NOM Module
	 */
    Module oNomModule=null;
    /**
     * An instance of the NOM Interface
     */
    NomInterface oNom=null;
    /**
     * The names of the build in functions contained in NOM
     */
    String []inBuiltFunctions=null;
	/*****************************************************************************/
	
    /********************* JARNAC STUFF (Of all thing Jarnac) ********************/
    /**
     * An instance of the jarnac module.
     */
    Jarnac jarnac;
    /***************************************************************************/
    
	/**
	 * The model's name.
	 */
	protected String name;
	/**
	 * Contains the reaction rates in the java readable format. 
	 */
	protected String[] javaReadableReactionRates;
	/**
	 * Contains the reaction rates in a non java readable format.
	 */
	protected String[] nonJavaReadableReactionRates;
	/**
	 * Contains the reaction rates. In formula format.
	 */
	protected String[] reactionRates;
	
	/**
	 * Contains all the parameters of the local parameters in the reaction and the parameters in the reaction network.
	 */
	protected LinkedList allParameter;
	/**
	 * The compartment of the reaction network.
	 */
	protected Compartment[] compartment;	// unordered/All compartments.
	/**
	 * All all the species in the reaction network.
	 */
	protected Species[] allSpecies;	// unordered/ All; including boundary species;
	/**
	 * The boundary false species.
	 */
	protected Species[] boundaryFalseSpecies;//ordered
	/**
	 * The boundary true species.
	 */
	protected Species[] boundaryTrueSpecies;//ordered
	/**
	 * The dependent species.
	 */
	protected Species[] dSpecies;
	/**
	 * The independent species.
	 */
	protected Species[] iSpecies;
	
	/**
	 * The parameter of the reaction network.
	 */
	protected Parameter[] parameter;// unordered
	/**
	 * The reactions contained in the reaction network.
	 */
	protected Reaction[] reaction;	// unordered
	
	/**
	 * The stoichiometry matrix excluding boundary species. This matrix has the following characteristics: row: species column: reaction.
	 * If a species is a reactant of a reaction then the corresponding value in the matrix will be negative i.e. the species has
	 * been used in a reaction. Otherwise it is positive (i.e. the species is produced).
	 */
	protected TMatrix N;
	/**
	 * The Nr matrix as described in many articles.
	 */
	protected TMatrix Nr;
	/**
	 * The L matrix as described in many articles.
	 */
	protected TMatrix L;
	/**
	 * The reduced l matrix as described in many articles.
	 */
	protected TMatrix Lo;
	/**
	 * The T matrix.
	 */
	protected TMatrix T;
	
	
	/**
	 * The sbml file from which the reaction network is derived.
	 */
	protected String sbml;
	
	/**
	 * The number of boundary false entries.
	 */
	protected int boundFalseSpecNum;//# of non-boundary species
	/**
	 * The number of true boundary species.
	 */
	protected int boundTrueSpecNum;
	
	/**
	 * The number of parameters contained in the reaction network.
	 */
	protected int parameterCount;
	
	/**
	 * The class object that evaluates the Jacobian.
	 */
	protected JacobIF jacobIF;
	/**
	 * The object that can evaluate the ODEs of the model.
	 */
	protected EvalIF evalIF;
	/**
	 * The steady state values of the model.
	 */
	protected double[] specSteadyState, rateSteadyState;
	
	/**
	 * The results of the realization of the Wiener process.
	 */
	protected double[] wiener;
	
	/***************************************************************************/
	/**********************VARIOUS STUFF*****************************************/
    /**
     * The random number generator
     */
    protected Random random;
    /***************************************************************************/
	/**
	 * The constructor for the model.
	 * @param name The model's name.
	 * @param compartment The compartments in the model.
	 * @param allSpecies The species in the model.
	 * @param parameter The parameters in the reaction network.
	 * @param reaction The reactions in the reaction network.
	 * @param sbml The sbml file from which the reaction networks is made.
	 * @throws Exception
	 */
	public Model(String name, Compartment[] compartment, Species[] allSpecies, Parameter[] parameter, Reaction[] reaction, String sbml) throws Exception
	{
		// init runs before sbml is assigned, so sbml is still null while init runs.
		this(name, compartment, allSpecies, parameter, reaction);
		this.sbml=sbml;
	}
	
	/**
	 * The constructor for the model without a sbml file.
	 * @param name The model's name.
	 * @param compartment The compartments in the model .
	 * @param allSpecies The species in the model.
	 * @param parameter The parameters in the reaction network.
	 * @param reaction The reactions in the reaction network.
	 * @throws Exception
	 */
	public Model(String name, Compartment[] compartment, Species[] allSpecies, Parameter[] parameter, Reaction[] reaction)throws Exception
	{
		this.name=name;
		this.compartment=compartment;
		this.allSpecies=allSpecies;
		this.parameter=parameter;
		this.reaction=reaction;
		init();
        // The fixed seed makes the noise sequence repeat from one model instance to the next.
        random=new Random(100);
	}
	
	/**
	 * Copy constructor.
	 * @param anotherModel The model to copy.
	 * @throws Exception 
	 */
	public Model(Model anotherModel) throws Exception
	{
		// The getters return the fields themselves, so both models share the same arrays and
		// species objects, and init runs again on them. The sbml text is not passed on.
		this(anotherModel.getName(), anotherModel.getCompartment(), anotherModel.getAllSpecies(), anotherModel.getParameter(), anotherModel.getReaction());
	}
	
	/**
	 * Computes the various matrix and vector for the reaction network. <br>
	 * This method is very important.
	 * @throws Exception 
	 */
	protected void init() throws Exception
	{
		
		/************NOM STUFF**************************/
		try
		{
        	// If NOM cannot be reached, the model still builds, only without inbuilt functions.
        	// inBuiltFunctions stays null then, and isInBuiltFunction returns false.
        	oNomModule=SBW.getModuleInstance("edu.caltech.NOMClipboard");
            Service nomService=oNomModule.findServiceByName("NOM");
            
            // get the service implemented...
             oNom=(NomInterface)nomService.getServiceObject(NomInterface.class);
             inBuiltFunctions=oNom.getBuiltinFunctions();
             // haveNOM is static, so once set it stays true for models created later.
             haveNOM=true;
		}
		catch (SBWException e)
		{
			System.err.println("Error communicating with NOM ... no support for inbuild functions.");
		}
		catch(Exception e)
		{
			System.err.println("No support for in build functions due to: "+e.getMessage());
		}
		/**********************************************/
		
		
		
		/************Species categorization/ordering***************/
		boundFalseSpecNum=0;
		boundTrueSpecNum=0;
		for(int i=0; i<allSpecies.length; i++)
		{
			if(allSpecies[i].isBoundaryCondition())
				boundTrueSpecNum++;
			else
				boundFalseSpecNum++;
		}
		boundaryFalseSpecies=new Species[boundFalseSpecNum];
		boundaryTrueSpecies=new Species[boundTrueSpecNum];
		int depCount=0, inDepCount=0;
		for(int i=0; i<allSpecies.length; i++)
		{
			if(allSpecies[i].isBoundaryCondition())
			{
				boundaryTrueSpecies[inDepCount]=allSpecies[i];
				inDepCount++;
			}//if
			else
			{
				boundaryFalseSpecies[depCount]=allSpecies[i];
				depCount++;
			}
		}
		
		/********************************************************/
		
		initODEs();
		
		
		 // create the stoich matrix
        initN();

        /*********Echelon decomposition************/
		Echelon echelon=new Echelon();
		// Nr and L come from the same N with the same tolerance. getJacobian multiplies them, so
		// their dimensions must agree.
		Nr=echelon.getNr(N, 1E-12);
        L=echelon.getL(N, 1E-12);
	    /*******************************************/
        
	    /****************L0 & T matrix*********************/
        initLo();
        // The first Nr.getRowDimension() non-boundary species are taken as independent and the
        // rest as dependent. This split must match the row order of N, Nr and L.
        iSpecies=new Species[Nr.getRowDimension()];
        dSpecies=new Species[N.getRowDimension()-Nr.getRowDimension()];
        for(int i=0; i<iSpecies.length; i++)
        	iSpecies[i]=boundaryFalseSpecies[i];
        for(int i=iSpecies.length; i<iSpecies.length+dSpecies.length; i++)
        	dSpecies[i-iSpecies.length]=boundaryFalseSpecies[i];
        
        // Must follow initLo and the iSpecies/dSpecies split, because T is built from Lo and the
        // initial concentrations of both groups.
        initT();
        /**********************************************/
        
        processReactionRates();
        
        
        String []formulas=new String[boundaryFalseSpecies.length];
        for(int i=0; i<N.getRowDimension(); i++)
        {
        	formulas[i]="";
        	for(int ii=0; ii<N.getColumnDimension(); ii++)
        	{
        		if(N.get(i,ii)!=0)
        		{
        			if(formulas[i].length()>0)
        			{
        				// A negative coefficient already carries its minus sign, so no '+' is
        				// added. Example: -1.0*k1*A+2.0*k2*B.
        				if(N.get(i, ii)<0)
        				{
        					formulas[i]=formulas[i]+N.get(i, ii)+"*"+reaction[ii].getKineticLaw().getFormula();
        				}
        				else
        				{
        					formulas[i]=formulas[i]+"+"+N.get(i, ii)+"*"+reaction[ii].getKineticLaw().getFormula();
        				}
        			}
        			else
        			{
        				formulas[i]=formulas[i]+N.get(i, ii)+"*"+reaction[ii].getKineticLaw().getFormula();
        			}//else
        		}//if
        	}//for[ii]
        }//for[i]
        
        /**********Create the bytecode assembly program*********/
        try{
        	// Runs last, after the matrices and the converted rates and parameter list are filled.
        	// An IOException is rethrown as a plain Exception carrying its message.
        	BytecodeGenerator.generateEvalClass(this, true);
        }
        catch(IOException e1)
        {
        	throw new Exception("Could not compile model: "+e1.getMessage());
        }
	}

	/**
	 * Returns the species steady state values concentrations.
	 * @return The species steady state values concentrations.
	 */
	public double[] getSpecSteadyState() {
		return specSteadyState;
	}

	/**
	 * Returns the reaction rate steady state values.
	 * @return the The reaction rate steady state values.
	 */
	public double[] getRateSteadyState() {
		return rateSteadyState;
	}

	/**
	 * Sets the JacobianImpl, (i.e. the derivatives of the kinetic laws of the reaction network).
	 * @param jacobian The JacobianImpl, (i.e. the derivatives of the kinetic laws of the reaction network).
	 */
	public void setJacobian(JacobIF jacobian) {
		this.jacobIF = jacobian;
	}
	
	/**
	 * Converts the kinetic laws of the reaction network to java readable format. <br>
	 * This method is a recursive descent routine. It may have a few errors i.e. this method is not tested very well but works for many cases.
	 * @param function The kinetic law being processed.
	 * @param reac The reaction number that is being processed.
	 * @param functionIndex The current position of the tokenizer (i.e. StringTokenizer)
	 * @param procJacForms The non java readable forms of the kinetic laws being built.
	 * @return The java readable kinetic law (i.e. a String)
	 */
	private String processFunction(String function, int reac, int functionIndex, String[] procJacForms)
	{
		String pow="";
		String base="";
		String func="";
		
		String delim="+-/*^()";
		String openBracket="(", closedBracket=")", power="^";
		// Delimiters come back as tokens of their own, and every token is lowercased, so all name
		// matching below ignores case. functionIndex tracks the character position in function
		// just after the current token.
		StringTokenizer tok=new StringTokenizer(function, delim, true);
		while(tok.hasMoreTokens())
		{
			String token=tok.nextToken().toLowerCase();
			functionIndex=functionIndex+token.length();
			if(delim.indexOf(token)>=0)//if one of the delimimiters.
			{
				if(!token.equals(power))
				{
					func=func+token;
					procJacForms[reac]=procJacForms[reac]+token;
				}
				else
				{
					// For '^' the operand already written to func is cut out as the base, the
					// exponent is read ahead, and both are rewritten as Math.pow(base,pow).
					// Example: with k1 a parameter and S1 the first non-boundary species,
					// "k1*S1^2" becomes "p0*Math.pow(y[0],2.0)" and the jep form becomes
					// "p0*y0^2.0".
					procJacForms[reac]=procJacForms[reac]+token;
					int leftIndex=func.length();
					// A base ending in ')' is taken back to its matching '('. Otherwise it runs
					// back to the previous operator, so "y[0]" stays whole because '[' is not a
					// delimiter.
					if(func.substring(func.length()-1, func.length()).equals(closedBracket))
					{
						int oBracketCounter=0;
						for(int i=func.length()-1; i>-1; i--)
						{
							if(func.substring(i, i+1).equals(closedBracket))
							{
								oBracketCounter++;
							}
							else if(func.substring(i, i+1).equals(openBracket))
							{
								oBracketCounter--;
							}
							leftIndex--;
							if(oBracketCounter==0)
								break;
						}
					}
					else
					{
						for(int i=func.length()-1; i>-1; i--)
						{
							if(delim.indexOf(func.substring(i, i+1))>=0)
								break;
							leftIndex--;
						}//for
					}//else
					
					// A bracketed exponent is consumed up to its matching ')' and converted
					// recursively. Otherwise only the single next token is the exponent. At least
					// one character must follow '^'.
					if(function.substring(functionIndex, functionIndex+1).equals(openBracket))//function followed by bracket...
					{
						int oBracketCounter=0, cBracketCounter=0;
						for(int i=functionIndex; i<function.length(); i++)
						{
							if(function.substring(i, i+1).equals(closedBracket))
							{
								oBracketCounter--;
								cBracketCounter++;
							}
							else if(function.substring(i, i+1).equals(openBracket))
							{
								oBracketCounter++;
							}
							if(oBracketCounter==0)
								break;
						}
						pow="";
						while(cBracketCounter>0)
						{
							token=tok.nextToken().toLowerCase();
							functionIndex=functionIndex+token.length();
							pow=pow+token;
							if(token.equals(closedBracket))
							{
								cBracketCounter--;
							}
						}//while
						// pow is read from its own start
						pow=processFunction(pow, reac, 0, procJacForms);
					}//if
					else//use variable or number
					{
						token=tok.nextToken().toLowerCase();
						functionIndex=functionIndex+token.length();
						pow=processFunction(token, reac, functionIndex, procJacForms);
					}
					base=func.substring(leftIndex, func.length());
					func=func.substring(0, leftIndex);
					func=func+"Math.pow("+base+","+pow+")";
				}//else
			}//if the delimiter
			else
			{
				// Names resolve in a fixed order: local parameter, non-boundary species, boundary
				// species, global parameter, then known function names. The first match wins, so a
				// local parameter hides a species or global parameter of the same name.
				int index=-1;
				if(reaction[reac].getKineticLaw().getLocalParameter()!=null)
					for(int ii=0; ii<reaction[reac].getKineticLaw().getLocalParameter().length; ii++)
					{
						if(token.equals(reaction[reac].getKineticLaw().getLocalParameter()[ii].getName().toLowerCase()))
						{
							index=ii;
							break;
						}
					}//for[localparameter]
				if(index!=-1)
				{
					// Every occurrence gets a fresh pN and its own entry in allParameter, even
					// when the same name repeats. N is therefore always the position in
					// allParameter, counted across all reactions. Example: k1 used twice gives p0
					// and p1, with k1 listed twice.
					func=func+"p"+parameterCount;
					procJacForms[reac]=procJacForms[reac]+"p"+parameterCount;
					parameterCount++;
					allParameter.add(reaction[reac].getKineticLaw().getLocalParameter()[index]);
				}//if found local parameter
				else
				{
					for(int ii=0; ii<boundaryFalseSpecies.length; ii++)
					{
						if(token.equals(boundaryFalseSpecies[ii].getName().toLowerCase()))
						{
							index=ii;
							break;
						}
					}//for[boundaryfalse]
					if(index!=-1)
					{
						// Non-boundary species become y[index], where index is their position in
						// boundaryFalseSpecies, the same order as the rows of N.
						func=func+"y["+index+"]";
						procJacForms[reac]=procJacForms[reac]+"y"+index;
					}
					else
					{
						for(int ii=0; ii<boundaryTrueSpecies.length; ii++)
						{
							if(token.equals(boundaryTrueSpecies[ii].getName().toLowerCase()))
							{
								index=ii;
								break;
							}
						}//for[boundarytrue]
						if(index!=-1)
						{
							// Boundary species are held fixed and enter the rates as parameters,
							// valued at their initial concentration.
							func=func+"p"+parameterCount;
							procJacForms[reac]=procJacForms[reac]+"p"+parameterCount;
							parameterCount++;
							allParameter.add(new Parameter(
								boundaryTrueSpecies[index].getName(),
								boundaryTrueSpecies[index].getUnits(),
								boundaryTrueSpecies[index].getInitialConcentration()));
						}//if found boundary true species
						else if(parameter!=null)
						{
							for(int ii=0; ii<parameter.length; ii++)
							{
								if(token.equals(parameter[ii].getName().toLowerCase()))
								{
									index=ii;
									break;
								}
							}//for[parameter]
							if(index!=-1)
							{
								func=func+"p"+parameterCount;
								procJacForms[reac]=procJacForms[reac]+"p"+parameterCount;
								parameterCount++;
								allParameter.add(parameter[index]);
							}//if found parameter
						}//elseif
						if(index==-1)
						{
							if(token.equals("log")||token.equals("abs")||token.equals("acos")||token.equals("asin")
								||token.equals("atan")||token.equals("ceil")||token.equals("cos")||token.equals("exp")||token.equals("floor")
								||token.equals("sin")||token.equals("sqrt")||token.equals("tan"))
							{
								func=func+"Math."+token;
								procJacForms[reac]=procJacForms[reac]+token;
							}
							else if(token.equals("ln")||token.equals("log10"))
							{
								func=func+(token.equals("log10")?"Math.log10":"Math.log");
								procJacForms[reac]=procJacForms[reac]+token;
							}
							else if(token.equals("pow"))
							{
								procJacForms[reac]=procJacForms[reac]+token;
								func=func+"Math.pow";
							}
							//NOM INBUILT FUNCTION
							else if(isInBuiltFunction(token)&&oNom!=null&&haveNOM)
							{
								try
								{
									String []functionDefinition=oNom.getBuiltinFunctionInfo(token);
									// The definition holds the parameter names at indices 2 to
									// length-2 and the body last. Example: a length of 6 gives
									// three names at 2, 3 and 4, with the body at 5.
									int nNumParameters=functionDefinition.length-3;
									String sFunction=functionDefinition[functionDefinition.length-1];
									String[] functionParameter=new String[nNumParameters];	
									System.arraycopy(functionDefinition, 2, functionParameter, 0, nNumParameters);				
									token=tok.nextToken();//
									func=func+token;
									functionIndex=functionIndex+1;
									int nLength=0;
									// now we have to extract the text inside the brackets ...
									int oBracketCounter=0, cBracketCounter=0;
									for(int i=functionIndex-1; i<function.length(); i++)
									{
										if(function.substring(i, i+1).equals(closedBracket))
										{
											oBracketCounter--;
											cBracketCounter++;
										}
										else if(function.substring(i, i+1).equals(openBracket))
										{
											oBracketCounter++;
										}
										if(oBracketCounter==0)
											break;
									}
									pow="";
									while(cBracketCounter>0)
									{
										token=tok.nextToken().toLowerCase();
										functionIndex=functionIndex+token.length();
										pow=pow+token;
										if(token.equals(closedBracket))
										{
											cBracketCounter--;
										}
									}//while
									// Drops the closing ')' of the call, so only the argument text
									// is split on commas.
									pow=pow.substring(0,pow.length()-1);
									// split the arguments and substitute them into the function definition
									String[] oParams=pow.split(",");
									// A wrong argument count throws here, and the catch below
									// passes it on, so no partly converted rate is compiled.
									if (oParams.length != functionParameter.length)
									{
										throw new IllegalArgumentException("Mismatch while parsing inbuilt function.");
									}
									for (int k=0; k < functionParameter.length; k++)
									{											
										// Each argument is converted and bracketed before
										// substitution so operator precedence in the body is kept.
										// replaceAll treats the parameter name as a regular
										// expression.
										String sTemp=processFunction(oParams[k], reac, 0, procJacForms);
										if(sTemp.charAt(0)!='('||sTemp.charAt(sTemp.length()-1)!=')')
											sTemp="("+sTemp+")";
										sFunction=sFunction.replaceAll(functionParameter[k], sTemp);
									}//for
									func=func+sFunction+")";
									token=tok.nextToken();//
									func=func+token;
									functionIndex=functionIndex+1;
								}//try
								catch(Exception e)
								{
									// not a legal inbuilt function call
									throw new IllegalArgumentException("Could not convert inbuilt function: "+e.getMessage(), e);
								}//catch
							}//inbuilt function
							else if(token.indexOf(",")!=-1)
							{
								// ',' is not a delimiter, so an argument list arrives as one
								// token, is split, and each part is converted. Example:
								// "pow(S1,2)" becomes "Math.pow(y[0],2.0)".
								String []parameters=token.split(",");
								for(int i=0; i<parameters.length; i++)
								{
									func=func+processFunction(parameters[i], reac, functionIndex, procJacForms);
									if(i+1<parameters.length)
									{
										func=func+",";
										procJacForms[reac]=procJacForms[reac]+",";
									}
								}//for
							}//parameters
							else
							{
								// Anything left must parse as a number, otherwise
								// NumberFormatException leaves this method. Numbers are rewritten
								// in Double form, so "2" becomes "2.0".
								func=func+(new Double(token).toString());
								procJacForms[reac]=procJacForms[reac]+(new Double(token).toString());
							}//else
						}//if no parameter
					}//else not boundary condition
				}//else (not local parameter)
			}//else not a delimiter
		}//while
		return func;
	}//processFunction
	
	/**
	 * Returns true if the token is found in the build in function NOM array.
	 * @param sName The token. Could possibly be an inbuild function.
	 * @return true if the token is found in the build in function NOM array.
	 */
	private boolean isInBuiltFunction(String sName)
	{
		if(inBuiltFunctions==null)
			return false;
		for(int i=0; i<inBuiltFunctions.length; i++)
		{
			// The match is exact while tokens are lowercased first, so only lowercase names in the
			// list can ever match.
			if(inBuiltFunctions[i].equals(sName))
				return true;
		}//for
		return false;
	}//isInBuiltFunction
	
	/**
	 * This initializes the JacobianImpl by generating the Jacobian class from the derivatives of the kinetic laws.
	 */
	public void initJacobian() throws Exception
	{
		try{
			JacobDiff jacobDiff=new JacobDiff(this);
			try{
				BytecodeGenerator.generateJacobClass(this, true, jacobDiff.getDerivatives());
			}
			catch(IOException e1)
			{
				// The exception type is kept, and the message is prefixed with the context.
				throw new IOException("Could not create Jacobian: "+e1.getMessage());
			}
		}
		catch(ParseException e)
		{
			throw new ParseException("Could not create Jacobian: "+e.getMessage());
		}
	}

	/**
	 * Returns the the kinetic laws in jep readable format.
	 * @return the kinetic laws in non java readable format. <br>
	 */
	public String[] get_jepReadableReactionRates() {
		return nonJavaReadableReactionRates;
	}
	
	/**
	 * Returns the reactions rates in a simple format (i.e. formula.)
	 * @return the reactions rates in a simple format (i.e. formula.)
	 */
	public String[] get_reactionRates()
	{
		return reactionRates;
	}

	/**
	 * Returns the Nr matrix
	 * @return the Nr matrix.
	 */
	public TMatrix getNr() {
		return Nr;
	}

	/**
	 * Returns the L matrix.
	 * @return the L matrix.
	 */
	public TMatrix getL() {
		return L;
	}

	/**
	 * Returns the LO matrix.
	 * @return the LO matrix.
	 */
	public TMatrix getLo() {
		return Lo;
	}

	/**
	 * Return the T vector as a matrix.
	 * @return the T vector as a matrix.
	 */
	public TMatrix getT() {
		return T;
	}

	/**
	 * Return the N matrix
	 * @return the N matrix
	 */
	public TMatrix getN() {
		return N;
	}
	
	/**
	 * Converts the kinetic laws of the reaction network to java readable and jep readable format. <br>
     * This function basically calls processFunction for each reaction rate.
	 */
	private void processReactionRates()
	{
		int errorPos=0;
		allParameter=new LinkedList();
		
		/****************Process the jep readable reaction rates*******************/
		//Approach 1: Hacking the kinetics laws.
		javaReadableReactionRates=new String[reaction.length];
		nonJavaReadableReactionRates=new String[reaction.length];
		reactionRates=new String[reaction.length];
		// parameterCount and allParameter are reset only here. Processing the rates again rebuilds
		// the pN numbering from p0.
		parameterCount=0;
		for(int i=0; i<javaReadableReactionRates.length; i++)
		{
			nonJavaReadableReactionRates[i]="";
			reactionRates[i]=reaction[i].getKineticLaw().getFormula();
			javaReadableReactionRates[i]=processFunction(reaction[i].getKineticLaw().getFormula(), i,errorPos,nonJavaReadableReactionRates);
		}//for
		/*************************************************************************/
	}//processReactionRates
	/**
	 * Returns the parameters that have been resolved in the reactions rates.
	 * @return the parameters that have been resolved in the reactions rates.
	 */
	public LinkedList getAllParameter() {
		return allParameter;
	}
	/**
	 * Returns the reaction rates in Java readable format.
	 * @return The reaction rates in Java readable format.
	 */
	public String[] get_javaReadableReactionRates() {
		return javaReadableReactionRates;
	}

	/**
	 * Returns the name of the reaction network.
	 * @return The name of the reaction network.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the compartment of the reaction network.
	 * @return The compartment of the reaction network.
	 */
	public Compartment[] getCompartment() {
		return compartment;
	}


	/**
	 * Returns the parameters of the reaction network.
	 * @return the parameters of the reaction network.
	 */
	public Parameter[] getParameter() {
		return parameter;
	}

	/**
	 * Returns the reactions of the reaction network.
	 * @return The reactions of the reaction network.
	 */
	public Reaction[] getReaction() {
		return reaction;
	}
	
	/**
	 * Returns the sbml teaxt of the reaction network.
	 * @return The sbml text of the reaction network.
	 */
	public String getSbml() {
		return sbml;
	}

	/**
	 * Sets the sbml text of the reaction network.
	 * @param sbml the sbml text of the reaction network.
	 */
	public void setSbml(String sbml) {
		this.sbml = sbml;
	}
	
	/**
	 * Calls the evaluate method in the EvaluatorIF object. <br>
	 * Note: This method simply returns the value of the DE's associated with each specie.
	 * @param yVals a vector of species concentrations where the ODE's should be evaluated.
	 * @param x The time point where the ODE's should be evaluated.
	 * @return The values of the DE's.
	 */
	public double[] evalODE(double []yVals, double x)
	{
		return evalIF.eval(yVals, x);
	}
	
	/**
	 * Returns all the species in the reaction network.
	 * @return All the species in the reaction network.
	 */
	public Species[] getAllSpecies()
	{
		return allSpecies;
	}
	
	/**
	 * Return an array of all species where the species are independent
	 * @return an array of all species where the species are independent
	 */
	public Species[] getISpecies() {
		return iSpecies;
	}

	/**
	 * Return an array of all species where the species are dependent.
	 * @return an array of all species where the species are dependent.
	 */
	public Species[] getDSpecies() {
		return dSpecies;
	}

	/**
	 * Calculates the values of a matrix by substitution of the iVals in to the equation:
	 * <blockquote>
	 * sd=Lo*si+T
	 * </blockquote>
	 * in which si are independent species and sd are dependent species.
	 * @param iSpeciesVals the values of the independent species values.
	 * @return the values of the matrix by substitution of the iVals in to the equation.
	 */
	public double[] getDependentSpeciesValues(double[] iSpeciesVals) {
		// The values form a single column, so Lo*si+T gives one value per dependent species.
		Matrix si=new Matrix(iSpeciesVals, iSpeciesVals.length);
		double[] sd=Lo.times(si).plus(T).getRowPackedCopy();
		return sd;
	}

	/**
	 * Calculates the value of independent species.
	 * Actually uses the formula dsi=a1r1+a2r2+... arn, - which ever the sign of ai.
	 * The independent species constribute to different reactions thus its value is computed from the rate law reactions they constibute to.
	 * @param yVals the species values
	 * @return  the independent species values.
	 */
	public double[] evalIndependent(double[] yVals) {
		double[] rightSide=new double[iSpecies.length];
		double[] rates=new double[reaction.length];
		for(int i=0; i<rates.length; i++)
			rates[i]=evalIF.getReactionRate(i, yVals);
		// rightSide_i is the sum of Nr(i,j)*rate_j over the reactions, using rates from the
		// current evaluator.
		for(int i=0; i<Nr.getRowDimension(); i++)
			for(int ii=0; ii<Nr.getColumnDimension(); ii++)
				if(Nr.get(i, ii)!=0)
					rightSide[i]=rightSide[i]+Nr.get(i, ii)*rates[ii];
		return rightSide;
	}
	/**
	 * Sets the object that evaluates the ODE's.
	 * @param evaluator the object that evaluates the ODE's.
	 */
	public void setEvaluator(EvalIF evaluator) {
		this.evalIF = evaluator;
	}
	
	/**
	 * Return the object that evaluates the ODE's.
	 * @return the object that evaluates the ODE's.
	 */
	public EvalIF getEvaluator()
	{
		return evalIF;
	}

	/**
	 * Return the number of species that are boundary condition set to false.
	 * @return the number of species that are boundary condition set to false
	 */
	public int getBoundFalseSpecNum() {
		return boundFalseSpecNum;
	}

	/**
	 * Returns the number of species that are boundary condition set to true.
	 * @return the number of species that are boundary condition set to true
	 */
	public int getBoundTrueSpecNum() {
		return boundTrueSpecNum;
	}
	
	/**
	 * Returns the number of dependent species.
	 * @return the number of dependent species.
	 */
	public int getDepSpecNum()
	{
		return dSpecies.length;
	}
	
	/**
	 * Returns the number of independent species.
	 * @return the number of independent species.
	 */
	public int getIndSpecNum()
	{
		return iSpecies.length;
	}
	
	/**
	 * Go through each Comparable object in the comparable array. Return the Comparable object that has the same name as the name variable.
	 * @param array the array being searched.
	 * @param name The name of one of the variables in the Compareble object.
	 * @return The Comparable object that has the same name as the name variable.
	 */
	private Comparable getComparable(Comparable[] array, String name)
	{
		boolean found=false;
		
		// found never changes, so the loop ends only on a match or at the end of the array. It
		// returns the first match, or null when none matches.
		for(int count=0; !found && count<array.length; count++)
		{
			if(array[count].equals(name))
				return array[count];
		}
		return null;
	}
	
	/**
	 * This method can be summarized in two easy steps.
	 * <li>Calculates the initial concentration for each species.The formula is concentration=amount/volume
	 * <li>Set the species' compartments to the element contained in the formal parameter array compartment. This array of compartments is important in the formula above.
	 */
	public void initODEs() 
	 {
		// Sets concentration = amount / volume, for example 0.5 / 2 = 0.25. It must run before
		// initT, which reads these concentrations. A failure such as an unknown compartment is
		// passed on, so no model is built on stale concentrations.
		try{
			for(int i=0; i<allSpecies.length; i++)
			{
				Compartment comp=(Compartment) getComparable(compartment, allSpecies[i].getCompartment());
				allSpecies[i].setInitialConcentration(allSpecies[i].getInitialAmount()/comp.getVolume());
				allSpecies[i].setComp((Compartment) getComparable(compartment, allSpecies[i].getCompartment()));
			}
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Could not set the initial concentrations: "+e.getMessage(), e);
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see math.sde.SDE#evalSDE(double[], double)
	 */
	public double[] evalSDE(double[] vals, double x) {
		return evalODE(vals, x);
	}
	/**
	 * Calculates value where the Wiener values reside.
	 * @param yVals the vactor of species concentrations.
	 * @param x The time value (not needed).
	 * @return a vector where the values of the Wiener process resides.
	 */
	public double[] evalNoise(double[] yVals, double x)
	{
		double[] result=new double[getBoundFalseSpecNum()];
		// One standard Gaussian is drawn per reaction per call and shared by all species, so
		// species in the same reaction get correlated noise.
		wiener=new double[getReactNum()];
		for(int i=0; i<wiener.length; i++)
			wiener[i]=random.nextGaussian();
		for(int i=0; i<getBoundFalseSpecNum(); i++)
		{
			result[i]=evalNoise(yVals, i);
		}
		return result;
	}
	
	/**
	 * Calculate the value of the specie at index spec, in the stochastic integration space.
	 * The value calculated is the following: sqrt(v(i,j))*y where y is the random realization of the Wiener process and v is the diffusion matrix.
	 * @param y The vector of species concentrations.
	 * @param spec The index of the species where the stochastic integration is calculated.
	 * @return The value of the specie at index spec, in the stochastic integration space.
	 */
	private double evalNoise(double[] y, int spec)
	{
		double res=0;
		for(int equat=0; equat<N.getColumnDimension(); equat++)
		{
			if(N.get(spec, equat)!=0)
				res=res+N.get(spec, equat)*(Math.sqrt(evalIF.getReactionRate(equat, y)))*wiener[equat];
		}
		res=res/boundaryFalseSpecies[spec].getComp().getVolume();
		return res;
	}
	
	/**
	 * Initializes the matrix T (a one columned matrix)
	 */
	private void initT()
	{
		// T holds one total per dependent species: T = sd0 - Lo*si0. Example: Lo=[1 1], si0=(2,3),
		// sd0=10 gives T=5, and getDependentSpeciesValues then returns 10 again at si0.
		T=new TMatrix(N.getRowDimension()-Nr.getRowDimension(), 1);
		double[] iVals=new double[iSpecies.length];
		for(int i=0; i<iVals.length; i++)
			iVals[i]=iSpecies[i].getInitialConcentration();
		Matrix iVec=new Matrix(iVals, iVals.length);
		Matrix mt=Lo.times(iVec);
		for(int i=0; i<T.getRowDimension(); i++)
		{
			T.set(i, 0,dSpecies[i].getInitialConcentration() - mt.get(i, 0));
		}
	}
	
	/**
	 * Initializes the matrix Lo
	 */
	private void initLo()
	{
		// Lo is the rows of L below the first Nr row count. Example: L 5x3 with Nr 3 rows gives Lo
		// 2x3.
		Lo=new TMatrix(L.getRowDimension()-Nr.getRowDimension(), L.getColumnDimension());
		for(int i=Nr.getRowDimension(); i<L.getRowDimension(); i++)
			for(int ii=0; ii<L.getColumnDimension(); ii++)
			{
				Lo.set(i-Nr.getRowDimension(), ii, L.get(i, ii));
			}
	}
	
	/**
	 * A procedure for generating/creating the stoichiometry matrix N. Only boudary false species are used
     */
    private void initN() 
    {
        /// fill the matrix
        double n[][]=new double[boundFalseSpecNum][reaction.length];
		// Rows follow boundaryFalseSpecies order and columns follow reaction order. Products add
		// and reactants subtract. Boundary species match no row and are left out. A species listed
		// twice in one reaction accumulates; for example, two reactant entries of A with
		// stoichiometry 1 give -2.
		for(int i=0; i<reaction.length; i++)
		{
			for(int ii=0; ii<reaction[i].getProducts().length;ii++)
			{
				int index=-1;
				for(int iii=0; iii<boundaryFalseSpecies.length; iii++)
				{
					if(reaction[i].getProducts()[ii].getName().equals(boundaryFalseSpecies[iii].getName()))
					{
						index=iii;
						break;
					}
				}//for
				if(index!=-1)
					n[index][i]+=reaction[i].getProducts()[ii].getStoichiometry();
			}//for[products]
			for(int ii=0; ii<reaction[i].getReactants().length;ii++)
			{
				int index=-1;
				for(int iii=0; iii<boundaryFalseSpecies.length; iii++)
				{
					if(reaction[i].getReactants()[ii].getName().equals(boundaryFalseSpecies[iii].getName()))
					{
						index=iii;
						break;
					}
				}//for
				if(index!=-1)
					n[index][i]-=reaction[i].getReactants()[ii].getStoichiometry();
			}//for[reactants]
		}//for
		N=new TMatrix(n, this);
    }

	
	/**
	 * Returns all the species from the model with boundary condition = false
	 * @return all the species from the model with boundary condition = false.
	 */
    public Species[] getBoundaryFalseSpecies()
    {
    	return boundaryFalseSpecies;
    }
	
	/**
	 * Returns all the species from the model with boundary condition = true.
	 * @return all the species from the model with boundary condition = true.
	 */
    public Species[] getBoundaryTrueSpecies()
    {
    	return boundaryTrueSpecies;
    }
	
	/**
	 * Returns the number of reactions in the reaction network.
	 * @return the number of reactions in the reaction network.
	 */
	public int getReactNum() {
		return reaction.length;
	}

	
	/**
	 * Executes the reaction at index reac. 
	 * @param reac The reaction number that should be executed
	 * @param molecules The number of molecules for each species
	 */
	public double[] execReaction(int reac, double[] molecules)
	{
		for(int i=0; i<N.getRowDimension(); i++)
		{
			// Applies one firing of the reaction, clamps negative counts to 0, and changes the
			// array passed in. Example: (1,0) with column (-2,1) gives (0,1).
			molecules[i]+=N.get(i, reac);
			if(molecules[i]<0)
				molecules[i]=0;
		}
		return molecules;
	}
	
	/*
	 * (non-Javadoc)
	 * @see math.sto.STO#getPropensity(int, double[])
	 */
	public double getPropensity(int equat, double [] x)
	{
		return evalIF.getPropensity(equat, x);
	}
	
	/**************************************************************************/
	/**
	 * Returns the JacobianImpl.
	 * @param vals the species concentrations.
	 */
    public Matrix getJacobian(double[] vals)
    {
       	Matrix elas=new Matrix(jacobIF.get_SpeciesElasticityCoefficients(vals));
       	// With Nr r x m, elasticities m x n and L n x r, the result is r x r over the independent
       	// species. jacobIF must be set before this is called.
       	Matrix jaco=Nr.times(elas).times(L);
    	return jaco;
    }
    
    /**
     * Converts the JacobianImpl calculated to a two-dimensional array.
     * @param speciesConcentrations The species concentrations.
     * @return The JacobianImpl calculated to a two-dimensional array.
     */
    public double[][] getJacobianArray(double[] speciesConcentrations)
    {
    	return getJacobian(speciesConcentrations).getArray();
    }
    
    /**
     * Calculates the reaction rates (fluxes) at a certain point in phase space.
     * @param vals the vector of species concentrations.
     * @return The reaction rates (fluxes).
     */
    public double[] getReactionRates(double[] vals)
    {
    	double[] rates=new double[reaction.length];
		for(int i=0; i<rates.length; i++)
			rates[i]=evalIF.getReactionRate(i, vals);
    	return rates;
    }
    /**
     * Returns the JacobianImpl
     * @return the JacobianImpl.
     */
	public JacobIF getJacobIF() {
		return jacobIF;
	}

	/**
	 * Swaps the indices of the elements of the reaction array
	 * @param reac1 The first index being swapped.
	 * @param reac2 The second index being swapped.
	 */
	public void updateReactionChange(int reac1, int reac2)
	{
		// Only the array entries are swapped. The columns of N and the converted rates are not
		// rebuilt here.
		Reaction temp=reaction[reac1].getClone();
		reaction[reac1]=reaction[reac2];
		reaction[reac2]=temp;
	}
	
	/**
	 * Swaps the indices of the elements of the species array
	 * @param spec1 The first index being swapped.
	 * @param spec2 The second index being swapped.
	 */
	public void updateSpeciesChange(int spec1, int spec2)
	{
		// Only the array entries are swapped. N, iSpecies, dSpecies and the y indices in the
		// converted rates are not rebuilt here.
		Species temp=boundaryFalseSpecies[spec1].getClone();
		boundaryFalseSpecies[spec1]=boundaryFalseSpecies[spec2];
		boundaryFalseSpecies[spec2]=temp;
	}
	
	/**
	 * Initializes the Jarnac API.
	 */
	public void initJarnac(String sbml) throws SBWException
	{
		// Jarnac is created only on Windows. Elsewhere jarnac stays null and getJarnac returns
		// null.
		if(Sys.OSIsWindows())
		{
			jarnac = new Jarnac();
			jarnac.loadSBML (sbml);
		}
	}//initJarnac
	
	/**
	 * Returns the API to Jarnac.
	 * @return the API to Jarnac.
	 */
	public Jarnac getJarnac ()
	{
		if(Sys.OSIsWindows())
			return jarnac;
		else
			return null;
	}//getJarnac
}
