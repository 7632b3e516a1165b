/*
 * Lets model elements match an id string and look themselves up in arrays of such elements.
 */
package model;

public interface Comparable
{
    boolean equals(String id);
    boolean isElementOf(Comparable [] array);
    int getIndex(Comparable [] array);
}
