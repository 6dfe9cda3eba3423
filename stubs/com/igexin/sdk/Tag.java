// Stand-in for the Getui push SDK's Tag (not served by any Maven registry): a tag's name.
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
