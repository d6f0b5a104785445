/*
 * Implemented by fragments that receive a bundle and remark when shown.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;

/**
 * Fragment 显示并刷新
 */
public interface OnFragmentRefreshListener {

    void onRefresh(Bundle bundle, Object remark);
}
