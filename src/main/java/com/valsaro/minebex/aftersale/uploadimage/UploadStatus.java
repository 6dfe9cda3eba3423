package com.valsaro.minebex.aftersale.uploadimage;

/**
 * The state of one image slot: hidden, waiting for a picture, uploading it, uploaded, or failed.
 */
public enum UploadStatus {
    None, Ready, Uploading, Done, Failed
}
