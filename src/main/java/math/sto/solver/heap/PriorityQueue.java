/*
 * Builds a max-heap on tau. addNode appends and then lifts the new node with flowUp. getMaxNode
 * removes the largest node through moveMax and then shrinks the array count, so the next addNode
 * reuses that slot.
 */
package math.sto.solver.heap;

import math.sto.solver.gibson.ReactionNode;

public class PriorityQueue extends HeapArray
{
    public PriorityQueue(int len)
    {
        super(len);
    }

    public void addNode(ReactionNode n)
    {
        super.addNode(n);
        flowUp(lastHeap);
    }

    public ReactionNode getMaxNode()
    {
        if(heapEmpty())
            return null;

        ReactionNode maxNode = getNodeAt(moveMax());
        // Keeps the array count equal to the heap size, so the freed slot is written over by the
        // next addNode.
        decrementArraysize();

        return maxNode;
    }

    protected void flowUp(int k)
    {
        // Rises only while strictly greater than its parent, so equal tau stops the climb.
        while (parent(k)!= nullIndex && isGreaterThan(k, parent(k)))
        {
            swap(parent(k), k);
            k=parent(k);
        }
    }
}
