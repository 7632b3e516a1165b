/*
 * Extends the Jama matrix with row and column swaps, copy helpers and a console printer. When it
 * is built with a Model, each row swap is reported to updateSpeciesChange and each column swap to
 * updateReactionChange, so the model can follow the reordering. The other constructors, and every
 * matrix returned by getTranspose, getCopy and create, carry no model.
 */
package math;

import Jama.Matrix;

import model.Model;

public class TMatrix extends Matrix
{

	Model model;

	public TMatrix(int rows, int columns)
	{
		super(rows, columns);
	}

	public TMatrix(double[][] values)
	{
		super(values);
	}

	/**
	 * Copies entry by entry into newly allocated storage, so later changes to either matrix do not
	 * affect the other.
	 */
	public TMatrix(Matrix anotherMatrix)
	{
		super(anotherMatrix.getRowDimension(), anotherMatrix.getColumnDimension());
		for (int i = 0; i < anotherMatrix.getRowDimension(); i++)
		{
			for (int ii = 0; ii < anotherMatrix.getColumnDimension(); ii++)
			{
				set(i, ii, anotherMatrix.get(i, ii));
			}
		}
	}

	public TMatrix(double[][] values, Model model)
	{
		super(values);
		this.model = model;
	}

	public void exchangeRows(int row1, int row2)
	{
		double temp;
		for (int i = 0; i < getColumnDimension(); i++)
		{
			temp = this.get(row1, i);
			set(row1, i, this.get(row2, i));
			set(row2, i, temp);
		}
		if (model != null)
		{
			model.updateSpeciesChange(row1, row2);
		}
	}

	public void exchangeCols(int col1, int col2)
	{
		double temp;
		for (int i = 0; i < this.getRowDimension(); i++)
		{
			temp = this.get(i, col1);
			this.set(i, col1, this.get(i, col2));
			this.set(i, col2, temp);
		}
		if (this.model != null)
		{
			this.model.updateReactionChange(col1, col2);
		}
	}

	public TMatrix getTranspose()
	{
		return new TMatrix(this.transpose().getArray());
	}

	/**
	 * Makes a copy of the matrix
	 */
	public TMatrix getCopy()
	{
		return new TMatrix(this.getArrayCopy());
	}

	public TMatrix create(int rows, int columns)
	{
		return new TMatrix(rows, columns);
	}

	/**
	 * Prints the matrix with space separated columns
	 */
	public void print()
	{
		try
		{
			for (int i = 0; i < this.getRowDimension(); i++)
			{
				for (int ii = 0; ii < this.getColumnDimension(); ii++)
				{
					// Negative numbers get one less leading space, so the minus sign keeps the
					// columns aligned.
					if (this.get(i, ii) < 0)
					{
						System.out.print("  " + this.get(i, ii));
					} else
					{
						System.out.print("   " + this.get(i, ii));
					}
				}
				System.out.println("");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
