package com.valsaro.minebex.bizview.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A block of a biz list (BizModel, EmptyModel), bound to its holder by BizHolderFactory.
 */
public class BaseBizModel extends MineBexBaseModel {
}
