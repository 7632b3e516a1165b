package math.sto.solver.gibson;

import math.sto.STO;

/**
 * Square 0/1 matrix over the reactions of the STO, filled once at construction and never updated
 * afterwards.
 */
public class DependencyGraph
{
    private STO sto;
    private int [][]graph;

    public DependencyGraph(STO sto)
    {
        this.sto = sto;
        init();
    }

    //graph[j][i] is set when a reactant of reaction i is a reactant or product of reaction j, and
    //always on the diagonal, since firing a reaction always draws its own next time anew
    private void init()
    {
        // Row j, column i: entry 1 when any reactant name of reaction i equals a reactant or
        // product name of reaction j. Names are compared, not object references.
        graph = new int[sto.getReactNum()][sto.getReactNum()];

        for(int i=0; i<sto.getReactNum(); i++)
        {
            for(int j=0; j<sto.getReactNum(); j++)
            {
                boolean found=false;

                // A reaction with no reactants gets a 1 in its column only on the diagonal.
                for(int k=0; k < sto.getReaction()[i].getReactants().length; k++)
                {
                    for(int l=0; l < sto.getReaction()[j].getReactants().length; l++)
                    {
                        if(sto.getReaction()[i].getReactants()[k].getName().equals(sto.getReaction()[j].getReactants()[l].getName()))
                        {
                            found=true;
                            break;
                        }
                    }

                    // Once a shared name is found, stop scanning; a second match would set the
                    // same entry again.
                    if(found)
                        break;

                    for(int l=0; l < sto.getReaction()[j].getProducts().length; l++)
                    {
                        if(sto.getReaction()[i].getReactants()[k].getName().equals(sto.getReaction()[j].getProducts()[l].getName()))
                        {
                            found=true;
                            break;
                        }
                    }

                    if(found)
                        break;
                }

                if(found || i==j)
                    graph[j][i]=1;
            }
        }
    }

    private void print()
    {
        for(int i=0; i<graph.length; i++)
        {
            for(int j=0; j<graph[i].length; j++)
                System.out.print(graph[i][j]+"   ");

            System.out.println("");
        }
    }

    public int get(int row, int column)
    {
        // Reads graph[row][column] as filled above: row is the reaction that fired, column the
        // reaction whose reactants it touches.
        return graph[row][column];
    }
}
