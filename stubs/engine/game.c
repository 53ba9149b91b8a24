/*
 * Stand-in for the engine's game side (see engine.h): shell.jni.Java2C and Game3dRenderer's text
 * input natives, in libInterfaceJava2C. It counts frames and logs each call it gets.
 */
#include "engine.h"

#define JAVA2C(name) Java_shell_jni_Java2C_##name
#define LOGGED(name) JNIEXPORT void JNICALL JAVA2C(name)(JNIEnv *env, jclass c) { engine_log(env, #name); }
#define LOGGED_TEXT(name) JNIEXPORT void JNICALL JAVA2C(name)(JNIEnv *env, jclass c, jstring value) { \
    char text[1024]; utf(env, value, text, sizeof text); engine_log(env, #name " %s", text); }
#define LOGGED_INT(name) JNIEXPORT void JNICALL JAVA2C(name)(JNIEnv *env, jclass c, jint value) { \
    engine_log(env, #name " %d", value); }
#define LOGGED_BOOL(name) JNIEXPORT void JNICALL JAVA2C(name)(JNIEnv *env, jclass c, jboolean value) { \
    engine_log(env, #name " %s", value ? "true" : "false"); }
#define TOUCH(name) JNIEXPORT void JNICALL JAVA2C(name)(JNIEnv *env, jclass c, jint id, jint x, jint y) { \
    engine_log(env, #name " %d %d %d", id, x, y); }

static long frames;
static char input[1024];

JNIEXPORT jboolean JNICALL JAVA2C(initGame)(JNIEnv *env, jclass c, jstring path, jstring firstScene, jstring platform,
                                            jint w, jint h, jobject assets) {
    char scene[1024];
    utf(env, firstScene, scene, sizeof scene);
    frames = 0;
    engine_log(env, "initGame %s %dx%d", scene, w, h);
    return JNI_TRUE;
}

/* A frame of the game: the first and every 100th are logged. */
JNIEXPORT void JNICALL JAVA2C(tick)(JNIEnv *env, jclass c) {
    frames++;
    if (frames == 1 || frames % 100 == 0) {
        engine_log(env, "tick %ld", frames);
    }
}

TOUCH(touchBegin)
TOUCH(touchMove)
TOUCH(touchEnd)

JNIEXPORT void JNICALL JAVA2C(resetWindow)(JNIEnv *env, jclass c, jint w, jint h) {
    engine_log(env, "resetWindow %dx%d", w, h);
}

LOGGED(onSaveToAlbumClicked)
LOGGED(onShareToFriendClicked)
LOGGED(onPhotoShowCloseClicked)
LOGGED_TEXT(setEditTextResult)
LOGGED_BOOL(setEditTextShow)
LOGGED_TEXT(setAccountString)
LOGGED(keycodeBack)
LOGGED(onDestory)
LOGGED(accountChange)
LOGGED_INT(setBatteryLevel)
LOGGED(pauseBackGroundMusic)
LOGGED(resumeBackGroundMusic)
LOGGED(onGamePause)
LOGGED(onGameResume)
LOGGED(onPhoneShake)
LOGGED(soundRecordingPlayStart)
LOGGED(soundRecordingStop)
LOGGED(setRecordDownLoadState)
LOGGED_INT(setRecordErrorCode)
/* The role list's download takes its time. */
JNIEXPORT void JNICALL JAVA2C(GetRoleMsg)(JNIEnv *env, jclass c) {
    usleep(100000);
    engine_log(env, "GetRoleMsg");
}
LOGGED_TEXT(SendEventFireLuaEx)
LOGGED_TEXT(sendMsgToClient)
LOGGED_TEXT(setLoginMac)
LOGGED_TEXT(setPlatformChannel)
LOGGED_TEXT(setPlatformChannelSub)
LOGGED_TEXT(setDeviceMsg)
LOGGED_BOOL(setNewVersion)
LOGGED_TEXT(SendService)
LOGGED(StopMovie)

JNIEXPORT void JNICALL JAVA2C(setCurrentQCloudState)(JNIEnv *env, jclass c, jint state, jstring url) {
    char text[1024];
    utf(env, url, text, sizeof text);
    engine_log(env, "setCurrentQCloudState %d %s", state, text);
}

JNIEXPORT void JNICALL JAVA2C(setScreenShotLink)(JNIEnv *env, jclass c, jstring message, jstring url) {
    char path[1024], type[64];
    utf(env, message, path, sizeof path);
    utf(env, url, type, sizeof type);
    engine_log(env, "setScreenShotLink %s %s", path, type);
}

JNIEXPORT void JNICALL JAVA2C(setRecordParam)(JNIEnv *env, jclass c, jstring strs, jint seconds, jstring title) {
    char url[1024];
    utf(env, strs, url, sizeof url);
    engine_log(env, "setRecordParam %s %d", url, seconds);
}

JNIEXPORT void JNICALL JAVA2C(setGirlInfo)(JNIEnv *env, jclass c, jint roleId, jstring secret) {
    engine_log(env, "setGirlInfo %d", roleId);
}

JNIEXPORT void JNICALL JAVA2C(sendShowRoomsData)(JNIEnv *env, jclass c, jint type, jstring info) {
    char text[1024];
    utf(env, info, text, sizeof text);
    engine_log(env, "sendShowRoomsData %d %s", type, text);
}

/* A blocking request of the game. Its download is the engine's work: the stand-in fetches nothing
 * and answers with the URL itself, through C2Java.SetBackResult. */
JNIEXPORT void JNICALL JAVA2C(JCPthreadDownMessage)(JNIEnv *env, jclass c, jstring url) {
    char text[1024];
    utf(env, url, text, sizeof text);
    engine_log(env, "JCPthreadDownMessage %s", text);
    jclass c2java = (*env)->FindClass(env, "shell/jni/C2Java");
    jmethodID set = (*env)->GetStaticMethodID(env, c2java, "SetBackResult", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, c2java, set, url);
    (*env)->DeleteLocalRef(env, c2java);
}

/* URLs the game's server config gives, from the properties "engine.qcloud.url" and
 * "engine.pay.callback". */
JNIEXPORT jstring JNICALL JAVA2C(getQCloudUrl)(JNIEnv *env, jclass c) {
    char url[1024];
    property(env, "engine.qcloud.url", "", url, sizeof url);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL JAVA2C(getChongCallbackUrl)(JNIEnv *env, jclass c) {
    char url[1024];
    property(env, "engine.pay.callback", "", url, sizeof url);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL JAVA2C(getOpentionText)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}

/* Game3dRenderer's text input: the engine's text field. */
JNIEXPORT void JNICALL Java_shell_game3d_lib_Game3dRenderer_nativeInsertText(JNIEnv *env, jclass c, jstring text) {
    char add[1024];
    utf(env, text, add, sizeof add);
    strncat(input, add, sizeof input - strlen(input) - 1);
}

JNIEXPORT void JNICALL Java_shell_game3d_lib_Game3dRenderer_nativeDeleteBackward(JNIEnv *env, jclass c) {
    size_t n = strlen(input);
    if (n > 0) {
        input[n - 1] = '\0';
    }
}

JNIEXPORT jstring JNICALL Java_shell_game3d_lib_Game3dRenderer_nativeGetContentText(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, input);
}
