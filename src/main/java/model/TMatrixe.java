/*
 * Declares a matrix with row and column swaps, element access, dimensions, transpose, copy and a
 * factory for new matrices of a given size.
 */
package model;

public interface TMatrixe
{
    public void exchangeRows(int row1, int row2);

    public void exchangeCols(int col1, int col2);

    public double [][]getArray();

    public double get(int row, int column);

    public void set(int row, int column, double val);

    public int getColumnDimension();

    public int getRowDimension();

    public TMatrixe getTranspose();

    public TMatrixe getCopy();

    public TMatrixe create(int rows, int columns);
}
