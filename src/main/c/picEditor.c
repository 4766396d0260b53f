/* Native part of com.branerix.photoeditor.effects.Effects: the one method the app calls. */
#include <jni.h>

static int clamp(int v)
{
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* Unsharp mask: original + (original - blurred) per colour channel, clamped; alpha kept. */
JNIEXPORT jintArray JNICALL Java_com_branerix_photoeditor_effects_Effects_applySharpening(
		JNIEnv *env, jclass cls, jintArray blurred, jintArray original)
{
	jsize n = (*env)->GetArrayLength(env, original);
	jintArray result = (*env)->NewIntArray(env, n);
	jint *b = (*env)->GetIntArrayElements(env, blurred, NULL);
	jint *o = (*env)->GetIntArrayElements(env, original, NULL);
	jint *r = (*env)->GetIntArrayElements(env, result, NULL);
	for (jsize i = 0; i < n; i++) {
		unsigned int p = (unsigned int) o[i], q = (unsigned int) b[i];
		unsigned int out = p & 0xFF000000u;
		for (int shift = 0; shift < 24; shift += 8) {
			int c = (p >> shift) & 0xFF;
			out |= (unsigned int) clamp(2 * c - (int) ((q >> shift) & 0xFF)) << shift;
		}
		r[i] = (jint) out;
	}
	(*env)->ReleaseIntArrayElements(env, result, r, 0);
	(*env)->ReleaseIntArrayElements(env, original, o, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, blurred, b, JNI_ABORT);
	return result;
}
