/*
 * Test screen whose button calls taskReportData, plus helper code for a login request flow and a
 * list adapter. getPublicKey asks the server for a key and, on success, passes the returned m
 * value into loadData, which encrypts the hashed password with it and sends the login request.
 * getPublicKey therefore has to run first for loadData to have a key. MyAdapter renders a list of
 * strings in TextViews and can append or prepend entries, and getDatas builds sample rows for it.
 */
package com.ralsatro.xiaocai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyReq;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyRes;
import com.ralsatro.xiaocai.bean.net.LoginReq;
import com.ralsatro.xiaocai.bean.net.LoginRes;
import com.ralsatro.xiaocai.bean.net.TaskReportReq;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.utils.EncryptionUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        TextView btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskReportData();
            }
        });
    }

    /**
     * Builds 15 sample rows, "0 item" through "14 item".
     */
    private ArrayList<String> getDatas() {
        ArrayList<String> datas = new ArrayList<String>();
        for (int index = 0; index < 15; index++) {
            datas.add(index + " item");
        }
        return datas;
    }

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Holds the caller's list itself, so loadMore and refreshData also change the list passed
         * to the constructor.
         */
        public ArrayList<String> datas = null;

        public MyAdapter(ArrayList<String> datas) {
            this.datas = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView created in code, with no inflated layout.
            TextView view = new TextView(parent.getContext());
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTextView.setText(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Appends after the current last row; notifyDataSetChanged rebinds every row, not just the
         * new ones.
         */
        public void loadMore(ArrayList<String> data) {
            datas.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Inserts at index 0, so rows ["0 item", "1 item"] with refreshData(["a"]) become ["a", "0
         * item", "1 item"].
         */
        public void refreshData(ArrayList<String> data) {
            datas.addAll(0, data);
            notifyDataSetChanged();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mTextView = (TextView) view;
            }
        }
    }


    private void loadData(String m) {
        LoginReq loginReq = new LoginReq();
        loginReq.systemCode = "LOCAL";
        LoginReq.SysParams sysParams = new LoginReq.SysParams();
        sysParams.businessCode = "login";
        sysParams.resourceId = "/token";
        LoginReq.SysParams.Params params = new LoginReq.SysParams.Params();
        params.userName = "13800000000";
        // If encryption throws, the trace is printed and password is left unassigned, but the
        // request below is still sent.
        try {
            // The password is hashed with EncryptionUtil.md5 first, then encrypted with the key m
            // from getPublicKey.
            params.password = EncryptionUtil.encryptByPublicKey(m, EncryptionUtil.md5("PASSWORD_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.workNum = "";
        sysParams.params = params;
        loginReq.sysParams = GsonUtil.objectToStr(sysParams);


        // GsonUtil flattens the request object into a map for the login call.
        Map<String, Object> map = GsonUtil.objectToMap(loginReq);
        HttpServiceHelper.getApi().login(getCancelTag(), map).enqueue(new UAVCallback<LoginRes>(this) {
            @Override
            public void finishResult(LoginRes data) {
                // On success only a toast is shown; otherwise the server message in gmmsMsg is
                // shown.
                if (BaseResponse.isSuccess(data)) {
                    ToastUtil.showToastText("登录成功");
                } else {
                    ToastUtil.showToastText(data.gmmsMsg);
                }
            }
        });
    }


    private void getPublicKey() {
        GetPublicKeyReq getPublicKeyReq = new GetPublicKeyReq();
        getPublicKeyReq.systemCode = "LOCAL";
        GetPublicKeyReq.SysParams getPublicKeyReqSysParams = new GetPublicKeyReq.SysParams();
        getPublicKeyReqSysParams.businessCode = "login";
        getPublicKeyReqSysParams.resourceId = "/publicKey";
        getPublicKeyReqSysParams.params = new GetPublicKeyReq.SysParams.Params();
        // sysParams is serialized to a JSON string and stored as a field of the outer request, so
        // its params travel as nested text inside the map.
        getPublicKeyReq.sysParams = GsonUtil.objectToStr(getPublicKeyReqSysParams);

        HttpServiceHelper.getApi().getPublicKey(getCancelTag(), GsonUtil.objectToMap(getPublicKeyReq)).enqueue(new UAVCallback<GetPublicKeyRes>(this) {
            @Override
            public void finishResult(GetPublicKeyRes data) {
                if (BaseResponse.isSuccess(data)) {
                    // Chains into the login request using the key returned in businessRes.m.
                    loadData(data.businessRes.m);
                } else {
                    ToastUtil.showToastText(data.gmmsMsg);
                }
            }
        });
    }


    /**
     * Fills the system code and token of a new TaskReportReq that is local to this method.
     */
    private void taskReportData() {
        TaskReportReq taskReportReq = new TaskReportReq();
        taskReportReq.systemCode = "SGUAV";
        taskReportReq.gmmsToken = "GMMS_TOKEN_PLACEHOLDER";
    }

}
