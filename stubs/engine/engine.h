/*
 * Stand-in for the game's native engine (a game engine, not rebuilt): libCodeUpdate
 * (shell.jni.UpdateCodeJava2C) and libInterfaceJava2C (shell.jni.Java2C, UpdateResJava2C and
 * Game3dRenderer's natives). It exports every native the Java side declares, keeps no game logic,
 * and writes what it is asked through C2Java.lordLog (log tag "yttl"), the engine's own log.
 *
 * The update server's answer is the system property "engine.update": none (default), resource,
 * cross, cross_and_normal, code, package, failure or download_failure. A code update copies the
 * zip named by "engine.codepak" (the build makes one holding libInterfaceJava2C.so).
 */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* UpdateRelatedEnum's codes */
#define UPDATE_NONE 0
#define UPDATE_RESOURCE 1
#define UPDATE_CODE 2
#define UPDATE_PACKAGE 3
#define UPDATE_CROSS_RES 5
#define UPDATE_CROSS_AND_NOMAL_RES 6
#define RESULT_SUCCESS 100
#define RESULT_FAILURE 101
#define RESULT_DOWNLOAD_FILE_FAILURE 102

#define UPDATE_BYTES (2 * 1024 * 1024)

static void engine_log(JNIEnv *env, const char *fmt, ...) {
    char text[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(text, sizeof text, fmt, args);
    va_end(args);
    jclass c2java = (*env)->FindClass(env, "shell/jni/C2Java");
    if (c2java == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "engine: %s\n", text);
        return;
    }
    jmethodID lordLog = (*env)->GetStaticMethodID(env, c2java, "lordLog", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, c2java, lordLog, line);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, c2java);
}

/* A Java string into a C buffer ("" for null). */
static void utf(JNIEnv *env, jstring value, char *out, size_t size) {
    out[0] = '\0';
    if (value == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

/* A Java system property, or the default. */
static void property(JNIEnv *env, const char *key, const char *fallback, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, key);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, name);
    if (value == NULL) {
        snprintf(out, size, "%s", fallback);
    } else {
        utf(env, value, out, size);
    }
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, system);
}

#endif
