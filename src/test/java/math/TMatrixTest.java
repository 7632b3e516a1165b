/*
 * Checks that getCopy gives a matrix whose row swap leaves the original untouched, and that a
 * later set on the original does not reach the copy.
 */
package math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TMatrixTest
{
	@Test
	void aCopyChangesApartFromItsOriginal()
	{
		TMatrix original = new TMatrix(new double[][] { { 1, 2 }, { 3, 4 } });
		TMatrix copy = original.getCopy();
		copy.exchangeRows(0, 1);
		original.set(0, 0, 5);

		assertArrayEquals(new double[][] { { 5, 2 }, { 3, 4 } }, original.getArray());
		assertArrayEquals(new double[][] { { 3, 4 }, { 1, 2 } }, copy.getArray());
	}
}
