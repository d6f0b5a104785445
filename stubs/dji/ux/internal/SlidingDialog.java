/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a confirm dialog with a message, a tick box and two buttons. */
package dji.ux.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingDialog extends dji.ux.base.a implements View.OnClickListener {
    private final String message;
    private final OnEventListener listener;
    private Button leftButton;
    private Button rightButton;
    private CheckBox checkBox;

    public SlidingDialog(Context context, String message, OnEventListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        checkBox = new CheckBox(context);
        checkBox.setOnClickListener(this);
        content.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        leftButton.setText(android.R.string.cancel);
        leftButton.setOnClickListener(this);
        rightButton = new Button(context);
        rightButton.setText(android.R.string.ok);
        rightButton.setOnClickListener(this);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        content.addView(buttons);
        setContentView(content);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftButton) {
            listener.onLeftBtnClick(this, 0);
        } else if (v == rightButton) {
            listener.onRightBtnClick(this, 1);
        } else if (v == checkBox) {
            listener.onCbChecked(this, checkBox.isChecked(), 2);
        }
    }

    public interface OnEventListener {
        void onCbChecked(android.content.DialogInterface dialog, boolean checked, int which);

        void onLeftBtnClick(android.content.DialogInterface dialog, int which);

        void onRightBtnClick(android.content.DialogInterface dialog, int which);
    }
}
