/*
 * Holds ReactionNodes in a fixed-length array filled from position 0, with array_last marking the
 * last filled slot.
 */
package math.sto.solver.heap;

import math.sto.solver.gibson.ReactionNode;

public class ReactionNodeArray
{
    private ReactionNode[] array;
    /**
     * Starts at -1 for empty; addNode past capacity throws ArrayIndexOutOfBoundsException.
     */
    private int array_last = -1;

    ReactionNodeArray(int len)
    {
        array = new ReactionNode[len];
    }

    ReactionNodeArray()
    {
        // Gives zero capacity, so any addNode on this array throws.
        this(0);
    }

    public void addNode(ReactionNode n)
    {
        array[++array_last] = n;
    }

    public ReactionNode getNodeAt(int k)
    {
        return array[k];
    }

    protected void decrementArraysize()
    {
        array_last--;
    }

    protected boolean isGreaterThan(int a, int b)
    {
        return array[a].isGreaterThan(array[b]);
    }

    protected void swap(int a, int b)
    {
        ReactionNode t = array[a];
        array[a]=array[b];
        array[b]=t;
    }
}
