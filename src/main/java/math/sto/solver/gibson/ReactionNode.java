/*
 * Pairs a reaction number with its tau, and both heap classes order these nodes by tau through
 * isGreaterThan.
 */
package math.sto.solver.gibson;

//Makes single reaction node.

public class ReactionNode
{
    private int reaction;
    private double tau;

    public ReactionNode(int reaction, double tau)
    {
        this.reaction = reaction;
        this.tau = tau;
    }

    public void setReaction(int reaction)
    {
        this.reaction = reaction;
    }

    public void setTau(double tau)
    {
        this.tau = tau;
    }

    public boolean isGreaterThan(ReactionNode b)
    {
        // The comparison is strict, so two nodes with equal tau are not greater than each other.
        if(tau > b.tau)
            return true;
        else
            return false;
    }

    public int getReaction()
    {
        return reaction;
    }

    public double getTau()
    {
        return tau;
    }
}
