#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <cvode/cvode.h>
#include <nvector/nvector_serial.h>
#include <sunlinsol/sunlinsol_dense.h>
#include <sunmatrix/sunmatrix_dense.h>

#include "ode_solve.h"

/* What the right-hand side needs to call back into Java. */
typedef struct {
    JNIEnv *env;
    jobject obj;
    jmethodID eval;
    int offset;
} java_rhs;

static int rhs(sunrealtype t, N_Vector y, N_Vector ydot, void *user_data)
{
    java_rhs *java = user_data;
    JNIEnv *env = java->env;
    int n = N_VGetLength(y);
    jdoubleArray in = (*env)->NewDoubleArray(env, n + java->offset);
    jdoubleArray out;

    if (in == NULL)
        return -1;
    (*env)->SetDoubleArrayRegion(env, in, java->offset, n, N_VGetArrayPointer(y));
    out = (*env)->CallObjectMethod(env, java->obj, java->eval, in, (jdouble) t);
    (*env)->DeleteLocalRef(env, in);
    if ((*env)->ExceptionCheck(env) || out == NULL)
        return -1;
    (*env)->GetDoubleArrayRegion(env, out, java->offset, n, N_VGetArrayPointer(ydot));
    (*env)->DeleteLocalRef(env, out);
    return 0;
}

jdoubleArray ode_solve(JNIEnv *env, jobject obj, int offset, jdoubleArray y, double t,
                       const double *times, int ntimes, double rtol, jdoubleArray atol)
{
    int n = (*env)->GetArrayLength(env, y) - offset;
    java_rhs java = { env, obj, NULL, offset };
    jdoubleArray result = NULL;
    SUNContext ctx = NULL;
    N_Vector values = NULL, tolerances = NULL;
    SUNMatrix matrix = NULL;
    SUNLinearSolver solver = NULL;
    void *cvode = NULL;
    double *out = NULL;
    int flag = 0, i;
    char message[80];

    java.eval = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "eval", "([DD)[D");
    if (java.eval == NULL)
        return NULL;
    if (SUNContext_Create(NULL, &ctx) != 0)
        goto failed;
    values = N_VNew_Serial(n, ctx);
    tolerances = N_VNew_Serial(n, ctx);
    matrix = SUNDenseMatrix(n, n, ctx);
    out = malloc(sizeof(double) * ntimes * (n + 1));
    if (values == NULL || tolerances == NULL || matrix == NULL || out == NULL)
        goto failed;
    (*env)->GetDoubleArrayRegion(env, y, offset, n, N_VGetArrayPointer(values));
    (*env)->GetDoubleArrayRegion(env, atol, offset, n, N_VGetArrayPointer(tolerances));
    solver = SUNLinSol_Dense(values, matrix, ctx);
    cvode = CVodeCreate(CV_BDF, ctx);
    if (solver == NULL || cvode == NULL)
        goto failed;
    if ((flag = CVodeInit(cvode, rhs, t, values)) < 0
        || (flag = CVodeSVtolerances(cvode, rtol, tolerances)) < 0
        || (flag = CVodeSetUserData(cvode, &java)) < 0
        || (flag = CVodeSetLinearSolver(cvode, solver, matrix)) < 0)
        goto failed;

    for (i = 0; i < ntimes; i++) {
        /* a time point at the start needs no step */
        if (times[i] != t && (flag = CVode(cvode, times[i], values, &t, CV_NORMAL)) < 0)
            goto failed;
        out[i * (n + 1)] = times[i];
        memcpy(out + i * (n + 1) + 1, N_VGetArrayPointer(values), sizeof(double) * n);
    }
    result = (*env)->NewDoubleArray(env, ntimes * (n + 1));
    if (result != NULL)
        (*env)->SetDoubleArrayRegion(env, result, 0, ntimes * (n + 1), out);

failed:
    if (result == NULL && !(*env)->ExceptionCheck(env)) {
        snprintf(message, sizeof message, "CVODE failed with flag %d", flag);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArithmeticException"), message);
    }
    free(out);
    CVodeFree(&cvode);
    SUNLinSolFree(solver);
    SUNMatDestroy(matrix);
    N_VDestroy(tolerances);
    N_VDestroy(values);
    SUNContext_Free(&ctx);
    return result;
}
