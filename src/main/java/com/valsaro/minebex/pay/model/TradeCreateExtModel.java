/*
 * Plain data holder for text shown when creating a trade: titles, a list of inputs, name and
 * card-number fields, type, content, detail, button captions, a modify target and a warning.
 */
package com.valsaro.minebex.pay.model;

import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class TradeCreateExtModel extends MineBexBaseModel {
	public String title;
	public List<String> inputs;
	public String info_title;
	public String name_title;
	public String name;
	public String card_title;
	public String card_number;
	public String type;
	public String content;
	public String detail;
	public String confirm_title;
	public String cancel_title;
	public String modify_title;
	public String modify_target;
	public String warning_message;
}
