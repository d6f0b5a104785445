/*
 * Callback to preview the images of one ReportData entry.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.ReportData;

/**
 * 预览图片点击
 */
public interface OnItemPreviewImageListen {
    void onItemPreviewImageData(ReportData data);
}
