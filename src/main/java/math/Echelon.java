/*
 * Reduces the transpose of a matrix to reduced row echelon form, which also stores the rank in a
 * field that the later loops read. Echelon columns are then swapped, together with the matching
 * rows of the input, until each of the first rank columns is a unit vector. getNr returns the
 * first rank rows of the reordered input, and getL returns the first rank columns of the
 * transposed echelon. Both modify the input and set the tol field used by the zero and one tests.
 */
package math;

public class Echelon
{

	private double tol = 1.0e-15;
	private int rank;

	public TMatrix getNr(TMatrix mat, double tol)
	{

		this.tol = tol;
		TMatrix tm = mat.getTranspose();
		TMatrix echelon = mat.create(tm.getRowDimension(), tm.getColumnDimension());
		echelon = rank(tm, echelon, tol);

		for (int i = 0; i < rank; i++)
		{
			if (!ei_found(echelon, i, i))
			{
				int c = find_ei(echelon, i);
				echelon.exchangeCols(i, c);
				mat.exchangeRows(i, c);
			}
		}
		// gets a TMatrix with the correct Nr
		TMatrix Nr = mat.create(rank, mat.getColumnDimension());
		for (int i = 0; i < rank; i++)
		{
			for (int ii = 0; ii < mat.getColumnDimension(); ii++)
			{
				Nr.set(i, ii, mat.get(i, ii));
			}
		}
		return Nr;
	}

	public TMatrix getL(TMatrix mat, double tol)
	{
		this.tol = tol;

		TMatrix tm = mat.getTranspose();
		TMatrix echelon = mat.create(tm.getRowDimension(), tm.getColumnDimension());
		echelon = rank(tm, echelon, tol);
		for (int i = 0; i < rank; i++)
		{
			if (!ei_found(echelon, i, i))
			{
				int c = find_ei(echelon, i);
				echelon.exchangeCols(i, c);
				mat.exchangeRows(i, c);
			}
		}
		TMatrix techelon = echelon.getTranspose();
		TMatrix L = techelon.create(techelon.getRowDimension(), rank);

		for (int i = 0; i < techelon.getRowDimension(); i++)
		{
			for (int ii = 0; ii < rank; ii++)
			{
				L.set(i, ii, techelon.get(i, ii));

			}
		}
		return L;
	}

	private TMatrix rank(TMatrix tm, TMatrix echelon, double tol)
	{
		int arow = 0;
		int acol = 0;

		int i, rowscan;
		double factor;
		int n, m;

		n = tm.getRowDimension();
		m = tm.getColumnDimension();

		echelon = tm.getCopy();
		do
		{
			// When the pivot is zero, the rows below are scanned. Once they run out, the scan
			// restarts at arow in the next column, and when the last column is also used up the
			// matrix is cleaned and returned early.
			if (isZero(echelon.get(arow, acol)))
			{
				rowscan = arow;
				do
				{
					rowscan++;
					if (rowscan >= n && acol < m - 1)
					{
						rowscan = arow;
						acol++;
					}
					if (rowscan >= n)
					{
						echelon = cleanUpMatrix(echelon);
						rank = computeRank(echelon);
						return echelon;
					}
				} while (isZero(echelon.get(rowscan, acol)));
				echelon.exchangeRows(arow, rowscan);
			}

			// Scales the pivot row so the pivot becomes 1, then clears that column from every
			// other row, above and below, giving the reduced form.
			factor = 1.0 / echelon.get(arow, acol);
			for (i = acol; i < m; i++)
			{
				echelon.set(arow, i, echelon.get(arow, i) * factor);
			}

			for (i = 0; i < n; i++)
			{
				if (i != arow && !isZero(echelon.get(i, acol)))
				{
					factor = echelon.get(i, acol);
					for (int ii = acol; ii < m; ii++)
					{
						echelon.set(i, ii, echelon.get(i, ii) - factor * echelon.get(arow, ii));
					}
				}
			}
			arow++;
			acol++;
		} while (arow < n && acol < m);

		echelon = cleanUpMatrix(echelon);
		this.rank = computeRank(echelon);
		return echelon;
	}

	/**
	 * True when the column holds absolute value one at the given row and zeros everywhere else, so
	 * it is the unit vector for that row.
	 */
	private boolean ei_found(TMatrix mat, int row, int column)
	{
		for (int i = 0; i < mat.getRowDimension(); i++)
		{
			if (i == row)
			{
				if (!isOne(Math.abs(mat.get(i, column))))
				{
					return false;
				}
			} else if (!isZero(Math.abs(mat.get(i, column))))
			{
				return false;
			}
		}
		return true;
	}

	private int find_ei(TMatrix mat, int c)
	{
		for (int i = 0; i < mat.getColumnDimension(); i++)
		{
			if (ei_found(mat, c, i))
			{
				return i;
			}
		}
		return -1;
	}

	private TMatrix cleanUpMatrix(TMatrix mat)
	{
		for (int i = 0; i < mat.getRowDimension(); i++)
		{
			for (int ii = 0; ii < mat.getColumnDimension(); ii++)
			{
				if (isZero(mat.get(i, ii)))
				{
					mat.set(i, ii, 0.0);
				}
			}
		}
		return mat;
	}

	/**
	 * Counts rows with at least one nonzero entry, which after elimination equals the rank.
	 */
	private int computeRank(TMatrix mat)
	{
		int rank = 0;
		for (int i = 0; i < mat.getRowDimension(); i++)
		{
			for (int ii = 0; ii < mat.getColumnDimension(); ii++)
			{
				if (!isZero(mat.get(i, ii)))
				{
					rank++;
					break;
				}
			}
		}
		return rank;
	}

	/**
	 * Rounds val to a whole number of tol steps and counts it as zero when that number is 0. With
	 * tol 1e-15, 4e-16 rounds to 0, but 6e-16 rounds to one step and is not zero.
	 */
	private boolean isZero(double val)
	{
		long lval;
		double dval = val / tol;
		lval = Math.round(dval);
		dval = lval * tol;
		if (dval == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Uses the same rounding to tol steps, then compares the result with exactly 1.
	 */
	private boolean isOne(double val)
	{
		long lval;
		double dval = val / tol;
		lval = Math.round(dval);
		dval = lval * tol;
		if (dval == 1)
		{
			return true;
		}
		return false;
	}
}
