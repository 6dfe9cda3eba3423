package com.valsaro.im.xmppsdk.bean.childbody;

/**
 * An image part: its address in the image cloud, its size ("width*height") and its MD5.
 */
public class ChildImage {

    private String url;
    private String pixel;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
