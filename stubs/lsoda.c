/*
 * Stand-in for the Fortran LSODA library, which no registry here serves: the native library
 * "lsoda" behind io.jni.LSODA. It keeps LSODA's 1-based arrays (slot 0 unused in y, rtol and atol)
 * and integrates from t to tout by handing on to SUNDIALS CVODE through the project's ode_solve.
 * The returned y holds tout in its unused slot 0. LSODA's own options (itol, itask, istate, iopt,
 * jt, iwork, rwork) are not used.
 */
#include "ode_solve.h"

JNIEXPORT jdoubleArray JNICALL Java_io_jni_LSODA_lsoda(JNIEnv *env, jobject obj, jint neq,
        jdoubleArray y, jdouble t, jdouble tout, jint itol, jdoubleArray rtol, jdoubleArray atol,
        jint itask, jint istate, jint iopt, jint jt, jint iwork1, jint iwork2, jint iwork5,
        jint iwork6, jint iwork7, jint iwork8, jint iwork9, jdouble rwork1, jdouble rwork5,
        jdouble rwork6, jdouble rwork7)
{
    jdouble relative;

    (*env)->GetDoubleArrayRegion(env, rtol, 1, 1, &relative);
    return ode_solve(env, obj, 1, y, t, &tout, 1, relative, atol);
}
