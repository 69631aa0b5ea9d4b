/*
 * Stand-in for the native "alc" audio decoder library behind cn.dorlavik.alc.Player: opens a URL
 * (file, http, mmsh...) with FFmpeg's libavformat, decodes its best audio stream with libavcodec
 * and hands 16-bit interleaved PCM (mono stays mono, anything else becomes stereo) to Player's
 * buffer, filling Player.Info. Player is one shared instance and its natives carry no handle, so
 * the state here is static; a mutex guards it because seek comes from other threads.
 */
// link: -lavformat -lavcodec -lswresample -lavutil -lpthread
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/channel_layout.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static AVFormatContext *fmt;
static AVCodecContext *dec;
static SwrContext *swr;
static AVPacket *pkt;
static AVFrame *frame;
static uint8_t *scratch;
static jbyteArray jbuf;
static jintArray jlen;
static int stream = -1, rate, channels, draining, ended, maxBytes;
static double total, current;

static void set_int(JNIEnv *env, jobject info, const char *name, int v)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), name, "I");
	(*env)->SetIntField(env, info, f, v);
}

static void set_double(JNIEnv *env, jobject info, const char *name, double v)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), name, "D");
	(*env)->SetDoubleField(env, info, f, v);
}

/* Host names are resolved by the JVM (InetAddress), like the app's own requests, so the same name
   mapping applies; out gets the URL with the host replaced by its address. */
static void resolve(JNIEnv *env, const char *u, char *out, size_t size)
{
	const char *h = strstr(u, "://"), *e;
	char host[256];
	jclass ia;
	jobject addr;
	jstring ip;
	const char *s;

	snprintf(out, size, "%s", u);
	if (h == NULL)
		return;
	h += 3;
	e = h + strcspn(h, ":/?");
	if (e - h == 0 || e - h >= (int) sizeof host)
		return;
	memcpy(host, h, e - h);
	host[e - h] = 0;
	ia = (*env)->FindClass(env, "java/net/InetAddress");
	addr = (*env)->CallStaticObjectMethod(env, ia, (*env)->GetStaticMethodID(env, ia, "getByName",
			"(Ljava/lang/String;)Ljava/net/InetAddress;"), (*env)->NewStringUTF(env, host));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return;
	}
	ip = (*env)->CallObjectMethod(env, addr, (*env)->GetMethodID(env, ia, "getHostAddress", "()Ljava/lang/String;"));
	s = (*env)->GetStringUTFChars(env, ip, NULL);
	snprintf(out, size, "%.*s%s%s", (int) (h - u), u, s, e);
	(*env)->ReleaseStringUTFChars(env, ip, s);
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_alc_Player_nativeOpenInputStream(JNIEnv *env, jobject thiz, jstring url, jobject info)
{
	AVDictionary *opts = NULL;
	const char *u;
	char resolved[2048];
	int r;

	if (url == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	av_log_set_level(AV_LOG_ERROR);
	avformat_network_init();
	avformat_close_input(&fmt);
	av_dict_set(&opts, "rw_timeout", "15000000", 0);
	u = (*env)->GetStringUTFChars(env, url, NULL);
	resolve(env, u, resolved, sizeof resolved);
	(*env)->ReleaseStringUTFChars(env, url, u);
	r = avformat_open_input(&fmt, resolved, NULL, &opts);
	av_dict_free(&opts);
	if (r >= 0)
		r = avformat_find_stream_info(fmt, NULL);
	if (r >= 0)
		r = stream = av_find_best_stream(fmt, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
	if (r >= 0) {
		AVCodecParameters *par = fmt->streams[stream]->codecpar;
		rate = par->sample_rate;
		channels = par->ch_layout.nb_channels == 1 ? 1 : 2;
		total = fmt->duration != AV_NOPTS_VALUE ? fmt->duration / (double) AV_TIME_BASE : 0;
		current = 0;
		maxBytes = 0;
		r = rate > 0 ? 0 : -1;
	}
	pthread_mutex_unlock(&lock);
	if (r < 0)
		return -1;
	set_int(env, info, "sampleRate", rate);
	set_int(env, info, "channels", channels);
	set_double(env, info, "totalTime", total);
	set_double(env, info, "currentTime", 0);
	return 0;
}

JNIEXPORT void JNICALL Java_cn_dorlavik_alc_Player_nativeCloseInputStream(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	avformat_close_input(&fmt);
	stream = -1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_cn_dorlavik_alc_Player_nativeOpenAudio(JNIEnv *env, jobject thiz, jbyteArray audio, jintArray length)
{
	const AVCodec *codec;
	int r = -1;

	pthread_mutex_lock(&lock);
	if (fmt != NULL && stream >= 0 && dec == NULL) {
		codec = avcodec_find_decoder(fmt->streams[stream]->codecpar->codec_id);
		dec = avcodec_alloc_context3(codec);
		if (codec != NULL && dec != NULL
				&& avcodec_parameters_to_context(dec, fmt->streams[stream]->codecpar) >= 0
				&& avcodec_open2(dec, codec, NULL) >= 0) {
			pkt = av_packet_alloc();
			frame = av_frame_alloc();
			scratch = malloc((*env)->GetArrayLength(env, audio));
			jbuf = (*env)->NewGlobalRef(env, audio);
			jlen = (*env)->NewGlobalRef(env, length);
			draining = ended = 0;
			r = 0;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Reads packets until the decoder gives a frame. Returns 0 on a frame, else a negative AVERROR
   (AVERROR_EOF once the stream is drained). */
static int next_frame(int *bytes, int *frames)
{
	int r;

	for (;;) {
		r = avcodec_receive_frame(dec, frame);
		if (r != AVERROR(EAGAIN))
			return r;
		if (draining)
			return AVERROR_EOF;
		r = av_read_frame(fmt, pkt);
		if (r < 0) {
			draining = 1;
			avcodec_send_packet(dec, NULL);
			continue;
		}
		if (pkt->stream_index == stream) {
			*bytes += pkt->size;
			if (pkt->size > maxBytes)
				maxBytes = pkt->size;
			if (avcodec_send_packet(dec, pkt) >= 0)
				(*frames)++;
		}
		av_packet_unref(pkt);
	}
}

/* Returns 1 when PCM was written into the buffer, 0 when nothing was, -1 when no decoder is open. */
JNIEXPORT jint JNICALL Java_cn_dorlavik_alc_Player_nativeDecodeAudio(JNIEnv *env, jobject thiz, jobject info)
{
	int bytes = 0, frames = 0, samples = 0, len = 0, r, cap;
	AVStream *st;

	pthread_mutex_lock(&lock);
	if (dec == NULL || fmt == NULL) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	st = fmt->streams[stream];
	cap = (*env)->GetArrayLength(env, jbuf) / (2 * channels);
	r = next_frame(&bytes, &frames);
	if (r == 0) {
		if (swr == NULL) {
			AVChannelLayout out;
			if (frame->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
				av_channel_layout_default(&frame->ch_layout, frame->ch_layout.nb_channels);
			av_channel_layout_default(&out, channels);
			if (swr_alloc_set_opts2(&swr, &out, AV_SAMPLE_FMT_S16, rate, &frame->ch_layout,
					frame->format, frame->sample_rate, 0, NULL) < 0 || swr_init(swr) < 0)
				swr_free(&swr);
		}
		if (swr != NULL)
			samples = swr_convert(swr, &scratch, cap, (const uint8_t **) frame->extended_data, frame->nb_samples);
		if (frame->best_effort_timestamp != AV_NOPTS_VALUE)
			current = (frame->best_effort_timestamp - (st->start_time != AV_NOPTS_VALUE ? st->start_time : 0))
					* av_q2d(st->time_base);
		current += frame->nb_samples / (double) frame->sample_rate;
		set_int(env, info, "frameSamples", frame->nb_samples);
		av_frame_unref(frame);
		if (samples < 0)
			samples = 0;
		len = samples * 2 * channels;
	} else if (!ended) {
		/* End of stream: the length is known now. Player only ends a session after a round that
		   wrote PCM with less than half a second left, so a short silence carries the end. */
		ended = 1;
		total = current;
		samples = rate / 50 < cap ? rate / 50 : cap;
		len = samples * 2 * channels;
		memset(scratch, 0, len);
	}
	if (len > 0) {
		(*env)->SetByteArrayRegion(env, jbuf, 0, len, (jbyte *) scratch);
		(*env)->SetIntArrayRegion(env, jlen, 0, 1, &len);
	}
	set_int(env, info, "frameMaxBytesConsumed", maxBytes);
	set_int(env, info, "roundFrames", frames);
	set_int(env, info, "roundBytesConsumed", bytes);
	set_int(env, info, "roundSamples", samples * channels);
	set_double(env, info, "totalTime", total);
	set_double(env, info, "currentTime", current);
	pthread_mutex_unlock(&lock);
	return len > 0 ? 1 : 0;
}

JNIEXPORT void JNICALL Java_cn_dorlavik_alc_Player_nativeSeekAudio(JNIEnv *env, jobject thiz, jdouble seektime)
{
	int64_t ts;

	pthread_mutex_lock(&lock);
	if (fmt != NULL) {
		ts = (int64_t) (seektime * AV_TIME_BASE) + (fmt->start_time != AV_NOPTS_VALUE ? fmt->start_time : 0);
		if (avformat_seek_file(fmt, -1, INT64_MIN, ts, INT64_MAX, 0) >= 0) {
			if (dec != NULL)
				avcodec_flush_buffers(dec);
			swr_free(&swr);
			draining = ended = 0;
			current = seektime;
		}
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cn_dorlavik_alc_Player_nativeCloseAudio(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	avcodec_free_context(&dec);
	swr_free(&swr);
	av_packet_free(&pkt);
	av_frame_free(&frame);
	free(scratch);
	scratch = NULL;
	if (jbuf != NULL)
		(*env)->DeleteGlobalRef(env, jbuf);
	if (jlen != NULL)
		(*env)->DeleteGlobalRef(env, jlen);
	jbuf = NULL;
	jlen = NULL;
	pthread_mutex_unlock(&lock);
}
