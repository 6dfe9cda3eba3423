/*
 * One account-security row; AccountActivity picks its row view by key.
 */
package com.calnerex.beidai.setting.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 账户安全item数据
 */
public class AccountModel extends MineBexBaseModel {
    public String key;
    public String title;
    public String target;
    public String desc;
}
