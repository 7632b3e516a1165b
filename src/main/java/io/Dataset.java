package io;

/**
 * Simple class that holds the parameters of a data set.
 *
 */
public class Dataset
{
    /** The axis titles. */
    private String xTitle, yTitle;

    /** The unit. */
    private String xUnit, yUnit;

    /** The title. */
    private String title;

    /** The identifiers. */
    private String[] identifiers;

    /** The y vals. */
    private double[][] yVals;

    /** The x vals. */
    private double[] xVals;

    /** The z vals. */
    private double[] zVals;

    /** The variable max x. */
    private double maxX;

    /** The min x. */
    private double minX;

    /** The max y. */
    private double maxY;

    /** The min y. */
    private double minY;

    /**
     * Initialize a new <code>Dataset</code> with a two dimensional array, a corresponding
     * arrayof values and axis descriptions.
     *
     * @param yVals           y-axis-values
     * @param xVals           x-axis-values
     * @param xAxisTitle    x-axis-title
     * @param yAxisTitle    y-axis-title
     * @param xAxisUnit     x-axis-unit
     * @param yAxisUnit     y-axis-unit
     * @param identifiers    all curve identifier
     * @param title         data set title
     */
    public Dataset(int[][] yVals, int[] xVals, String xAxisTitle, String yAxisTitle, String xAxisUnit, String yAxisUnit, String[] identifiers, String title)
    {

        double[] xVal = intToDouble(xVals);
        double[][] yValues = intToDouble(yVals);
        init(title, xVal, null, yValues, identifiers, xAxisTitle, yAxisTitle, xAxisUnit, yAxisUnit);

    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xAxisTitle the x axis title
     * @param yAxisTitle the y axis title
     * @param xAxisUnit the x axis unit
     * @param yAxisUnit the y axis unit
     * @param identifiers the identifiers
     * @param title the title
     */
    public Dataset(int[][] yVals, double[] xVals, String xAxisTitle, String yAxisTitle, String xAxisUnit, String yAxisUnit, String[] identifiers, String title)
    {
        double[][] yValues = intToDouble(yVals);
        init(title, xVals, null, yValues, identifiers, xAxisTitle, yAxisTitle, xAxisUnit, yAxisUnit);
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xTitle the x title
     * @param yTitle the y title
     * @param xUnit the x unit
     * @param yUnit the y unit
     * @param identifiers the identifiers
     * @param title the title
     */
    public Dataset(double[][] yVals, double[] xVals, String xTitle,  String yTitle, String xUnit, String yUnit, String[] identifiers, String title)
    {
        init(title, xVals, null, yVals, identifiers, xTitle, yTitle, xUnit, yUnit);
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xTitle the x title
     * @param yTitle the y title
     * @param xUnit the x unit
     * @param yUnit the y unit
     * @param identifiers the identifiers
     * @param title the title
     */
    public Dataset(double[] yVals, double[] xVals, String xTitle, String yTitle, String xUnit, String yUnit, String[] identifiers, String title)
    {
        // A single series becomes a one-row matrix, so it is treated like the multi-curve
        // constructors.
        double[][] yValues = new double[1][yVals.length];
        System.arraycopy(yVals, 0, yValues[0], 0, yVals.length);
        init(title, xVals, null, yValues, identifiers, xTitle, yTitle, xUnit, yUnit);
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xTitle the x title
     * @param yTitle the y title
     */
    public Dataset(int[] yVals, double[] xVals, String xTitle,  String yTitle)
    {
        double[][] yValues = new double[1][yVals.length];
        double yVal[] = intToDouble(yVals);
        System.arraycopy(yVal, 0, yValues[0], 0, yVal.length);
        // One identifier slot is made per curve, and each slot is left null.
        String[] ids = new String[yValues.length];
        // The title field is still null at this point, so these shorter constructors always end up
        // with a null title.
        init(title, xVals, null, yValues, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xTitle the x title
     * @param yTitle the y title
     */
    public Dataset(int[][] yVals, double[] xVals, String xTitle,  String yTitle)
    {
        double[][] yValues = intToDouble(yVals);
        String[] ids = new String[yValues.length];
        init(title, xVals, null, yValues, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param xTitle the x title
     * @param yTitle the y title
     */
    public Dataset(double[][] yVals, double[] xVals, String xTitle,  String yTitle)
    {
        String[] ids = new String[yVals.length];
        init(title, xVals, null, yVals, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     */
    public Dataset(double[][] yVals, double[] xVals)
    {
        String[] ids = new String[yVals.length];
        init(title, xVals, null, yVals, ids, "", "","","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param ids the ids
     */
    public Dataset(double[][] yVals, double[] xVals, String[] ids)
    {
        init(title, xVals, null, yVals, ids, "", "","","");
    }

    /**
     * A specific constructor for data that has three dimensions, i.e. the values differs
     * dependent on two values. It handles z-axis-title, x-axis-title and y-axis-title.
     *
     * @param yVals          y-axis-values
     * @param xVals          x-axis-values
     * @param zVals          z-axis-values
     * @param xTitle       x-axis-title
     * @param yTitle       y-axis-title
     */
    public Dataset(double[][] yVals, double[] xVals, double[] zVals, String xTitle,  String yTitle)
    {
        String[] ids = new String[yVals.length];
        init(title, xVals, zVals, yVals, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param zVals the z vals
     * @param xTitle the x title
     * @param yTitle the y title
     */
    public Dataset(int[][] yVals, double[] xVals, double[] zVals, String xTitle,  String yTitle)
    {
        double[][] yValues = intToDouble(yVals);
        String[] ids = new String[yVals.length];
        init(title, xVals, zVals, yValues, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param zVals the z vals
     * @param xTitle the x title
     * @param yTitle the y title
     * @param ids the ids
     */
    public Dataset(double[][] yVals, double[] xVals, double[] zVals, String xTitle,  String yTitle, String[] ids)
    {
        init(title, xVals, zVals, yVals, ids, xTitle, yTitle,"","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param zVals the z vals
     */
    public Dataset(double[][] yVals, double[] xVals, double[] zVals)
    {
        String[] ids = new String[yVals.length];
        init(title, xVals, zVals, yVals, ids, "", "","","");
    }

    /**
     * Instantiates a new dataset.
     *
     * @param yVals the y vals
     * @param xVals the x vals
     * @param zVals the z vals
     * @param ids the ids
     */
    public Dataset(double[][] yVals, double[] xVals, double[] zVals, String[] ids)
    {
        init(title, xVals, zVals, yVals, ids, "", "","","");
    }
    /**
     * Initializes important data structures. Is called from several constructors.
     *
     * @param title         title of the dataset
     * @param xVals           x-values
     * @param zVals           z-values
     * @param yVals          y-values
     * @param identifiers    identifiers
     * @param xAxisTitle    x-axis-title
     * @param yAxisTitle    y-axis-title
     * @param xAxisUnit     x-axis-unit
     * @param yAxisUnit     y-axis-unit
     */
    private void init(String title, double[] xVals, double[] zVals,double[][] yVals, String[] identifiers, String xAxisTitle, String yAxisTitle, String xAxisUnit, String yAxisUnit)
    {
        // The arrays are stored by reference and not copied, so the caller and the getters share
        // them with this object.
        this.zVals = zVals;
        this.xVals = xVals;
        this.yVals = yVals;
        this.identifiers = identifiers;
        this.xTitle = xAxisTitle;
        this.yTitle = yAxisTitle;
        this.xUnit = xAxisUnit;
        this.yUnit = yAxisUnit;
        this.title = title;

        // The bounds are computed once from the arrays as passed in. Later changes to the returned
        // arrays do not update them.
        getMaxMin();

    }

    /**
     * Computes the minimum and maximum of the x and y values.
     */
    private void getMaxMin()
    {
        // Starting at the opposite extremes lets the first value replace each bound. If yVals has
        // no entries, max stays -MAX_VALUE and min stays MAX_VALUE.
        maxX = -Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        minX = Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        for (int i = 0; i < yVals.length; i++)
        {
            // The x values are indexed by the column of y, so xVals must be at least as long as
            // every row of yVals.
            for (int j=0; j < yVals[i].length; j++)
            {
                if (xVals[j] < minX)
                    minX = xVals[j];
                if (xVals[j] > maxX)
                    maxX = xVals[j];
                if (yVals[i][j] < minY)
                    minY = yVals[i][j];
                if (yVals[i][j] > maxY)
                    maxY = yVals[i][j];
            }
        }
    }

    /**
     * Returns a string array of all identifiers.
     *
     * @return    string array of all identifiers
     */
    public String[] getIdentifiers()
    {
        return identifiers;
    }

    /**
     * Returns title of the data set.
     *
     * @return The title value.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Getter for x axis title.
     *
     * @return x axis title
     */
    public String getXTitle()
    {
        return xTitle;
    }

    /**
     * Returns title of the y axis.
     *
     * @return The y axis title
     */
    public String getYTitle()
    {
        return yTitle;
    }

    /**
     * Gets the x unit.
     *
     * @return the x unit
     */
    public String getXUnit()
    {
        return xUnit;
    }

    /**
     * Gets the y unit.
     *
     * @return the y unit
     */
    public String getYUnit()
    {
        return yUnit;
    }

    /**
     * Returns the x values.
     *
     * @return The x values
     */
    public double[] getXVals()
    {
        return xVals;
    }

    /**
     * Returns the y values.
     *
     * @return The y values
     */
    public double[][] getYVals()
    {
        return yVals;
    }

    /**
     * Gets the z vals.
     *
     * @return the z vals
     */
    public double[] getZVals()
    {
        return zVals;
    }

    /**
     * Returns the minimum x value.
     *
     * @return The minimal x value
     */
    public double getMinX()
    {
        return minX;
    }

    /**
     * Returns the maximum y value.
     *
     * @return The maximal y value
     */
    public double getMaxY()
    {
        return maxY;
    }

    /**
     * Returns the maximum x value.
     *
     * @return The maximal x value
     */
    public double getMaxX()
    {
        return maxX;
    }

    /**
     * Returns the minimum y value.
     *
     * @return The minimal y value
     */
    public double getMinY()
    {
        return minY;
    }

    /**
     * Local converter.
     *
     * @param value the value
     * @return the double[][]
     */
    private double[][] intToDouble(int[][] value)
    {
        // Each row is converted on its own, so ragged input keeps its row lengths.
        double[][] result = new double[value.length][];

        for (int i = 0; i < value.length; i++)
            result[i] = intToDouble(value[i]);

        return result;
    }

    /**
     * Local converter.
     *
     * @param value the value
     * @return the double[]
     */
    private double[] intToDouble(int[] value)
    {
        double result[] = new double[value.length];
        for (int i=0; i < result.length; i++)
            result[i] = value[i];
        return result;
    }
}
