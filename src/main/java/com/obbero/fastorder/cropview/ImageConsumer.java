package com.obbero.fastorder.cropview;

/**
 * Receives the path of the cropped image.
 */
public interface ImageConsumer {
	/**
	 * 裁剪结果回调，路径为裁剪好的图片路径
	 * @param path
	 */
	public void onOK(String path);
}
