/*
 * The native host example: plays the part of a native (C++) game for JNIApi.
 * A native game implements JNIApi's native methods to hear the SDK's answers; this one prints
 * what each receives. The pom builds it into target/libnativehost.so; the Unity host example
 * loads it when -Dnative names that file (see README).
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *method, jint type, jstring text)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	printf("native %s(%d, %s)\n", method, (int) type, chars ? chars : "null");
	fflush(stdout);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

static void flag(const char *method, jboolean b)
{
	printf("native %s(%s)\n", method, b ? "true" : "false");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onPaymentResult(JNIEnv *env, jclass cls, jint type, jint id)
{
	printf("native onPaymentResult(%d, %d)\n", (int) type, (int) id);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onDataLoadedSuccess(JNIEnv *env, jclass cls, jint type, jstring data)
{
	say(env, "onDataLoadedSuccess", type, data);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onDataLoadedFailure(JNIEnv *env, jclass cls, jint type, jstring msg)
{
	say(env, "onDataLoadedFailure", type, msg);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onFreeCoin(JNIEnv *env, jclass cls, jint num)
{
	printf("native onFreeCoin(%d)\n", (int) num);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_hasNewMail(JNIEnv *env, jclass cls, jboolean b)
{
	flag("hasNewMail", b);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onVerifyMail(JNIEnv *env, jclass cls, jboolean b)
{
	flag("onVerifyMail", b);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onVerifyCode(JNIEnv *env, jclass cls, jboolean b)
{
	flag("onVerifyCode", b);
}
