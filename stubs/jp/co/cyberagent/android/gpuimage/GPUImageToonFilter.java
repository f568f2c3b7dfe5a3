/*
 * Stand-in for the class of the same name in GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage,
 * Apache-2.0), which no registry serves in this package. GPUImage renders filters on the GPU through
 * OpenGL ES; this stand-in renders nothing: the filter only keeps its parameters.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToonFilter extends GPUImageFilter {
}
