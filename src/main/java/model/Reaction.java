/*
 * Describes one reaction by its name, its reactant and product species references, its reversible
 * and fast flags and its kinetic law.
 */
package model;

public class Reaction
{
    public String name;
    /**
     * Each reference names a species by string, and matching against species is done on those
     * names.
     */
    SpeciesReference[] reactants;
    SpeciesReference[] products;
    boolean reversible;
    boolean fast;
    double[] reactantStoichiometry;
    double[] productStoichiometry;
    KineticLaw kineticLaw;

    public Reaction(String name, SpeciesReference[] reactants, SpeciesReference[] products, boolean reversible, boolean fast, KineticLaw kineticLaw)
    {
        this.name = name;
        this.reactants = reactants;
        this.products = products;
        this.reversible = reversible;
        this.fast = fast;
        this.kineticLaw = kineticLaw;
    }

    public String getName()
    {
        return name;
    }

    public KineticLaw getKineticLaw()
    {
        return kineticLaw;
    }

    public SpeciesReference[] getProducts()
    {
        return products;
    }

    public SpeciesReference[] getReactants()
    {
        return reactants;
    }

    public boolean isFast()
    {
        return fast;
    }

    public boolean isReversible()
    {
        return reversible;
    }

    /**
     * The copy shares the same reactant and product arrays and the same KineticLaw object, so a
     * change inside them shows through both reactions.
     */
    public Reaction getClone()
    {
        return new Reaction(getName(), getReactants(), getProducts(), isReversible(), isFast(), getKineticLaw());
    }
}
