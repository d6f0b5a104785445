/*
 * Click callback for a route row, passing that row's data.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.RouteLisRes;

/**
 * 线路点击
 */
public interface OnItemRouteListen {
    void onItemRoute(RouteLisRes.BusinessRes.Data data);
}
