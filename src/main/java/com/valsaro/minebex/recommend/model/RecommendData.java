package com.valsaro.minebex.recommend.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The products recommended under a list; none unless the server's answer gives some.
 */
public class RecommendData extends MineBexBaseModel {
}
