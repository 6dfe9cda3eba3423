/*
 * Action that returns AdPositionIds.adPositions directly, so every caller gets that same object.
 */
package com.valsaro.minebex.member.api;

import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.member.util.AdPositionIds;

/**
 * Member 账户中心的广告位映射关系
 */
public class MemberAdsMappingAction extends AbstractAction<Void> {

	@Override
	public Object action() {
		return AdPositionIds.adPositions;
	}

}
