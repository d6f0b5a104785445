/*
 * Shows a low-battery warning dialog with a ten-second countdown to return-to-home and reports the
 * user's choice. startCount creates and shows the dialog, then starts the timer. Each tick
 * rewrites the dialog text with the seconds left. When the timer finishes, the dialog is cancelled
 * without calling either listener method. Cancel, confirm and dismiss all stop the timer and clear
 * the dialog field, so isEnd then returns true.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RthdialogCountDown extends CountDownTimer {


    private SweetAlertDialog RTH_AlertDialog;
    private Context context;

    public interface OnStateListen{
        void onCancel();
        void onOk();
    }

    private OnStateListen onStateListen;

    public RthdialogCountDown(Context context, SweetAlertDialog RTH_AlertDialog) {
        // Ten seconds in total with one-second ticks.
        super(10*1000, 1*1000);
        this.context=context;
    }

    public RthdialogCountDown(Context context) {
        super(10*1000, 1*1000);
        this.context=context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 9500 ms left shows as 9.
        RTH_AlertDialog.setContentText("飞行器将在"+millisUntilFinished/1000+" s后开始返航");
    }

    public void setOnStateListen(OnStateListen onStateListen) {
        this.onStateListen = onStateListen;
    }

    @Override
    public void onFinish() {
        // Checked because a button or a dismissal may already have cleared the field.
        if (RTH_AlertDialog!=null){
            RTH_AlertDialog.cancel();
            RTH_AlertDialog=null;
        }
    }

    public void startCount(){
        (RTH_AlertDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)).setTitleText("电量不足警告").setCancelText("取消").setConfirmText("确认").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                cancel();
                sweetAlertDialog.cancel();
                RTH_AlertDialog=null;
                if (onStateListen!=null){
                    onStateListen.onCancel();
                }
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                cancel();
                sweetAlertDialog.cancel();
                RTH_AlertDialog=null;
                if (onStateListen!=null){
                    onStateListen.onOk();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel();
                RTH_AlertDialog=null;
            }
        });
        RTH_AlertDialog.show();
        start();
    }

    /**
     * True before startCount and again after any of the ending paths has run.
     */
    public boolean isEnd(){
        return RTH_AlertDialog==null;
    }

}
