#ifndef ODE_SOLVE_H
#define ODE_SOLVE_H

#include <jni.h>

/*
 * Integrates y (its first offset slots unused) from t to each of the times in turn with SUNDIALS
 * CVODE (BDF, dense linear solver), calling back obj's private eval(double[] y, double t) for the
 * derivatives, with the same offset. Returns, for each time, a block of the time and then the
 * values; or NULL, with a Java exception pending, when the integration fails.
 */
jdoubleArray ode_solve(JNIEnv *env, jobject obj, int offset, jdoubleArray y, double t,
                       const double *times, int ntimes, double rtol, jdoubleArray atol);

#endif
