/*
 * On destroy, cancels HTTP calls under the fragment's class-name tag and hides the host
 * BaseActivity's loading overlay, so the host must be a BaseActivity.
 */
package com.ralsatro.xiaocai.base;

import androidx.fragment.app.Fragment;

import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;

public class BaseFragment extends Fragment {

    protected String getCancelTag() {
        return this.getClass().getName();
    }

    @Override
    public void onDestroy() {
        HttpServiceHelper.cancleClient(getCancelTag());
        ((BaseActivity) getActivity()).stopLoad();
        super.onDestroy();
    }
}
