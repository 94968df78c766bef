/*
 * The native host example: plays the part of a native (C++) game for JNIApi.
 * A native game implements JNIApi's native methods to hear the SDK's answers; this one prints
 * what each receives, through Java's System.out so that its lines keep their order with the
 * host's. The pom builds it into target/libnativehost.so; the Unity host example loads it when
 * -Dnative names that file (see README).
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void data(JNIEnv *env, const char *method, jint type, jstring text)
{
	char line[4096];
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, "native %s(%d, %s)", method, (int) type, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	say(env, line);
}

static void flag(JNIEnv *env, const char *method, jboolean b)
{
	char line[64];
	snprintf(line, sizeof line, "native %s(%s)", method, b ? "true" : "false");
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onPaymentResult(JNIEnv *env, jclass cls, jint type, jint id)
{
	char line[64];
	snprintf(line, sizeof line, "native onPaymentResult(%d, %d)", (int) type, (int) id);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onDataLoadedSuccess(JNIEnv *env, jclass cls, jint type, jstring text)
{
	data(env, "onDataLoadedSuccess", type, text);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onDataLoadedFailure(JNIEnv *env, jclass cls, jint type, jstring msg)
{
	data(env, "onDataLoadedFailure", type, msg);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onFreeCoin(JNIEnv *env, jclass cls, jint num)
{
	char line[64];
	snprintf(line, sizeof line, "native onFreeCoin(%d)", (int) num);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_hasNewMail(JNIEnv *env, jclass cls, jboolean hasNew)
{
	flag(env, "hasNewMail", hasNew);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onVerifyMail(JNIEnv *env, jclass cls, jboolean verified)
{
	flag(env, "onVerifyMail", verified);
}

JNIEXPORT void JNICALL Java_com_h_a_z_u_JNIApi_onVerifyCode(JNIEnv *env, jclass cls, jboolean verified)
{
	flag(env, "onVerifyCode", verified);
}
