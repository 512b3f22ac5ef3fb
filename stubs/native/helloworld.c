/* Stand-in for the game's native library "helloworld" (the game itself is outside this project).
 * It binds the Java natives the platform layer calls and logs what the game receives, through
 * android.util.Log under the tag "helloworld", so that a run can read it. */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "helloworld"),
                                (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_obdero_platform_Platform_nativeLogin(JNIEnv *env, jclass cls, jstring uid) {
    char line[256];
    const char *u = uid ? (*env)->GetStringUTFChars(env, uid, NULL) : NULL;
    snprintf(line, sizeof line, "nativeLogin uid=%s", u ? u : "(null)");
    if (u) (*env)->ReleaseStringUTFChars(env, uid, u);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_obdero_platform_PlatformHero_feedReward(JNIEnv *env, jclass cls) {
    log_line(env, "feedReward");
}
