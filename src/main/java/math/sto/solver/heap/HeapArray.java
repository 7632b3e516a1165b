/*
 * Adds max-heap operations on top of the node storage in ReactionNodeArray, keeping lastHeap as
 * the heap's own boundary apart from the array's fill count. addNode grows both together. moveMax
 * can then shrink only the heap, leaving the removed node in the array just past lastHeap, where a
 * subclass can read it.
 */
package math.sto.solver.heap;

import math.sto.solver.gibson.ReactionNode;

public abstract class HeapArray extends ReactionNodeArray
{
    static final int rootIndex = 0;
    static final int nullIndex = -1;

    /**
     * Last position inside the heap, with -1 meaning empty; it can trail the array's last filled
     * position after moveMax.
     */
    int lastHeap=-1;

    public HeapArray(int len)
    {
        super(len);
    }

    public void addNode(ReactionNode n)
    {
        super.addNode(n);
        incrementHeapsize();
    }

    protected void buildHeap()
    {
        for(int k=lastInnerNode(); k != nullIndex; k=predecessor(k))
            heapify(k);
    }

    protected void heapify(int k)
    {
        while (k != nullIndex)
            k = heapifyLocally(k);
    }

    protected int heapifyLocally(int k)
    {
        int mc = maxChild(k);

        if (mc == nullIndex)
            return nullIndex;
        // Swaps only when the larger child is strictly greater, so with equal tau the node stays
        // put.
        if (isGreaterThan(mc,k))
        {
            swap(k,mc);
            return mc;
        }
        return nullIndex;
    }

    /**
     * Moves the root to the last heap slot, shrinks the heap by one and sifts down the new root.
     * It returns the old root's position, for example 3 when lastHeap was 3 on entry. The heap
     * must not be empty.
     */
    protected int moveMax()
    {
        swap(rootIndex,lastHeap);
        decrementHeapsize();
        heapify(rootIndex);
        return lastHeap+1;
    }

    protected boolean heapEmpty()
    {
        if (lastHeap == -1) return true;
        return false;
    }

    protected void decrementHeapsize()
    { lastHeap--; }

    protected void incrementHeapsize()
    { lastHeap++; }

    protected int lastInnerNode()
    {
        return (heapEmpty()?nullIndex:parent(lastHeap));
    }

    protected int at(int index)
    { return (index>=rootIndex && index<=lastHeap?index:nullIndex); }

    protected int predecessor(int k)
    {
        return at(k-1);
    }

    protected int leftChild(int k)
    {
        return at(2*k+1);
    }
    protected int rightChild(int k)
    {
        return at(2*k+2);
    }
    protected int parent(int k)
    {
        return (k==rootIndex?nullIndex:at((k-1)/2));
    }

    protected int maxChild(int k)
    {
        int rc = rightChild(k);
        int lc = leftChild(k);
        if (rc == nullIndex)
            return lc;
        // Ties go to the right child.
        return isGreaterThan(lc,rc) ? lc : rc;
    }

}
