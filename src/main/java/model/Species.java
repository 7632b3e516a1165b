/*
 * Holds a species' name, compartment, units, initial amount and concentration, charge and boundary
 * flag, along with two integer counts that only the setters fill. Species are identified by name
 * alone: the equals overloads compare names, and isElementOf and getIndex search Comparable arrays
 * by that name. getClone builds a new Species through the eight-argument constructor.
 */
package model;

public class Species implements Comparable
{
    public String name;
    /**
     * Compartment given by name; comp holds the object itself and is set only by the second
     * constructor or setComp.
     */
    String compartment;
    String units;
    double initialAmount;
    double initialConcentration;
    boolean boundaryCondition;
    int charge;
    /**
     * Neither constructor sets this or initialSpecNum, so both stay 0 until their setters are
     * called.
     */
    int specNum;
    int initialSpecNum;
    Compartment comp;

    /**
     * Leaves comp null and initialConcentration 0.
     */
    public Species(String name, String compartment, String units, double initialAmount, boolean boundaryCondition, int charge)
    {
        this.name=name;
        this.compartment=compartment;
        this.units=units;
        this.initialAmount=initialAmount;
        this.boundaryCondition=boundaryCondition;
        this.charge=charge;
    }

    public Species(String name, String compartment, String units, double initialAmount, boolean boundaryCondition, int charge, Compartment comp, double initialConc)
    {
        this.name=name;
        this.compartment=compartment;
        this.units=units;
        this.initialAmount=initialAmount;
        this.boundaryCondition=boundaryCondition;
        this.charge=charge;
        this.comp=comp;

        this.initialConcentration=initialConc;
    }

    /**
     * An overload, not an override of Object.equals, so collections and code calling
     * equals(Object) do not use this name test.
     */
    public boolean equals(Species AnotherSpecies)
    {
        if(this.name.equals(AnotherSpecies.name))
            return true;

        return false;
    }

    public boolean equals(String id)
    {
        if(this.name.equals(id))
            return true;

        return false;
    }

    public int getSpecNum() {
        return specNum;
    }

    public void setSpecNum(int specNum) {
        this.specNum = specNum;
    }

    public String getName()
    {
        return name;
    }

    public int getCharge()
    {
        return charge;
    }

    public String getCompartment()
    {
        return compartment;
    }

    public double getInitialAmount()
    {
        return initialAmount;
    }

    public double getInitialConcentration()
    {
        return initialConcentration;
    }

    public String getUnits()
    {
        return units;
    }

    public boolean isBoundaryCondition()
    {
        return boundaryCondition;
    }

    public void setInitialAmount(double initialAmount)
    {
        this.initialAmount=initialAmount;
    }

    public void setInitialConcentration(double initialConcentration)
    {
        this.initialConcentration=initialConcentration;
    }

    public int getInitialSpecNum()
    {
        return this.initialSpecNum;
    }

    public void setInitialSpecNum(int initialSpecNum)
    {
        this.initialSpecNum=initialSpecNum;
    }

    /**
     * Calls each element's equals(String) with this name, so a Compartment with the same name also
     * counts as a match.
     */
    public boolean isElementOf(Comparable [] array)
    {
        for(int i=0; i < array.length; i++)
        {
            if(array[i].equals(this.name))
                return true;
        }

        return false;
    }

    /**
     * Returns the first matching position, or -1 when none matches.
     */
    public int getIndex(Comparable [] array)
    {
        for(int i=0; i < array.length; i++)
        {
            if(array[i].equals(this.name))
                return i;
        }

        return -1;
    }

    public void setComp(Compartment comp)
    {
        this.comp=comp;
    }

    public Compartment getComp()
    {
        return comp;
    }

    /**
     * The copy shares the same Compartment object, while specNum and initialSpecNum start again at
     * 0 because the constructor does not take them.
     */
    public Species getClone()
    {
        return new Species(getName(), getCompartment(), getUnits(), getInitialAmount(), isBoundaryCondition(), getCharge(), getComp(), getInitialConcentration());
    }
}
