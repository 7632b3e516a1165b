/*
 * Holds a compartment's name, units, enclosing compartment name and volume. Through Comparable it
 * is identified only by name, both when matched and when looked up in arrays.
 */
package model;

public class Compartment implements Comparable
{
    String name;
    String outside;
    String units;
    double volume;

    public Compartment(String name, String units, String outside, double volume)
    {
        this.name=name;
        this.outside=outside;
        this.units=units;
        this.volume=volume;
    }

    public String getName()
    {
        return name;
    }

    public String getOutside()
    {
        return outside;
    }

    public String getUnits()
    {
        return units;
    }

    public double getVolume()
    {
        return volume;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public void setOutside(String outside)
    {
        this.outside=outside;
    }

    public void setUnits(String units)
    {
        this.units=units;
    }

    public void setVolume(double volume)
    {
        this.volume=volume;
    }

    public boolean equals(String name)
    {
        // Compares only the name; a null name here throws NullPointerException.
        if(this.name.equals(name))
            return true;
        else
            return false;
   }

   /**
    * Asks each element's own equals(String) with this name and returns true on the first hit, so
    * the match depends on the element's type. An empty array gives false.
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
    * Returns the first matching position, or -1 when none matches, including for an empty array.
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
}
