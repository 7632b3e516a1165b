package math.sto.solver.gibson;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IndexedPriorityQueueTest
{
	@Test
	void rootHoldsTheNextReactionAfterEachUpdate()
	{
		IndexedPriorityQueue queue = new IndexedPriorityQueue(5, new double[] { 5, 3, 8, 1, 4 });
		// Reaction 3 holds the least tau, 1.
		assertEquals(3, queue.getRoot().getReaction());

		// the root moves down, a leaf moves up, an inner node moves down
		queue.update(3, 10);
		assertEquals(1, queue.getRoot().getReaction());
		queue.update(2, 0.5);
		assertEquals(2, queue.getRoot().getReaction());
		queue.update(2, Double.POSITIVE_INFINITY);
		assertEquals(1, queue.getRoot().getReaction());
		queue.update(1, 9);

		// taken in turn, the taus come in order
		double[] order = new double[4];
		// The taus now read 5, 9, ∞, 10, 4; pushing each root to infinity yields the four finite
		// ones in order.
		for (int i = 0; i < 4; i++)
		{
			order[i] = queue.getRoot().getTau();
			queue.update(queue.getRoot().getReaction(), Double.POSITIVE_INFINITY);
		}
		assertArrayEquals(new double[] { 4, 5, 9, 10 }, order);
	}
}
