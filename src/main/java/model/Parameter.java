package model;

/**
 * A named parameter of the reaction network or of one kinetic law.
 */
public class Parameter
{
    /**
     * Package-private, so other classes in model can read and change them directly.
     */
    String name;
    String units;
    double value;

    public Parameter(String name, String units, double value)
    {
        this.name=name;
        this.units=units;
        this.value=value;
    }

    public String getName()
    {
        return name;
    }

    public double getValue()
    {
        return value;
    }
}
