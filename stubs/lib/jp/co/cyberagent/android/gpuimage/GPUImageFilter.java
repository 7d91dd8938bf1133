// Stand-in for GPUImage (GPUImageFilter): the identity filter; no filter changes the picture.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
