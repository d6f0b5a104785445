/*
 * Reply type adding no fields beyond those BaseResponse declares.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class PostLocationRes extends BaseResponse {
}
