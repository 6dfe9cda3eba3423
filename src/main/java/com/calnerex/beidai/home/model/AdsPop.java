package com.calnerex.beidai.home.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The ad the home popup shows.
 */
public class AdsPop extends MineBexBaseModel {
}
