package io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * This class saves double arrays as tab-separated chart data.
 *
 */
public class Excel {

    /** The Constant tabstopp. */
    private static final String tabstopp = "\t";

    /**
     * Save 3 d.
     *
     * @param data the data
     * @param file the file
     * @throws FileNotFoundException the file not found exception
     * @throws NullPointerException the null pointer exception
     */
    public static void save3D(Dataset data, File file) throws FileNotFoundException, NullPointerException{
        PrintWriter sw;
        // Creating the stream truncates an existing file. If a later step throws, the writer is
        // still closed.
        sw = new PrintWriter(new FileOutputStream(file));
        try {
            // The header starts with an empty cell so that the z values line up above the curve
            // columns and not above the x column.
            String line =tabstopp;

            for (int i = 0; i < data.getZVals().length; i++){
                // save3D needs z values. A dataset built without them throws NullPointerException
                // here.
                line += data.getZVals()[i]+tabstopp;
            }
            sw.println(line);
            // Each output line is one column of y: the x value first, then every curve's value at
            // that x. Row 0 fixes the line count.
            for(int i=0;i<data.getYVals()[0].length;i++){
                line=data.getXVals()[i]+tabstopp;
                for(int j=0;j<data.getYVals().length;j++){
                    line=line+data.getYVals()[j][i]+tabstopp;
                }
                sw.println(line);
                sw.flush();
            }
        } finally {
            sw.close();
        }
    }

    /**
     * Save 3 d.
     *
     * @param data the data
     * @param filename the filename
     * @throws FileNotFoundException the file not found exception
     */
    public static void save3D(Dataset data, String filename) throws FileNotFoundException{
        File file;
        file = new File(filename);
        save3D(data, file);
    }

    /**
     * Save 2 d.
     *
     * @param data the data
     * @param file the file
     * @throws FileNotFoundException the file not found exception
     * @throws NullPointerException the null pointer exception
     */
    public static void save2D(Dataset data, File file) throws FileNotFoundException, NullPointerException{
        PrintWriter sw;
        sw = new PrintWriter(new FileOutputStream(file));
        try {
            // No header line is written. Each line ends with a trailing tab after the last value.
            for(int i=0;i<data.getYVals()[0].length;i++){
                String line =  data.getXVals()[i]+tabstopp;
                for(int j=0;j<data.getYVals().length;j++){
                    line=line+data.getYVals()[j][i]+tabstopp;
                }
                sw.println(line);
                sw.flush();
            }
        } finally {
            sw.close();
        }
    }

    /**
     * Save 2 d.
     *
     * @param data the data
     * @param filename the filename
     * @throws FileNotFoundException the file not found exception
     */
    public static void save2D(Dataset data, String filename) throws FileNotFoundException{
        File file;
        file = new File(filename);
        save2D(data, file);
    }
}
