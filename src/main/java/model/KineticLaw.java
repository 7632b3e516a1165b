/*
 * Holds a rate law's time and substance units, local parameters and formula. The constructor
 * removes spaces from the formula before storing it.
 */
package model;

public class KineticLaw
{
    String timeUnits;
    String substanceUnits;
    Parameter[] localParameter;
    Parameter[] globalParameter;
    String formula;
    double value;

    public KineticLaw(String timeUnits, String substanceUnits, Parameter[] localParameter, String formula)
    {
        this.timeUnits=timeUnits;
        this.substanceUnits=substanceUnits;
        this.localParameter=localParameter;
        this.formula = deleteBlanks(formula);
    }

    public String getFormula()
    {
        return formula;
    }

    public Parameter[] getLocalParameter()
    {
        return localParameter;
    }

    public String getSubstanceUnits()
    {
        return substanceUnits;
    }

    public String getTimeUnits()
    {
        return timeUnits;
    }

    /**
     * Removes only space characters, leaving tabs and other whitespace, so "k1 * A" becomes
     * "k1*A". A null argument throws NullPointerException.
     */
    public static String deleteBlanks(String string)
    {
        String res="";

        for(int i=0; i<string.length(); i++)
            if(!string.substring(i, i+1).equals(" "))
                res+=string.substring(i, i+1);

        return res;
    }
}
