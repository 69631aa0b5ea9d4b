/*
 * Stand-in for the native "tbt" route guidance library that rsk.TSRouteStateKit loads: the
 * project only needs it to load, so it just reports the JNI version.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
