/*
 * Stand-in for the engine's update library (see engine.h): compiled once for
 * shell.jni.UpdateCodeJava2C (libCodeUpdate, -DCODE_UPDATE) and once for UpdateResJava2C
 * (in libInterfaceJava2C).
 */
#include "engine.h"

#ifdef CODE_UPDATE
#define NATIVE(name) Java_shell_jni_UpdateCodeJava2C_##name
#define LIB "CodeUpdate"
#else
#define NATIVE(name) Java_shell_jni_UpdateResJava2C_##name
#define LIB "UpdateRes"
#endif

/* Whether the update server offers this kind of update. */
static int offered(JNIEnv *env, const char *kind) {
    char value[64];
    property(env, "engine.update", "none", value, sizeof value);
    return strcmp(value, kind) == 0;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (in == NULL) {
        return -1;
    }
    FILE *out = fopen(to, "wb");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    char buffer[8192];
    size_t n;
    while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) {
        fwrite(buffer, 1, n, out);
    }
    fclose(in);
    fclose(out);
    return 0;
}

/* The value="..." of a version file in the folder, or "1.0.0". */
static void read_version(JNIEnv *env, jstring folder, const char *file, char *out, size_t size) {
    char path[1024];
    char text[512] = "";
    utf(env, folder, path, sizeof path);
    strncat(path, file, sizeof path - strlen(path) - 1);
    snprintf(out, size, "1.0.0");
    FILE *in = fopen(path, "r");
    if (in == NULL) {
        return;
    }
    size_t n = fread(text, 1, sizeof text - 1, in);
    fclose(in);
    text[n] = '\0';
    char *start = strstr(text, "value=\"");
    if (start != NULL) {
        start += 7;
        char *end = strchr(start, '"');
        if (end != NULL && (size_t) (end - start) < size) {
            memcpy(out, start, end - start);
            out[end - start] = '\0';
        }
    }
}

static int downloaded;
static int code_changed;

JNIEXPORT void JNICALL NATIVE(setPlatForm)(JNIEnv *env, jclass c, jstring platform) {
    char text[128];
    utf(env, platform, text, sizeof text);
    engine_log(env, LIB " setPlatForm %s", text);
}

JNIEXPORT void JNICALL NATIVE(initHttpJava2C)(JNIEnv *env, jclass c, jobject assets) {
    engine_log(env, LIB " initHttpJava2C");
}

/* The first check (UpdateCodeJava2C) answers failures and a new APK; the resource check
 * (UpdateResJava2C) the resource updates and the new APK. */
JNIEXPORT jint JNICALL NATIVE(checkVersion)(JNIEnv *env, jclass c, jstring path, jstring version) {
    int code = UPDATE_NONE;
    if (offered(env, "package")) {
        code = UPDATE_PACKAGE;
    }
#ifdef CODE_UPDATE
    if (offered(env, "failure")) {
        code = RESULT_FAILURE;
    } else if (offered(env, "download_failure")) {
        code = RESULT_DOWNLOAD_FILE_FAILURE;
    }
#else
    if (offered(env, "resource")) {
        code = UPDATE_RESOURCE;
    } else if (offered(env, "cross")) {
        code = UPDATE_CROSS_RES;
    } else if (offered(env, "cross_and_normal")) {
        code = UPDATE_CROSS_AND_NOMAL_RES;
    }
#endif
    engine_log(env, LIB " checkVersion %d", code);
    return code;
}

JNIEXPORT jint JNICALL NATIVE(checkCodeVersion)(JNIEnv *env, jclass c) {
    return offered(env, "code") && !code_changed ? UPDATE_CODE : UPDATE_NONE;
}

JNIEXPORT void JNICALL NATIVE(setCodeVersionChange)(JNIEnv *env, jclass c) {
    code_changed = 1;
    engine_log(env, LIB " setCodeVersionChange");
}

JNIEXPORT jstring JNICALL NATIVE(getUpdateFileSize)(JNIEnv *env, jclass c, jint index) {
    return (*env)->NewStringUTF(env, "2.0MB");
}

JNIEXPORT jint JNICALL NATIVE(getDownLoadSize)(JNIEnv *env, jclass c) {
    return UPDATE_BYTES;
}

JNIEXPORT jint JNICALL NATIVE(getCurDownLoadSize)(JNIEnv *env, jclass c) {
    return downloaded;
}

JNIEXPORT jboolean JNICALL NATIVE(getIsValidation)(JNIEnv *env, jclass c) {
    return downloaded == UPDATE_BYTES;
}

JNIEXPORT jint JNICALL NATIVE(updateResPak)(JNIEnv *env, jclass c) {
    downloaded = UPDATE_BYTES;
    engine_log(env, LIB " updateResPak");
    return RESULT_SUCCESS;
}

JNIEXPORT jint JNICALL NATIVE(updateCrossResPak)(JNIEnv *env, jclass c) {
    downloaded = UPDATE_BYTES;
    engine_log(env, LIB " updateCrossResPak");
    return RESULT_SUCCESS;
}

/* The new APK: a file named after the channel's key. */
JNIEXPORT jint JNICALL NATIVE(downLoadForcePak)(JNIEnv *env, jclass c, jstring key, jstring path) {
    char name[256], target[1024];
    utf(env, key, name, sizeof name);
    utf(env, path, target, sizeof target);
    FILE *out = fopen(target, "wb");
    if (out == NULL) {
        return RESULT_DOWNLOAD_FILE_FAILURE;
    }
    fprintf(out, "APK of %s\n", name);
    fclose(out);
    downloaded = UPDATE_BYTES;
    engine_log(env, LIB " downLoadForcePak %s", name);
    return RESULT_SUCCESS;
}

/* The engine code pak: the zip that "engine.codepak" names. */
JNIEXPORT jint JNICALL NATIVE(downLoadCodePak)(JNIEnv *env, jclass c, jstring path) {
    char pak[1024], target[1024];
    property(env, "engine.codepak", "", pak, sizeof pak);
    utf(env, path, target, sizeof target);
    if (pak[0] == '\0' || copy_file(pak, target) != 0) {
        return RESULT_DOWNLOAD_FILE_FAILURE;
    }
    downloaded = UPDATE_BYTES;
    engine_log(env, LIB " downLoadCodePak");
    return RESULT_SUCCESS;
}

JNIEXPORT jstring JNICALL NATIVE(getCurVersion)(JNIEnv *env, jclass c, jstring path) {
    char version[64];
    read_version(env, path, "resVersion.xml", version, sizeof version);
    return (*env)->NewStringUTF(env, version);
}

JNIEXPORT jstring JNICALL NATIVE(getBaseVersion)(JNIEnv *env, jclass c, jstring path) {
    char version[64];
    read_version(env, path, "codeVersion.xml", version, sizeof version);
    return (*env)->NewStringUTF(env, version);
}

JNIEXPORT jstring JNICALL NATIVE(getUpVersion)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "1.0.1");
}

/* The server list's download takes its time. */
JNIEXPORT void JNICALL NATIVE(GetServerXml)(JNIEnv *env, jclass c, jint isNoticeUpdate) {
    usleep(100000);
    engine_log(env, LIB " GetServerXml %d", isNoticeUpdate);
}

JNIEXPORT void JNICALL NATIVE(getServerXml)(JNIEnv *env, jclass c) {
    engine_log(env, LIB " getServerXml");
}

JNIEXPORT jint JNICALL NATIVE(selectServerCompareVersion)(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jstring JNICALL NATIVE(getAnnouncementContent)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL NATIVE(getAnnouncementMsgFunction)(JNIEnv *env, jclass c, jint isFirst) {
    engine_log(env, LIB " getAnnouncementMsgFunction %d", isFirst);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL NATIVE(isDeletePak)(JNIEnv *env, jclass c, jstring baseVersion, jint choose) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL NATIVE(GetIsForceUpdate)(JNIEnv *env, jclass c) {
    return offered(env, "package");
}

/* Media of the CDN build: every pak is present and valid. */
#ifdef CODE_UPDATE
JNIEXPORT jint JNICALL NATIVE(checkPakBag)(JNIEnv *env, jclass c, jstring path, jstring md5, jstring sign) {
    return 0;
}

JNIEXPORT jint JNICALL NATIVE(copyMediaPak)(JNIEnv *env, jclass c, jstring path, jstring filePath, jint type) {
    return 0;
}

JNIEXPORT jboolean JNICALL NATIVE(downLoadMedia1Pak)(JNIEnv *env, jclass c, jint number, jstring path) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL NATIVE(downLoadMedia2Pak)(JNIEnv *env, jclass c, jint number, jstring path) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL NATIVE(downLoadSound)(JNIEnv *env, jclass c, jint number, jstring path) {
}

JNIEXPORT jint JNICALL NATIVE(validationMedia)(JNIEnv *env, jclass c, jint choose, jstring check, jstring url, jint type) {
    return 1;
}

JNIEXPORT jint JNICALL NATIVE(getCurDownLoadIndex)(JNIEnv *env, jclass c) {
    return 1;
}
#else
JNIEXPORT jboolean JNICALL NATIVE(checkPakBag)(JNIEnv *env, jclass c, jstring path, jstring md5, jstring sign) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL NATIVE(copyMediaPak)(JNIEnv *env, jclass c, jstring path, jstring filePath) {
    return 0;
}

JNIEXPORT jboolean JNICALL NATIVE(downLoadMediaPak)(JNIEnv *env, jclass c, jint index, jstring md5) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL NATIVE(validationMedia)(JNIEnv *env, jclass c, jint index, jstring check, jstring url) {
    return JNI_TRUE;
}
#endif
