package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK's walking route request: from where, to where.
 */
public class WalkingRoutePlanOption {

	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
