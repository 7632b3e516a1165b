#include "ode_solve.h"

/*
 * The native side of io.jni.CVODE: integrates from t to each time point in turn and returns, for
 * each, a block of y.length + 1 values, the time first, then the species.
 */
JNIEXPORT jdoubleArray JNICALL Java_io_jni_CVODE_cvodeCall(JNIEnv *env, jobject obj, jdoubleArray y,
        jdouble t, jdoubleArray timePoints, jdoubleArray atol, jdouble rtol)
{
    int ntimes = (*env)->GetArrayLength(env, timePoints);
    jdouble *times = (*env)->GetDoubleArrayElements(env, timePoints, NULL);
    jdoubleArray result;

    if (times == NULL)
        return NULL;
    result = ode_solve(env, obj, 0, y, t, times, ntimes, rtol, atol);
    (*env)->ReleaseDoubleArrayElements(env, timePoints, times, JNI_ABORT);
    return result;
}
