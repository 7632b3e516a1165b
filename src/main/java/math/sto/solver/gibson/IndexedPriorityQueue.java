/*
 * Keeps one ReactionNode per reaction in an array-backed binary min-heap ordered by tau, so
 * getRoot returns the node with the smallest tau. The index array maps each reaction number to the
 * node's current heap position, and swap moves both arrays together so that mapping stays true.
 * The constructor places reaction i at position i and then runs buildHeap. Later, update finds a
 * node through index, sets its new tau, and lets update_aux move it up or down until the heap
 * order holds again.
 */
package math.sto.solver.gibson;

//Note: The priority queue based on these classes is "modified" (or "mirrorred")
//      in order to get min heap.

public class IndexedPriorityQueue
{
    /**
     * Position of the smallest-tau node once the heap is built.
     */
    static final int rootIndex = 0;
    /**
     * Returned by at, parent and the child lookups when a position falls outside 0..lastHeap.
     */
    static final int nullIndex = -1;

    /**
     * Position of the last heap slot, with -1 meaning empty; the constructor sets it to
     * reactionNum-1 and nothing shown changes it afterwards.
     */
    int lastHeap=-1;
    ReactionNode nodes[];
    /**
     * index[r] is the heap position of the node for reaction r.
     */
    int index[];

    public IndexedPriorityQueue(int reactionNum, double tau[])
    {
        nodes = new ReactionNode[reactionNum];
        index = new int[reactionNum];

        lastHeap = reactionNum-1;

        for(int i=0; i<reactionNum; i++)
        {
            nodes[i] = new ReactionNode(i, tau[i]);
            // Matches the identity layout of nodes before buildHeap reorders them.
            index[i]=i;
        }

        buildHeap();
    }

    public ReactionNode getRoot()
    {
        return nodes[rootIndex];
    }

    private void swap(int a, int b)
    {
        //swap index values
        index[nodes[a].getReaction()] = b;
        index[nodes[b].getReaction()] = a;

        //swap actual values
        ReactionNode t = nodes[a];
        nodes[a]=nodes[b];
        nodes[b]=t;
    }

    protected void buildHeap()
    {
        // For 5 nodes lastHeap is 4, so the loop starts at parent(4)=1 and then sifts position 0;
        // leaves are already valid one-node heaps.
        for(int k=lastInnerNode(); k != nullIndex; k=predecessor(k))
            heapify(k);
    }

    protected void heapify(int k)
    {
        while (k != nullIndex)
            k = heapifyLocally(k);
    }

    /**
     * Returns the position the node moved to, or nullIndex once it can sink no further.
     */
    protected int heapifyLocally(int k)
    {
        int mc = minChild(k);

        if (mc == nullIndex)
            return nullIndex;
        // Stops only when the smaller child is strictly greater, so a child with equal tau is
        // still swapped up.
        if (isGreaterThan(mc,k))
            return nullIndex;
        swap(k,mc);
        return mc;
    }

    protected int minChild(int k)
    {
        int rc = rightChild(k);
        int lc = leftChild(k);
        // A right child exists only if a left one does, so a missing right child leaves the left
        // one, or nullIndex for a leaf.
        if (rc == nullIndex)
            return lc;
        return isGreaterThan(lc,rc) ? rc : lc;
    }

    protected boolean isGreaterThan(int a, int b)
    {
        return nodes[a].isGreaterThan(nodes[b]);
    }

    protected int lastInnerNode()
    {
        return (heapEmpty()?nullIndex:parent(lastHeap));
    }

    protected boolean heapEmpty()
    {
        if (lastHeap == -1) return true;
        return false;
    }

    protected int predecessor(int k)
    {
        return at(k-1);
    }

    /**
     * nodeNumber is a reaction number, not a heap position, so it is looked up through index
     * first.
     */
    public void update(int nodeNumber, double newTau)
    {
        nodes[index[nodeNumber]].setTau(newTau);

        update_aux(index[nodeNumber]);
    }

    /**
     * Takes a heap position. If the node's tau is below its parent's it swaps upward and recurses;
     * otherwise it compares the node with its smaller child and sinks. For example, if position 3
     * drops below position 1, they swap and the check repeats at 1.
     */
    private void update_aux(int nodeNumber)
    {
        int minChild=nullIndex;
        int parent = parent(nodeNumber);

        if(parent != nullIndex)
        {
            if(nodes[nodeNumber].getTau() < nodes[parent].getTau())
            {
                swap(nodeNumber, parent);
                update_aux(parent);
            }
            else    //check children
            {
                int leftChild;

                if((leftChild=leftChild(nodeNumber)) != nullIndex)
                    minChild = leftChild;

                int rightChild;

                if((rightChild=rightChild(nodeNumber)) != nullIndex && minChild != nullIndex)
                {
                    if(nodes[rightChild].getTau() < nodes[leftChild].getTau())
                        minChild = rightChild;
                }
                else
                    if(rightChild != nullIndex)
                        minChild = rightChild;

                if(minChild != nullIndex && nodes[minChild].getTau() < nodes[nodeNumber].getTau())
                {
                    swap(nodeNumber, minChild);
                    update_aux(minChild);
                }
            }
        }
        else
        {
            int leftChild;

            if((leftChild=leftChild(nodeNumber)) != nullIndex)
                minChild = leftChild;

            int rightChild;

            // The left child is always present here, because 2k+2 <= lastHeap implies 2k+1 <=
            // lastHeap.
            if((rightChild=rightChild(nodeNumber)) != nullIndex && nodes[rightChild].getTau() < nodes[leftChild].getTau())
                minChild = rightChild;

            if(minChild != nullIndex && nodes[minChild].getTau() < nodes[nodeNumber].getTau())
            {
                swap(nodeNumber, minChild);
                update_aux(minChild);
            }
        }
    }

    private int leftChild(int k)
    {
        return at(2*k+1);
    }
    private int rightChild(int k)
    {
        return at(2*k+2);
    }
    private int parent(int k)
    {
        // Integer division maps both children to the same parent, for example 3 and 4 both give 1.
        return (k==rootIndex?nullIndex:at((k-1)/2));
    }
    private int at(int index)
    {
        return (index>=rootIndex && index<=lastHeap?index:nullIndex);
    }
}
