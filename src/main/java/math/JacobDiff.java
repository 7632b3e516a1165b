package math;

import java.util.StringTokenizer;

import model.Model;
import model.Species;

import org.lsmp.djep.djep.DJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * Uses the Java Expression Parser (JEP) in order to provide the derivatives needed for the jacobian
 */
public class JacobDiff
{

	private Node[][] derivative;
	private String[][] formulas;
	private DJep[] djep;
	Species[] species;
	@SuppressWarnings("unused")
	private Model model;

	/**
	 * Builds one DJep per reaction. Each reaction rate is parsed again for every species,
	 * differentiated with respect to the variable "y" + index, simplified, and turned into Java
	 * source text. Undeclared symbols are allowed, so parameters need not be declared.
	 */
	public JacobDiff(Model model) throws ParseException
	{
		this.model = model;
		this.djep = new DJep[model.getReaction().length];
		this.derivative = new Node[model.getReaction().length][model.getBoundaryFalseSpecies().length];
		this.formulas = new String[model.getReaction().length][model.getBoundaryFalseSpecies().length];

		for (int i = 0; i < model.getReaction().length; i++)
		{
			djep[i] = new DJep();
			djep[i].addStandardConstants();
			djep[i].addStandardFunctions();
			djep[i].addComplex();
			djep[i].setAllowUndeclared(true);
			djep[i].setAllowAssignment(true);

			for (int ii = 0; ii < model.getBoundaryFalseSpecies().length; ii++)
			{
				derivative[i][ii] = djep[i].parse(model.get_jepReadableReactionRates()[i]);
				derivative[i][ii] = djep[i].differentiate(derivative[i][ii], "y" + ii);
				derivative[i][ii] = djep[i].simplify(derivative[i][ii]);
				formulas[i][ii] = makeJavaReadable(djep[i].getPrintVisitor().toString(derivative[i][ii]), 0);
			}
		}
	}

	// finds and substitutes jep pow() with java Math.pow(x,y)
	// adds Math. to all the java specific functions
	private String makeJavaReadable(String function, int functionIndex)
	{

		String power = "^";
		String delim = "+-/*^()";
		String func = "";
		String closedBracket = ")";
		String openBracket = "(";

		// Delimiters come back as tokens. Every token is lower-cased, so the output is all lower
		// case.
		StringTokenizer tok = new StringTokenizer(function, delim, true);
		while (tok.hasMoreTokens())
		{
			String token = tok.nextToken().toLowerCase();
			// functionIndex is the position in function just after the current token, which is
			// where the exponent starts when the token is ^.
			functionIndex += token.length();

			if (delim.indexOf(token) >= 0)
			{
				// if is pow needs to be formated
				if (token.equals(power))
				{
					// gets the previous x
					int leftIndex = func.length();
					// Taking care bracket cases (........)
					if (func.substring(func.length() - 1, func.length()).equals(closedBracket))
					{
						int oBracketCounter = 0;
						for (int i = func.length() - 1; i > -1; i--)
						{
							if (func.substring(i, i + 1).equals(closedBracket))
							{
								oBracketCounter++;
							} else if (func.substring(i, i + 1).equals(openBracket))
							{
								oBracketCounter--;
							}
							leftIndex--;
							if (oBracketCounter == 0)
							{
								break;
							}
						}
					} else
					{ // not considering brackets
						for (int i = func.length() - 1; i > -1; i--)
						{
							if (delim.indexOf(func.substring(i, i + 1)) >= 0)
							{
								break;
							}
							leftIndex--;
						}
					}
					// get the rest of the function as the y, l, etc
					String base = func.substring(leftIndex, func.length());
					// gets the previous minus the part used for the base
					func = func.substring(0, leftIndex);
					String pow;
					// repeats the same procedure as before
					if (function.substring(functionIndex, functionIndex + 1).equals(openBracket))
					{
						int oBracketCounter = 0;
						int cBracketCounter = 0;
						for (int i = functionIndex; i < function.length(); i++)
						{
							if (function.substring(i, i + 1).equals(closedBracket))
							{
								oBracketCounter--;
								cBracketCounter++;
							} else if (function.substring(i, i + 1).equals(openBracket))
							{
								oBracketCounter++;
							}
							if (oBracketCounter == 0)
							{
								break;
							}
						}
						pow = "";
						while (cBracketCounter > 0)
						{
							token = tok.nextToken().toLowerCase();
							functionIndex += token.length();
							pow = pow + token;
							if (token.equals(closedBracket))
							{
								cBracketCounter--;
							}
						}
						// improve the current segment of the equation
						// resolve the inner equations before they are placed within the pow()
						// pow is read from its own start
						pow = makeJavaReadable(pow, 0);
					}
					// case where pow is a number eg. y2^2
					else
					{
						token = tok.nextToken().toLowerCase();
						functionIndex += token.length();
						pow = token;

						// just in case there's something like a negative
						if (pow.equals("-"))
						{
							// if a new open braket is found we must consider the whole thing
							// between the brackets as part of the y2^(2-3.6)
							if (function.substring(functionIndex, functionIndex + 1).equals(openBracket))
							{
								int oBracketCounter = 0;
								int cBracketCounter = 0;
								for (int i = functionIndex; i < function.length(); i++)
								{
									if (function.substring(i, i + 1).equals(closedBracket))
									{
										oBracketCounter--;
										cBracketCounter++;
									} else if (function.substring(i, i + 1).equals(openBracket))
									{
										oBracketCounter++;
									}
									if (oBracketCounter == 0)
									{
										break;
									}
								}
								while (cBracketCounter > 0)
								{
									token = tok.nextToken().toLowerCase();
									functionIndex += token.length();
									pow = pow + token;
									if (token.equals(closedBracket))
									{
										cBracketCounter--;
									}
								}
								// improve the current segment of the equation
								// resolve the inner equations before they are placed within the pow()
								// pow is read from its own start
								pow = makeJavaReadable(pow, 0);
							} else
							{
								// just a negative number adds the negative sign to the number
								token = tok.nextToken().toLowerCase();
								functionIndex += token.length();
								pow += token;
							}
						}
						pow = makeJavaReadable(pow, functionIndex);
					}
					func += "Math.pow(" + base + "," + pow + ")";

				} else if ((func.length() > 0))
				{

					// Sign pairs are folded: "+" followed by "-" becomes "-", and "-" followed by
					// "-" becomes "+".
					if (func.substring(func.length() - 1, func.length()).equals("+"))
					{
						if (token.equals("-"))
						{
							func = func.substring(0, func.length() - 1);
							func += token;
						} else
						{
							func += token;
						}
					} else if (func.substring(func.length() - 1, func.length()).equals("-"))
					{
						if (token.equals("-"))
						{
							func = func.substring(0, func.length() - 1);
							func += "+";
						} else
						{
							func += token;
						}
					} else
					{
						func += token;
					}
				} else
				{
					func += token;
				}
			} else if (token.substring(0, 1).equals("y"))
			{
				func += "y[" + token.substring(1, token.length()) + "]";
			}
			// checks for java math functions in order to format them with the "Math." on
			// front
			else if ((token.equals("log")) || (token.equals("abs")) || (token.equals("acos"))
					|| (token.equals("asin")) || (token.equals("atan")) || (token.equals("ceil"))
					|| (token.equals("cos")) || (token.equals("exp")) || (token.equals("floor")) || (token.equals("sin"))
					|| (token.equals("sqrt")) || (token.equals("tan")))
			{
				func += "Math." + token;
			} else if ((token.equals("ln")) || (token.equals("log10")))
			{
				func += token.equals("log10") ? "Math.log10" : "Math.log";
			} else
			{
				// if it reaches this part it means that it's just a symbol that needs to be
				// added to the formula like x or l
				func += token;
			}
		}
		return func;
	}

	public String[][] getDerivatives()
	{
		// The width is taken from the first row, so a model with no reactions fails here.
		String[][] result = new String[derivative.length][derivative[0].length];
		for (int i = 0; i < derivative.length; i++)
		{
			for (int ii = 0; ii < derivative[0].length; ii++)
			{
				result[i][ii] = formulas[i][ii];
			}
		}
		return result;
	}
}
