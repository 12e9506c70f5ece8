/*
 * native-lib: the boot and update marks that the ad requests carry.
 * stringFromJNI1 gives the boot mark (this boot's id as the kernel reports it),
 * stringFromJNI2 the update mark (when the system was last updated: its build file's change time).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static jstring boot_mark(JNIEnv *env) {
    char buf[64] = "";
    FILE *f = fopen("/proc/sys/kernel/random/boot_id", "r");
    if (f != NULL) {
        if (fgets(buf, sizeof buf, f) == NULL) buf[0] = '\0';
        fclose(f);
    }
    buf[strcspn(buf, "\r\n")] = '\0';
    return (*env)->NewStringUTF(env, buf);
}

static jstring update_mark(JNIEnv *env) {
    static const char *paths[] = {"/system/build.prop", "/etc/os-release", "/"};
    char buf[64] = "";
    struct stat st;
    for (size_t i = 0; i < sizeof paths / sizeof paths[0]; i++) {
        if (stat(paths[i], &st) == 0) {
            snprintf(buf, sizeof buf, "%ld.%09ld", (long) st.st_ctim.tv_sec, (long) st.st_ctim.tv_nsec);
            break;
        }
    }
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_cn_briletia_core_manager_NebulaeManager_stringFromJNI1(JNIEnv *env, jobject thiz) {
    return boot_mark(env);
}

JNIEXPORT jstring JNICALL Java_cn_briletia_core_manager_NebulaeManager_stringFromJNI2(JNIEnv *env, jobject thiz) {
    return update_mark(env);
}

JNIEXPORT jstring JNICALL Java_cn_briletia_gumpert_advertisment_ObviTroManager_stringFromJNI1(JNIEnv *env, jobject thiz) {
    return boot_mark(env);
}

JNIEXPORT jstring JNICALL Java_cn_briletia_gumpert_advertisment_ObviTroManager_stringFromJNI2(JNIEnv *env, jobject thiz) {
    return update_mark(env);
}
