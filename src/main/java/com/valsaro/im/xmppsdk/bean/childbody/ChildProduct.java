/*
 * Holds a product card and maps it to and from UnparseChildBody. Two field names differ from their
 * keys: productId is stored as id and url as logo; desc, price and scheme keep their names.
 * createSendProductMessage fills one through the setters and stores its toBody result as the
 * message's only part.
 */
package com.valsaro.im.xmppsdk.bean.childbody;

/**
 * A product card: the moment or product id, its picture, description, price and the address it
 * opens.
 */
public class ChildProduct {

    private String productId;
    private String url;
    private String desc;
    private String price;
    private String scheme;

    /**
     * Unlike ChildOrder.parse it checks for no key and does not accept a null body; a body with
     * none of the keys gives a product whose fields are all null.
     */
    public static ChildProduct parse(UnparseChildBody body) {
        ChildProduct product = new ChildProduct();
        product.productId = body.get("id");
        product.url = body.get("logo");
        product.desc = body.get("desc");
        product.price = body.get("price");
        product.scheme = body.get("scheme");
        return product;
    }

    public UnparseChildBody toBody() {
        return new UnparseChildBody().put("id", productId).put("logo", url).put("desc", desc)
                .put("price", price).put("scheme", scheme);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
