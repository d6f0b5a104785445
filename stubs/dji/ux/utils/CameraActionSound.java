/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the shutter and recording sounds, played with the platform's MediaActionSound. */
package dji.ux.utils;

import android.content.Context;
import android.media.MediaActionSound;

public class CameraActionSound {
    private final MediaActionSound sound = new MediaActionSound();

    public CameraActionSound(Context context) {
        sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    /** One shutter click per picture taken. */
    public void startTakePic(int count) {
        for (int i = 0; i < count; i++) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }

    public void startVideo() {
        sound.play(MediaActionSound.START_VIDEO_RECORDING);
    }

    public void stopVideo() {
        sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
    }
}
