/*
 * libquanolix: the native settings of JoinActivity, SetProfile and Utils.
 * Each value comes from an environment variable of the machine the app runs on:
 *   JoinActivity.dataFromJNI()          QUANOLIX_SERVER_HOST  voice server address (default 127.0.0.1)
 *   JoinActivity.stringFromJNI()        QUANOLIX_TCP_PORT     server TCP port (default 10333)
 *   JoinActivity.stringFromJNI2()       QUANOLIX_UDP_PORT     server UDP port (default 10333)
 *   JoinActivity.dataPassTeamAdm()      QUANOLIX_PASS_ADMIN   password prefix of the admin account
 *   JoinActivity.dataPassTeam()         QUANOLIX_PASS_TEAM    password prefix of the team accounts
 *   JoinActivity.dataPassUser()         QUANOLIX_PASS_USER    password prefix of every other account
 *   SetProfile.dataNamaUserDefault()    QUANOLIX_DEFAULT_USER server user name given to a new profile
 *   SetProfile.dataPassUserDefault()    QUANOLIX_DEFAULT_PASS server password given to a new profile
 *   Utils.datasecretKey()               QUANOLIX_SECRET_KEY   AES key and IV (16 bytes)
 * An unset variable gives "" (the address and ports their defaults).
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback)
{
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : fallback);
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_dataFromJNI(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_SERVER_HOST", "127.0.0.1");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_TCP_PORT", "10333");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_stringFromJNI2(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_UDP_PORT", "10333");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_dataPassTeamAdm(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_PASS_ADMIN", "");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_dataPassTeam(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_PASS_TEAM", "");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_JoinActivity_dataPassUser(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_PASS_USER", "");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_SetProfile_dataNamaUserDefault(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_DEFAULT_USER", "");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_activities_SetProfile_dataPassUserDefault(JNIEnv *env, jobject thiz)
{
    return setting(env, "QUANOLIX_DEFAULT_PASS", "");
}

JNIEXPORT jstring JNICALL Java_com_quanolix_net_managers_Utils_datasecretKey(JNIEnv *env, jclass clazz)
{
    return setting(env, "QUANOLIX_SECRET_KEY", "");
}
