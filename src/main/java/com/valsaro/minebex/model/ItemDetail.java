package com.valsaro.minebex.model;

/**
 * An item's detail; the settings screens post an empty one on the event bus before asking to log
 * out.
 */
public class ItemDetail extends MineBexBaseModel {
}
