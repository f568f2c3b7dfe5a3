/*
 * Paint-bucket fill of com.brinenia.tocoboxcommon.Native (see DrawCanvas.DoFloodFill.floodFill).
 *
 * Native.floodFillScanLineQueue(pixels, width, height, seeds, replacedColors, newColor, tolerance):
 *   pixels          ARGB ints, row-major (index y * width + x), changed in place
 *   seeds           the stroke points (android.graphics.Point) the fill starts from
 *   replacedColors  the colours that may be replaced (those found under the seeds)
 *   newColor        the colour written into the filled area
 *   tolerance       largest difference per channel (A, R, G, B) to a replaced colour
 *
 * From every seed a scanline fill spreads to the 4-connected pixels whose colour is within the
 * tolerance of any replaced colour. A mask of filled pixels keeps a new colour that is itself
 * within the tolerance from being filled again. Afterwards the filled pixels hold the new colour
 * and all others are transparent, so the result can be drawn over the picture it was taken from.
 * Returns the inclusive bounding box of the filled pixels (right and bottom are the last filled
 * column and row), or NULL when nothing was filled (the pixels are then left unchanged).
 * Throws OutOfMemoryError when the working memory cannot be allocated.
 */
#include <jni.h>
#include <stdlib.h>

typedef struct {
	int *items;
	size_t size;
	size_t capacity;
} Stack;

static int stack_push(Stack *s, int value)
{
	if (s->size == s->capacity) {
		size_t capacity = s->capacity ? s->capacity * 2 : 4096;
		int *items = (int *) realloc(s->items, capacity * sizeof(int));
		if (items == NULL)
			return 0;
		s->items = items;
		s->capacity = capacity;
	}
	s->items[s->size++] = value;
	return 1;
}

static int channel_close(unsigned int a, unsigned int b, int shift, int tolerance)
{
	int d = (int) ((a >> shift) & 0xFF) - (int) ((b >> shift) & 0xFF);
	return (d < 0 ? -d : d) <= tolerance;
}

static int color_matches(unsigned int color, const jint *colors, jsize colorCount, int tolerance)
{
	jsize i;
	for (i = 0; i < colorCount; i++) {
		unsigned int c = (unsigned int) colors[i];
		if (channel_close(color, c, 24, tolerance) && channel_close(color, c, 16, tolerance)
				&& channel_close(color, c, 8, tolerance) && channel_close(color, c, 0, tolerance))
			return 1;
	}
	return 0;
}

static void throw_out_of_memory(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, "floodFillScanLineQueue: no memory for the fill");
}

JNIEXPORT jobject JNICALL Java_com_brinenia_tocoboxcommon_Native_floodFillScanLineQueue(JNIEnv *env, jclass clazz,
		jintArray pixelArray, jint width, jint height, jobjectArray seeds, jintArray colorArray,
		jint newColor, jint tolerance)
{
	jsize seedCount = seeds != NULL ? (*env)->GetArrayLength(env, seeds) : 0;
	jsize colorCount = colorArray != NULL ? (*env)->GetArrayLength(env, colorArray) : 0;
	size_t total = (size_t) width * (size_t) height;
	jint *pixels;
	jint *colors = NULL;
	unsigned char *filled;
	Stack stack = { NULL, 0, 0 };
	jfieldID fieldX = NULL, fieldY = NULL;
	int left = width, top = height, right = -1, bottom = -1;
	int failed = 0;
	jsize i;
	size_t k;
	jobject result = NULL;

	if (width <= 0 || height <= 0 || seedCount == 0 || colorCount == 0)
		return NULL;

	filled = (unsigned char *) calloc(total, 1);
	if (filled == NULL) {
		throw_out_of_memory(env);
		return NULL;
	}
	pixels = (*env)->GetIntArrayElements(env, pixelArray, NULL);
	colors = (*env)->GetIntArrayElements(env, colorArray, NULL);
	if (pixels == NULL || colors == NULL) {
		/* the VM has thrown OutOfMemoryError */
		if (pixels != NULL)
			(*env)->ReleaseIntArrayElements(env, pixelArray, pixels, JNI_ABORT);
		if (colors != NULL)
			(*env)->ReleaseIntArrayElements(env, colorArray, colors, JNI_ABORT);
		free(filled);
		return NULL;
	}

	for (i = 0; i < seedCount && !failed; i++) {
		jobject point = (*env)->GetObjectArrayElement(env, seeds, i);
		int sx, sy;
		if (point == NULL)
			continue;
		if (fieldX == NULL) {
			jclass pointClass = (*env)->GetObjectClass(env, point);
			fieldX = (*env)->GetFieldID(env, pointClass, "x", "I");
			fieldY = (*env)->GetFieldID(env, pointClass, "y", "I");
			(*env)->DeleteLocalRef(env, pointClass);
		}
		sx = (*env)->GetIntField(env, point, fieldX);
		sy = (*env)->GetIntField(env, point, fieldY);
		(*env)->DeleteLocalRef(env, point);
		if (sx < 0 || sy < 0 || sx >= width || sy >= height)
			continue;
		if (!stack_push(&stack, sy * width + sx)) {
			failed = 1;
			break;
		}

		while (stack.size > 0 && !failed) {
			int index = stack.items[--stack.size];
			int y = index / width;
			int x = index % width;
			int row = y * width;
			int x1, x2, xx, dy;

			if (filled[index] || !color_matches((unsigned int) pixels[index], colors, colorCount, tolerance))
				continue;

			/* the whole run of this row that can be filled */
			x1 = x;
			while (x1 > 0 && !filled[row + x1 - 1]
					&& color_matches((unsigned int) pixels[row + x1 - 1], colors, colorCount, tolerance))
				x1--;
			x2 = x;
			while (x2 < width - 1 && !filled[row + x2 + 1]
					&& color_matches((unsigned int) pixels[row + x2 + 1], colors, colorCount, tolerance))
				x2++;
			for (xx = x1; xx <= x2; xx++)
				filled[row + xx] = 1;

			if (x1 < left) left = x1;
			if (x2 > right) right = x2;
			if (y < top) top = y;
			if (y > bottom) bottom = y;

			/* one seed for each run of fillable pixels in the rows above and below */
			for (dy = -1; dy <= 1 && !failed; dy += 2) {
				int ny = y + dy;
				int nrow;
				int inRun = 0;
				if (ny < 0 || ny >= height)
					continue;
				nrow = ny * width;
				for (xx = x1; xx <= x2; xx++) {
					int fillable = !filled[nrow + xx]
							&& color_matches((unsigned int) pixels[nrow + xx], colors, colorCount, tolerance);
					if (fillable && !inRun) {
						if (!stack_push(&stack, nrow + xx)) {
							failed = 1;
							break;
						}
					}
					inRun = fillable;
				}
			}
		}
	}

	free(stack.items);
	(*env)->ReleaseIntArrayElements(env, colorArray, colors, JNI_ABORT);

	if (failed) {
		(*env)->ReleaseIntArrayElements(env, pixelArray, pixels, JNI_ABORT);
		free(filled);
		throw_out_of_memory(env);
		return NULL;
	}
	if (right < 0) {
		/* nothing was filled */
		(*env)->ReleaseIntArrayElements(env, pixelArray, pixels, JNI_ABORT);
		free(filled);
		return NULL;
	}

	for (k = 0; k < total; k++)
		pixels[k] = filled[k] ? newColor : 0;
	free(filled);
	(*env)->ReleaseIntArrayElements(env, pixelArray, pixels, 0);

	{
		jclass rectClass = (*env)->FindClass(env, "android/graphics/Rect");
		jmethodID init;
		if (rectClass == NULL)
			return NULL;
		init = (*env)->GetMethodID(env, rectClass, "<init>", "(IIII)V");
		if (init == NULL)
			return NULL;
		result = (*env)->NewObject(env, rectClass, init, left, top, right, bottom);
		(*env)->DeleteLocalRef(env, rectClass);
	}
	return result;
}
