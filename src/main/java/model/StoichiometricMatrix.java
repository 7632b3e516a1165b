/*
 * Wraps a Jama Matrix and adds in-place swaps of whole rows or columns. All access goes through
 * get and set on the wrapped matrix.
 */
package model;

import Jama.Matrix;

public class StoichiometricMatrix
{
    private Matrix m_N;
    /**
     * Set only by the two-argument constructor, otherwise null.
     */
    private Model model;

    public StoichiometricMatrix(double [][] values, Model model)
    {
        m_N = new Matrix(values);
        this.model = model;
    }

    public StoichiometricMatrix(double [][] values)
    {
        m_N = new Matrix(values);
    }

    /**
     * Jama fills a matrix built this way with zeros.
     */
    public StoichiometricMatrix(int rows, int cols)
    {
        m_N = new Matrix(rows, cols);
    }

    /**
     * Swaps entry by entry across every column, so for a 3x2 matrix, swapping rows 0 and 2
     * exchanges two pairs. Passing the same row twice leaves the matrix unchanged.
     */
    public void exchangeRows(int row1, int row2)
    {
        for(int i=0; i<m_N.getColumnDimension(); i++)
        {
            double temp = m_N.get(row1, i);
            m_N.set(row1, i, this.get(row2, i));
            m_N.set(row2, i, temp);
        }
    }

    /**
     * Works the same way column by column, walking every row.
     */
    public void exchangeCols(int col1, int col2)
    {
        for(int i=0; i<m_N.getRowDimension(); i++)
        {
            double temp = m_N.get(i, col1);
            m_N.set(i, col1, this.get(i, col2));
            m_N.set(i, col2, temp);
        }
    }

    public double get(int row, int column)
    {
        return m_N.get(row, column);
    }

    public void set(int row, int column, double val)
    {
        m_N.set(row, column, val);
    }

    public int getRowDimension()
    {
        return m_N.getRowDimension();

    }

    public int getColumnDimension()
    {
        return m_N.getColumnDimension();
    }
}
