/*
 * Stand-in for the maker's native dictionary engine (libJwarEngineJNI), used by
 * com.garsavel.engine.JwarEngine. It reads the plain container that stubs/data/build_data.py writes
 * (all integers little-endian u32):
 *   "JWS1", classify count, then per classify: code[4], attr, item count, and per item: length, bytes.
 * The password is not checked. A path is loaded once and shared by every open of it (counted);
 * a missing path, classify or index gives 0 / NULL.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char code[4];
    unsigned attr, count;
    unsigned char **item;
    unsigned *len;
} Classify;

typedef struct Db {
    struct Db *next;
    char *path;
    int refs, ncls;
    unsigned char *buf;
    Classify *cls;
} Db;

static Db *dbs;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned u32(const unsigned char *p) {
    return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24;
}

static void freeDb(Db *db) {
    for (int i = 0; i < db->ncls; i++) {
        free(db->cls[i].item);
        free(db->cls[i].len);
    }
    free(db->cls);
    free(db->buf);
    free(db->path);
    free(db);
}

static Db *load(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    Db *db = calloc(1, sizeof(Db));
    db->buf = malloc(size > 0 ? size : 1);
    int ok = size >= 8 && fread(db->buf, 1, size, f) == (size_t) size && !memcmp(db->buf, "JWS1", 4);
    fclose(f);
    unsigned char *p = db->buf + 8, *end = db->buf + size;
    if (ok) {
        db->ncls = u32(db->buf + 4);
        db->cls = calloc(db->ncls, sizeof(Classify));
    }
    for (int i = 0; ok && i < db->ncls; i++) {
        Classify *c = &db->cls[i];
        if (end - p < 12) { ok = 0; break; }
        memcpy(c->code, p, 4);
        c->attr = u32(p + 4);
        c->count = u32(p + 8);
        p += 12;
        c->item = calloc(c->count + 1, sizeof(unsigned char *));
        c->len = calloc(c->count + 1, sizeof(unsigned));
        for (unsigned j = 0; j < c->count; j++) {
            if (end - p < 4 || (unsigned long) (end - p - 4) < u32(p)) { ok = 0; break; }
            c->len[j] = u32(p);
            c->item[j] = p + 4;
            p += 4 + c->len[j];
        }
    }
    if (!ok) {
        freeDb(db);
        return NULL;
    }
    db->path = strdup(path);
    return db;
}

/* Returns the classify of a live handle, or NULL; call with the lock held. */
static Classify *find(jlong handle, JNIEnv *env, jstring classify) {
    Db *db = dbs;
    while (db && (jlong) (intptr_t) db != handle) db = db->next;
    if (!db || !classify) return NULL;
    const char *code = (*env)->GetStringUTFChars(env, classify, NULL);
    Classify *found = NULL;
    if (strlen(code) == 4)
        for (int i = 0; i < db->ncls && !found; i++)
            if (!memcmp(db->cls[i].code, code, 4)) found = &db->cls[i];
    (*env)->ReleaseStringUTFChars(env, classify, code);
    return found;
}

JNIEXPORT jlong JNICALL Java_com_garsavel_engine_JwarEngine_nativeOpen(JNIEnv *env, jobject self, jstring path,
        jstring password) {
    if (!path) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    Db *db = dbs;
    while (db && strcmp(db->path, p)) db = db->next;
    if (!db && (db = load(p)) != NULL) {
        db->next = dbs;
        dbs = db;
    }
    if (db) db->refs++;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong) (intptr_t) db;
}

JNIEXPORT void JNICALL Java_com_garsavel_engine_JwarEngine_nativeClose(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    for (Db **pp = &dbs; *pp; pp = &(*pp)->next) {
        Db *db = *pp;
        if ((jlong) (intptr_t) db == handle) {
            if (--db->refs <= 0) {
                *pp = db->next;
                freeDb(db);
            }
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_garsavel_engine_JwarEngine_nativeItemAttr(JNIEnv *env, jobject self, jlong handle,
        jstring classify) {
    pthread_mutex_lock(&lock);
    Classify *c = find(handle, env, classify);
    jint attr = c ? (jint) c->attr : 0;
    pthread_mutex_unlock(&lock);
    return attr;
}

JNIEXPORT jint JNICALL Java_com_garsavel_engine_JwarEngine_nativeItemTotal(JNIEnv *env, jobject self, jlong handle,
        jstring classify) {
    pthread_mutex_lock(&lock);
    Classify *c = find(handle, env, classify);
    jint total = c ? (jint) c->count : 0;
    pthread_mutex_unlock(&lock);
    return total;
}

JNIEXPORT jbyteArray JNICALL Java_com_garsavel_engine_JwarEngine_nativeItemContent(JNIEnv *env, jobject self,
        jlong handle, jstring classify, jint index) {
    jbyteArray out = NULL;
    pthread_mutex_lock(&lock);
    Classify *c = find(handle, env, classify);
    if (c && index >= 0 && (unsigned) index < c->count) {
        out = (*env)->NewByteArray(env, c->len[index]);
        if (out) (*env)->SetByteArrayRegion(env, out, 0, c->len[index], (const jbyte *) c->item[index]);
    }
    pthread_mutex_unlock(&lock);
    return out;
}
