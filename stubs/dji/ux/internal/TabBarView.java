/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): tab images with an indicator; a tapped tab becomes the stage. */
package dji.ux.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TabBarView extends FrameLayout {
    private ImageView[] stages = new ImageView[0];
    private ImageView indicator;
    private OnStageChangeCallback callback;
    private int current = -1;

    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first stage is selected at start when selectFirst is set. */
    public void initTabBar(ImageView[] stageImages, ImageView indicatorView, boolean selectFirst) {
        stages = stageImages;
        indicator = indicatorView;
        for (int i = 0; i < stages.length; i++) {
            final int index = i;
            stages[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        if (selectFirst && stages.length > 0) {
            select(0);
        }
    }

    public void setStageChangedCallback(OnStageChangeCallback callback) {
        this.callback = callback;
    }

    private void select(int index) {
        for (int i = 0; i < stages.length; i++) {
            stages[i].setSelected(i == index);
        }
        if (indicator != null && indicator.getParent() == stages[index].getParent()) {
            indicator.setTranslationX(stages[index].getLeft() - indicator.getLeft());
        }
        if (index != current) {
            current = index;
            if (callback != null) {
                callback.onStageChange(index);
            }
        }
    }

    public interface OnStageChangeCallback {
        void onStageChange(int index);
    }
}
