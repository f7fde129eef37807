/*
 * Stand-in for the native stream library (libquicnet.so), which cannot be had here. It implements
 * only the natives of com.ralrorel.stream.StreamClientImpl and does no streaming, decoding or
 * networking. It lets the app's own code run:
 *  - init succeeds and raises, through the registered OnStreamInfoListener, the events the app
 *    waits for: 4097 (ready) and 4100 with 1 (authenticated); start succeeds once init has run and
 *    raises 4102 (first frame); stop ends the stream, uninit ends the session and drops what is
 *    still queued;
 *  - data sent on the channel comes back through on_recv_data (code 0);
 *  - every call is written as one line, the call's name and its values:
 *      OwtInit <host> <party> <network length> <deviceId> <usageType> <token>
 *      StartStream | StopStream | Uninit
 *      OnKeyEvent <keyCode> <keyFlags>          OnMouseEvent <dx> <dy> <wheel> <button>
 *      OnAbsMouseEvent <x> <y>                  OnGamepadEvent <packetNo> <btns> <lt> <rt> <lx> <ly> <rx> <ry>
 *      OnTouchEvent <count> <index>:<kind>:<x>:<y> ...
 *      UpdateSettings <key> <value>             SendData <length> <hex>
 *    to standard error, or appended to the file named by the system property stream.stub.log.
 * Callbacks are raised on one thread of this library, in the order they arose, as the real
 * library raises them on its own threads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct event {
    struct event *next;
    int data;           /* 1: on_recv_data(id, bytes), 0: on_stream_event(id, a1, a2) */
    int id, a1, a2;
    jbyte *bytes;
    int len;
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t queued = PTHREAD_COND_INITIALIZER;
static struct event *head, *tail;
static jobject listener;
static int worker, inited, started;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void out(JNIEnv *env, const char *fmt, ...) {
    char line[8192];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "stream.stub.log"));
    pthread_mutex_lock(&lock);
    FILE *f = stderr;
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        f = fopen(p, "a");
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    if (f != NULL) {
        fprintf(f, "%s\n", line);
        if (f == stderr) fflush(f); else fclose(f);
    }
    pthread_mutex_unlock(&lock);
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void *deliver(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        (*env)->PushLocalFrame(env, 16);
        pthread_mutex_lock(&lock);
        while (head == NULL) pthread_cond_wait(&queued, &lock);
        struct event *e = head;
        head = e->next;
        if (head == NULL) tail = NULL;
        jobject l = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
        pthread_mutex_unlock(&lock);
        if (l != NULL) {
            jclass cls = (*env)->GetObjectClass(env, l);
            if (e->data) {
                jbyteArray a = (*env)->NewByteArray(env, e->len);
                (*env)->SetByteArrayRegion(env, a, 0, e->len, e->bytes);
                (*env)->CallVoidMethod(env, l, (*env)->GetMethodID(env, cls, "on_recv_data", "(I[B)V"), e->id, a);
            } else {
                (*env)->CallVoidMethod(env, l, (*env)->GetMethodID(env, cls, "on_stream_event", "(III)V"), e->id, e->a1, e->a2);
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            (*env)->DeleteGlobalRef(env, l);
        }
        (*env)->PopLocalFrame(env, NULL);
        free(e->bytes);
        free(e);
    }
    return NULL;
}

/* Called with lock held. */
static void raise_event(int data, int id, int a1, int a2, const jbyte *bytes, int len) {
    struct event *e = calloc(1, sizeof *e);
    e->data = data;
    e->id = id;
    e->a1 = a1;
    e->a2 = a2;
    if (len > 0) {
        e->bytes = malloc(len);
        memcpy(e->bytes, bytes, len);
        e->len = len;
    }
    if (tail != NULL) tail->next = e; else head = e;
    tail = e;
    if (!worker) {
        pthread_t t;
        pthread_create(&t, NULL, deliver, NULL);
        pthread_detach(t);
        worker = 1;
    }
    pthread_cond_signal(&queued);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeSetOnStreamInfoListener(JNIEnv *env, jobject self, jobject l) {
    pthread_mutex_lock(&lock);
    if (listener != NULL) (*env)->DeleteGlobalRef(env, listener);
    listener = l != NULL ? (*env)->NewGlobalRef(env, l) : NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOwtInit(JNIEnv *env, jobject self, jstring host,
        jstring party, jstring network, jint deviceId, jint usageType, jstring token) {
    const char *h = chars(env, host), *p = chars(env, party), *n = chars(env, network), *t = chars(env, token);
    /* the network value is the login's password: only its length is written */
    out(env, "OwtInit %s %s %d %d %d %s", h, p, n != NULL ? (int) strlen(n) : -1, deviceId, usageType, t);
    release(env, host, h);
    release(env, party, p);
    release(env, network, n);
    release(env, token, t);
    pthread_mutex_lock(&lock);
    inited = 1;
    raise_event(0, 4097, 0, 0, NULL, 0);
    raise_event(0, 4100, 1, 0, NULL, 0);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeStartStream(JNIEnv *env, jobject self) {
    out(env, "StartStream");
    pthread_mutex_lock(&lock);
    int ok = inited;
    if (inited && !started) {
        started = 1;
        raise_event(0, 4102, 0, 0, NULL, 0);
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeStopStream(JNIEnv *env, jobject self) {
    out(env, "StopStream");
    pthread_mutex_lock(&lock);
    started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeUninit(JNIEnv *env, jobject self) {
    out(env, "Uninit");
    pthread_mutex_lock(&lock);
    inited = 0;
    started = 0;
    while (head != NULL) {
        struct event *e = head;
        head = e->next;
        free(e->bytes);
        free(e);
    }
    tail = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeSendData(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    char *hex = malloc(2 * (size_t) len + 1);
    for (int i = 0; i < len; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) b[i]);
    hex[2 * len] = 0;
    out(env, "SendData %d %s", len, hex);
    free(hex);
    pthread_mutex_lock(&lock);
    int ok = inited;
    if (ok) raise_event(1, 0, 0, 0, b, len);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeUpdateSettings(JNIEnv *env, jobject self, jint key, jobject val) {
    const char *v = "null";
    jstring s = NULL;
    if (val != NULL) {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        s = (jstring) (*env)->CallObjectMethod(env, val, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
        v = chars(env, s);
    }
    out(env, "UpdateSettings %d %s", key, v);
    if (s != NULL) release(env, s, v);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOnTouchEvent(JNIEnv *env, jobject self, jintArray indexes,
        jintArray kinds, jfloatArray x, jfloatArray y, jint count) {
    char line[8000];
    int n = snprintf(line, sizeof line, "OnTouchEvent %d", count);
    jint *i = (*env)->GetIntArrayElements(env, indexes, NULL), *k = (*env)->GetIntArrayElements(env, kinds, NULL);
    jfloat *xs = (*env)->GetFloatArrayElements(env, x, NULL), *ys = (*env)->GetFloatArrayElements(env, y, NULL);
    for (int j = 0; j < count && n < (int) sizeof line - 64; j++) {
        n += snprintf(line + n, sizeof line - n, " %d:%d:%g:%g", i[j], k[j], xs[j], ys[j]);
    }
    (*env)->ReleaseIntArrayElements(env, indexes, i, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, kinds, k, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, x, xs, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, y, ys, JNI_ABORT);
    out(env, "%s", line);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOnAbsMouseEvent(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    out(env, "OnAbsMouseEvent %g %g", x, y);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOnMouseEvent(JNIEnv *env, jobject self, jint dx, jint dy, jint wheel, jint button) {
    out(env, "OnMouseEvent %d %d %d %d", dx, dy, wheel, button);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOnKeyEvent(JNIEnv *env, jobject self, jint keyCode, jint keyFlags) {
    out(env, "OnKeyEvent %d %d", keyCode, keyFlags);
}

JNIEXPORT void JNICALL Java_com_ralrorel_stream_StreamClientImpl_nativeOnGamepadEvent(JNIEnv *env, jobject self, jint packetNo, jint btns,
        jbyte lt, jbyte rt, jshort lx, jshort ly, jshort rx, jshort ry) {
    out(env, "OnGamepadEvent %d %d %d %d %d %d %d %d", packetNo, btns, (unsigned char) lt, (unsigned char) rt, lx, ly, rx, ry);
}
