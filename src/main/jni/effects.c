/* The "Effects" library behind NativeFilter: only the natives that the app calls have a body. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_##name

typedef struct {
    JNIEnv *env;
    jclass modes;
    jmethodID blendPixel;
    jint rgb, mode;
    jdouble opacity;
} Tint;

/* Reads the action's colour, mode and opacity; blending itself is BlendModes.blendPixel. */
static Tint tint_of(JNIEnv *env, jobject action) {
    Tint t;
    jclass c = (*env)->GetObjectClass(env, action);
    t.env = env;
    t.rgb = (*env)->GetIntField(env, action, (*env)->GetFieldID(env, c, "rgb", "I"));
    t.mode = (*env)->GetIntField(env, action, (*env)->GetFieldID(env, c, "mode", "I"));
    t.opacity = (*env)->GetDoubleField(env, action, (*env)->GetFieldID(env, c, "opacity", "D"));
    t.modes = (*env)->FindClass(env, "unnamed/BlendModes");
    t.blendPixel = (*env)->GetStaticMethodID(env, t.modes, "blendPixel", "(IIDI)I");
    return t;
}

/* The action's colour over one pixel, which keeps its own alpha. */
static jint tint_pixel(Tint *t, jint pixel) {
    jint c = (*t->env)->CallStaticIntMethod(t->env, t->modes, t->blendPixel, t->rgb, pixel, t->opacity, t->mode);
    return (c & 0x00FFFFFF) | (pixel & 0xFF000000);
}

/* Called as (0, 0, w, h, pixels, w, action): tints every pixel of the x0..x1, y0..y1 box. */
void FN(fullOverlayAction)(JNIEnv *env, jclass cls, jint x0, jint y0, jint x1, jint y1, jintArray pix, jint stride,
                           jobject action) {
    Tint t = tint_of(env, action);
    jint n = (*env)->GetArrayLength(env, pix);
    jint *p = (*env)->GetIntArrayElements(env, pix, NULL);
    for (jint y = y0; y < y1; y++)
        for (jint x = x0; x < x1 && y * stride + x < n; x++)
            p[y * stride + x] = tint_pixel(&t, p[y * stride + x]);
    (*env)->ReleaseIntArrayElements(env, pix, p, 0);
}

/* Lip red: the rule by which marcarPixelsBoca marks the lips and skinDetect leaves them out. */
static int lip_red(jint r, jint g, jint b) {
    return r > 80 && g * 10 < r * 6 && b * 10 < r * 8;
}

/* Inside the box (clipped to the image) lip-red pixels become black and all others white. */
void FN(marcarPixelsBoca)(JNIEnv *env, jclass cls, jint xStart, jint xEnd, jint yStart, jint yEnd, jintArray pix,
                          jint length, jint stride) {
    jint *p = (*env)->GetIntArrayElements(env, pix, NULL);
    for (jint y = yStart < 0 ? 0 : yStart; y < yEnd; y++)
        for (jint x = xStart < 0 ? 0 : xStart; x < xEnd && x < stride && y * stride + x < length; x++) {
            jint c = p[y * stride + x], r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            p[y * stride + x] = lip_red(r, g, b) ? (jint) 0xFF000000 : (jint) 0xFFFFFFFF;
        }
    (*env)->ReleaseIntArrayElements(env, pix, p, 0);
}

/* Skin white, everything else black (an RGB skin-tone rule, lip red left out). */
void FN(skinDetect)(JNIEnv *env, jclass cls, jint w, jint h, jintArray pix) {
    jint *p = (*env)->GetIntArrayElements(env, pix, NULL);
    for (jint i = 0; i < w * h; i++) {
        jint r = (p[i] >> 16) & 0xFF, g = (p[i] >> 8) & 0xFF, b = p[i] & 0xFF;
        jint max = r > g ? (r > b ? r : b) : (g > b ? g : b), min = r < g ? (r < b ? r : b) : (g < b ? g : b);
        int skin = r > 95 && g > 40 && b > 20 && max - min > 15 && abs(r - g) > 15 && r > g && r > b
                   && !lip_red(r, g, b);
        p[i] = skin ? (jint) 0xFFFFFFFF : (jint) 0xFF000000;
    }
    (*env)->ReleaseIntArrayElements(env, pix, p, 0);
}

/* One box-blur pass of each channel along rows (dx 1) or columns (dx w). */
static void box_pass(jint *p, jint *tmp, int lines, int len, int line_step, int dx, int radius) {
    for (int l = 0; l < lines; l++) {
        jint *row = p + l * line_step;
        for (int i = 0; i < len; i++) {
            long sum[4] = {0, 0, 0, 0};
            int from = i - radius < 0 ? 0 : i - radius, to = i + radius >= len ? len - 1 : i + radius;
            for (int k = from; k <= to; k++)
                for (int ch = 0; ch < 4; ch++) sum[ch] += (row[k * dx] >> (ch * 8)) & 0xFF;
            tmp[i] = 0;
            for (int ch = 0; ch < 4; ch++) tmp[i] |= (jint) ((sum[ch] / (to - from + 1)) << (ch * 8));
        }
        for (int i = 0; i < len; i++) row[i * dx] = tmp[i];
    }
}

/* A box blur of the given radius, in place. */
void FN(fastBlur)(JNIEnv *env, jclass cls, jint w, jint h, jintArray pix, jint radius) {
    jint *p = (*env)->GetIntArrayElements(env, pix, NULL);
    jint *tmp = malloc(sizeof(jint) * (w > h ? w : h));
    box_pass(p, tmp, h, w, w, 1, radius);
    box_pass(p, tmp, w, h, 1, w, radius);
    free(tmp);
    (*env)->ReleaseIntArrayElements(env, pix, p, 0);
}

/* The action's colour over the blurred copy, mixed into pix by the blurred skin mask's weight. */
void FN(skinOverlay)(JNIEnv *env, jclass cls, jint w, jint h, jintArray pix, jintArray blurred, jintArray skinMask,
                     jobject action) {
    Tint t = tint_of(env, action);
    jint *p = (*env)->GetIntArrayElements(env, pix, NULL);
    jint *bl = (*env)->GetIntArrayElements(env, blurred, NULL);
    jint *m = (*env)->GetIntArrayElements(env, skinMask, NULL);
    for (jint i = 0; i < w * h; i++) {
        jint weight = m[i] & 0xFF;
        if (weight == 0) continue;
        jint c = tint_pixel(&t, bl[i]), out = p[i] & 0xFF000000;
        for (int ch = 0; ch < 24; ch += 8)
            out |= ((((c >> ch) & 0xFF) * weight + ((p[i] >> ch) & 0xFF) * (255 - weight)) / 255) << ch;
        p[i] = out;
    }
    (*env)->ReleaseIntArrayElements(env, skinMask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, blurred, bl, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pix, p, 0);
}
