/*
 * Stand-in for the app's native library "akkamedia" (libakkamedia.so), which the project does not
 * hold. It implements the native methods of co.drasafen.media.AKKAMediaUtils as its callers use
 * them: a per-instance state, the 16-bit PCM mixer (AudioComposer) and channel converter
 * (AKKAMediaDecoder), and RGBA8888 to YUV 4:2:0 conversion (AvEncoder.ColorConverter). The surface
 * hooks have no renderer behind them here and do nothing; the video-transform natives, which no
 * code calls, are left out.
 * Built by the Maven build with the machine's gcc into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int sampleRate;
    int channelCount;
    int bytesPerSample;
    int32_t *mix;      /* sum of the tracks added since the transform started */
    int mixSamples;    /* samples held in mix */
    int mixCapacity;
} AkkaState;

/* A ByteBuffer's bytes from its position on: direct address, or the backing array. */
typedef struct {
    jbyteArray array;
    jbyte *elements;
    uint8_t *data;
} Pinned;

static int callInt(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()I"));
}

static uint8_t *pin(JNIEnv *env, jobject buf, Pinned *p) {
    int position = callInt(env, buf, "position");
    uint8_t *address = (*env)->GetDirectBufferAddress(env, buf);
    p->array = NULL;
    p->elements = NULL;
    if (address != NULL) {
        p->data = address + position;
    } else {
        jclass cls = (*env)->GetObjectClass(env, buf);
        p->array = (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, cls, "array", "()Ljava/lang/Object;"));
        p->elements = (*env)->GetByteArrayElements(env, p->array, NULL);
        p->data = (uint8_t *) p->elements + callInt(env, buf, "arrayOffset") + position;
    }
    return p->data;
}

static void unpin(JNIEnv *env, Pinned *p) {
    if (p->array != NULL) {
        (*env)->ReleaseByteArrayElements(env, p->array, p->elements, 0);
    }
}

static int16_t clip16(int32_t v) {
    return v > 32767 ? 32767 : (v < -32768 ? -32768 : (int16_t) v);
}

static void resetMix(AkkaState *s) {
    s->mixSamples = 0;
    if (s->mix != NULL) {
        memset(s->mix, 0, sizeof(int32_t) * s->mixCapacity);
    }
}

JNIEXPORT jlong JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeInit(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(AkkaState));
}

JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeUnInit(JNIEnv *env, jobject thiz, jlong handle) {
    AkkaState *s = (AkkaState *) (intptr_t) handle;
    if (s != NULL) {
        free(s->mix);
        free(s);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_co_drasafen_media_AKKAMediaUtils_onNativeResize(JNIEnv *env, jclass cls, jint x, jint y, jint rotate, jfloat scale) {
}

JNIEXPORT void JNICALL Java_co_drasafen_media_AKKAMediaUtils_onNativeSurfaceChanged(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_co_drasafen_media_AKKAMediaUtils_onNativeSurfaceDestroyed(JNIEnv *env, jclass cls) {
}

/*
 * The Java parameters are named (bitrate, channelCount, sampleRate), but both callers pass
 * (sample rate, channel count, bytes per sample); the values are taken as the callers give them.
 */
JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeStartAudioTransform(JNIEnv *env, jobject thiz, jlong handle,
        jint sampleRate, jint channelCount, jint bytesPerSample) {
    AkkaState *s = (AkkaState *) (intptr_t) handle;
    s->sampleRate = sampleRate;
    s->channelCount = channelCount;
    s->bytesPerSample = bytesPerSample;
    resetMix(s);
    return 0;
}

/* Adds one track of 16-bit PCM to the mix, scaled by volume/128 (the third argument is 0..128). */
JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeAddAudioTrackPCMData(JNIEnv *env, jobject thiz, jlong handle,
        jobject pcm, jint size, jint volume) {
    AkkaState *s = (AkkaState *) (intptr_t) handle;
    int samples = size / 2;
    Pinned p;
    int16_t sample;
    int i;
    if (samples > s->mixCapacity) {
        s->mix = realloc(s->mix, sizeof(int32_t) * samples);
        memset(s->mix + s->mixCapacity, 0, sizeof(int32_t) * (samples - s->mixCapacity));
        s->mixCapacity = samples;
    }
    pin(env, pcm, &p);
    for (i = 0; i < samples; i++) {
        memcpy(&sample, p.data + 2 * i, 2);
        s->mix[i] += sample * volume / 128;
    }
    unpin(env, &p);
    if (samples > s->mixSamples) {
        s->mixSamples = samples;
    }
    return 0;
}

/* Writes the clipped mix into pcm (silence past the longest track) and starts a new mix. */
JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeAudioPCMMix(JNIEnv *env, jobject thiz, jlong handle,
        jobject pcm, jint size) {
    AkkaState *s = (AkkaState *) (intptr_t) handle;
    Pinned p;
    uint8_t *out = pin(env, pcm, &p);
    int i;
    int16_t sample;
    for (i = 0; i < size / 2; i++) {
        sample = i < s->mixSamples ? clip16(s->mix[i]) : 0;
        memcpy(out + 2 * i, &sample, 2);
    }
    unpin(env, &p);
    resetMix(s);
    return size;
}

/*
 * Writes the PCM added since the transform started (channelCount given at start) into pcm with
 * the given channel count: mono is doubled, several channels averaged into mono. Returns the
 * number of bytes written.
 */
JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeAudioConvertChannelCount(JNIEnv *env, jobject thiz, jlong handle,
        jobject pcm, jint size, jint channelCount) {
    AkkaState *s = (AkkaState *) (intptr_t) handle;
    int in = s->channelCount > 0 ? s->channelCount : 1;
    int frames = s->mixSamples / in;
    int f, c, k;
    int32_t sum;
    int16_t sample;
    Pinned p;
    if (frames > size / 2 / channelCount) {
        frames = size / 2 / channelCount;
    }
    pin(env, pcm, &p);
    for (f = 0; f < frames; f++) {
        for (c = 0; c < channelCount; c++) {
            if (channelCount == 1) {
                for (sum = 0, k = 0; k < in; k++) {
                    sum += clip16(s->mix[f * in + k]);
                }
                sample = (int16_t) (sum / in);
            } else {
                sample = clip16(s->mix[f * in + c % in]);
            }
            memcpy(p.data + 2 * (f * channelCount + c), &sample, 2);
        }
    }
    unpin(env, &p);
    return frames * channelCount * 2;
}

JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeEndAudioTransform(JNIEnv *env, jobject thiz, jlong handle) {
    resetMix((AkkaState *) (intptr_t) handle);
    return 0;
}

/*
 * RGBA8888 (input format 6) to YUV 4:2:0, BT.601 video range. Output format 1 is planar (Y, U, V
 * planes, COLOR_FormatYUV420Planar), 3 is semi-planar (Y plane, then interleaved U/V,
 * COLOR_FormatYUV420SemiPlanar); chroma is the average of each 2x2 block.
 */
JNIEXPORT jint JNICALL Java_co_drasafen_media_AKKAMediaUtils_nativeVideoConvertColorFormat(JNIEnv *env, jclass cls,
        jobject input, jint inputColorFormat, jobject output, jint outputColorFormat, jint width, jint height) {
    Pinned pi, po;
    uint8_t *rgba, *y, *u, *v;
    int step, i, j, dx, dy, r, g, b;
    if ((outputColorFormat != 1 && outputColorFormat != 3)
            || (*env)->GetDirectBufferCapacity(env, output) < (jlong) width * height * 3 / 2) {
        return -1;
    }
    rgba = pin(env, input, &pi);
    y = pin(env, output, &po);
    u = y + width * height;
    if (outputColorFormat == 1) {
        v = u + width * height / 4;
        step = 1;
    } else {
        v = u + 1;
        step = 2;
    }
    for (j = 0; j < height; j++) {
        for (i = 0; i < width; i++) {
            uint8_t *px = rgba + 4 * (j * width + i);
            y[j * width + i] = (uint8_t) (((66 * px[0] + 129 * px[1] + 25 * px[2] + 128) >> 8) + 16);
        }
    }
    for (j = 0; j < height / 2; j++) {
        for (i = 0; i < width / 2; i++) {
            r = g = b = 0;
            for (dy = 0; dy < 2; dy++) {
                for (dx = 0; dx < 2; dx++) {
                    uint8_t *px = rgba + 4 * ((2 * j + dy) * width + 2 * i + dx);
                    r += px[0];
                    g += px[1];
                    b += px[2];
                }
            }
            r /= 4;
            g /= 4;
            b /= 4;
            u[step * (j * (width / 2) + i)] = (uint8_t) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            v[step * (j * (width / 2) + i)] = (uint8_t) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
        }
    }
    unpin(env, &po);
    unpin(env, &pi);
    return 0;
}
