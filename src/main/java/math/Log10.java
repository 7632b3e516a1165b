/*
 * Computes base-10 logarithms as the natural log times a precomputed 1/ln 10.
 */
package math;

public class Log10 {
    private static final double LOG10SCALE = 1/Math.log(10.0); 

    public static double log10(double val) {
        return Math.log(val) * LOG10SCALE;
    }
}
