package com.calnerex.beidai.upload;

/**
 * 图片上传结果回调
 */
public interface UploadCallback {
    /**
     * 上传开始
     */
    void onStart();

    /**
     * 上传失败
     *
     * @param error 错误信息
     */
    void onFail(String error);

    /**
     * 上传成功
     *
     * @param filePath 文件路径
     * @param uploadKey 上传参数中的文件 key
     * @param sid 上传 token 的 sid
     */
    void onSuccess(String filePath, String uploadKey, String sid);
}
