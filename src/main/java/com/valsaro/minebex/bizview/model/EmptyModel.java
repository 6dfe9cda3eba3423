package com.valsaro.minebex.bizview.model;

/**
 * The empty state of a biz list: an image, texts and a button.
 */
public class EmptyModel extends BaseBizModel {
    public int image;
    public String title;
    public String subTitle;
    public String buttonText;
}
