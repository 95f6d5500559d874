package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's driving route answer; the stand-in plans walking routes only.
 */
public class DrivingRouteResult extends SearchResult {
}
