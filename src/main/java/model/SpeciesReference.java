/*
 * Names a species by string and gives its stoichiometric coefficient in one reaction.
 */
package model;

public class SpeciesReference
{
    String name;
    double stoichiometry;

    public SpeciesReference(String name, double stoichiometry)
    {
        this.name=name;
        this.stoichiometry=stoichiometry;
    }

    public String getName()
    {
        return name;
    }

    public double getStoichiometry()
    {
        return stoichiometry;
    }
}
