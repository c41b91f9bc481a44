// Stand-in for the Baidu Map search SDK (not served by a registry): a walking route answer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
