/*
 * Stand-in for the native "Aisound" TTS engine behind cn.dorlavik.tingshuo.android.core.tts.utils.Tts:
 * synthesises with espeak-ng in synchronous mode (a Mandarin voice for text with Chinese characters,
 * else espeak-ng's default) and hands 16 kHz mono 16-bit PCM to AudioData.onSpeechData, ending each
 * JniSpeak with one AudioData.onSpeechEnd. The resource file's first line that is not a '#' comment
 * names the Mandarin voice ("cmn" when the file is missing or empty).
 */
// link: -lespeak-ng -lpthread
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <espeak-ng/speak_lib.h>

#define OUT_RATE 16000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int created, speaking, stopping;
static int in_rate;
static char voice[64];
static int params[16][2];
static int nparams;

/* state of one JniSpeak, used by the synth callback on the same thread */
static JNIEnv *speak_env;
static jclass audio_class;
static jmethodID on_data;
static double pos;
static short prev;

/* Linear resampling to OUT_RATE; pos runs on across chunks, prev is the last sample of the chunk before. */
static int synth_cb(short *wav, int n, espeak_EVENT *events)
{
	short out[4096];
	int count = 0, i;
	double step = in_rate / (double) OUT_RATE;
	jbyteArray arr;

	if (stopping)
		return 1;
	if (wav == NULL || n <= 0)
		return 0;
	while (pos < n - 1) {
		i = (int) (pos + 1) - 1;
		double a = i < 0 ? prev : wav[i];
		out[count++] = (short) (a + (wav[i + 1] - a) * (pos - i));
		pos += step;
		if (count == 4096 || pos >= n - 1) {
			arr = (*speak_env)->NewByteArray(speak_env, count * 2);
			(*speak_env)->SetByteArrayRegion(speak_env, arr, 0, count * 2, (jbyte *) out);
			(*speak_env)->CallStaticVoidMethod(speak_env, audio_class, on_data, arr, count * 2);
			(*speak_env)->DeleteLocalRef(speak_env, arr);
			count = 0;
			if ((*speak_env)->ExceptionCheck(speak_env))
				return 1;
		}
	}
	pos -= n;
	prev = wav[n - 1];
	return stopping;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniCreate(JNIEnv *env, jclass cls, jstring data)
{
	char line[256];
	const char *path;
	FILE *f;
	int r = 0;

	pthread_mutex_lock(&lock);
	if (!created) {
		strcpy(voice, "cmn");
		path = data != NULL ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
		f = path != NULL ? fopen(path, "r") : NULL;
		while (f != NULL && fgets(line, sizeof line, f) != NULL) {
			line[strcspn(line, " \t\r\n")] = 0;
			if (line[0] != 0 && line[0] != '#') {
				snprintf(voice, sizeof voice, "%s", line);
				break;
			}
		}
		if (f != NULL)
			fclose(f);
		if (path != NULL)
			(*env)->ReleaseStringUTFChars(env, data, path);
		if (in_rate <= 0 && (in_rate = espeak_Initialize(AUDIO_OUTPUT_SYNCHRONOUS, 0, NULL, 0)) > 0)
			espeak_SetSynthCallback(synth_cb);
		created = in_rate > 0;
		r = created ? 0 : -1;
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* The engine's parameters are kept and reported back; espeak-ng is not tuned by them. */
JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniSetParam(JNIEnv *env, jclass cls, jint cmd, jint value)
{
	int i;

	for (i = 0; i < nparams && params[i][0] != cmd; i++)
		;
	if (i == 16)
		return -1;
	if (i == nparams)
		nparams++;
	params[i][0] = cmd;
	params[i][1] = value;
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniGetParam(JNIEnv *env, jclass cls, jint cmd)
{
	int i;

	for (i = 0; i < nparams; i++)
		if (params[i][0] == cmd)
			return params[i][1];
	return 0;
}

JNIEXPORT jboolean JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniIsCreated(JNIEnv *env, jclass cls)
{
	return created ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniIsPlaying(JNIEnv *env, jclass cls)
{
	return speaking ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniStop(JNIEnv *env, jclass cls)
{
	stopping = 1;
	return 0;
}

static int has_chinese(JNIEnv *env, jstring text)
{
	const jchar *c = (*env)->GetStringChars(env, text, NULL);
	jsize i, n = (*env)->GetStringLength(env, text);
	int found = 0;

	for (i = 0; i < n && !found; i++)
		found = (c[i] >= 0x3400 && c[i] <= 0x9fff) || (c[i] >= 0xf900 && c[i] <= 0xfaff);
	(*env)->ReleaseStringChars(env, text, c);
	return found;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniSpeak(JNIEnv *env, jclass cls, jstring text)
{
	jclass audio = (*env)->FindClass(env, "cn/dorlavik/tingshuo/android/core/tts/utils/AudioData");
	jmethodID on_end;
	const char *s;
	int r = -1;

	if (audio == NULL)
		return -1;
	on_end = (*env)->GetStaticMethodID(env, audio, "onSpeechEnd", "()V");
	pthread_mutex_lock(&lock);
	stopping = 0;
	/* The app stops (JniStop, JniDestory) before each text and creates the engine only once, so a
	   destroyed engine comes back here with the voice of the last JniCreate. */
	if (!created && voice[0] != 0)
		created = in_rate > 0;
	if (created && text != NULL) {
		speaking = 1;
		speak_env = env;
		audio_class = audio;
		on_data = (*env)->GetStaticMethodID(env, audio, "onSpeechData", "([BI)V");
		pos = 0;
		prev = 0;
		espeak_SetVoiceByName(has_chinese(env, text) ? voice : "en");
		s = (*env)->GetStringUTFChars(env, text, NULL);
		r = espeak_Synth(s, strlen(s) + 1, 0, POS_CHARACTER, 0, espeakCHARS_UTF8, NULL, NULL) == EE_OK ? 0 : -1;
		(*env)->ReleaseStringUTFChars(env, text, s);
		speaking = 0;
	}
	pthread_mutex_unlock(&lock);
	if (!(*env)->ExceptionCheck(env))
		(*env)->CallStaticVoidMethod(env, audio, on_end);
	return r;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniDestory(JNIEnv *env, jclass cls)
{
	/* espeak-ng stays loaded for the process (it does not come back after espeak_Terminate). */
	pthread_mutex_lock(&lock);
	created = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_tingshuo_android_core_tts_utils_Tts_JniGetVersion(JNIEnv *env, jclass cls)
{
	return 1;
}
