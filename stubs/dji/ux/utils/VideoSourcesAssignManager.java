/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): tells the video views when the video sources are assigned anew. */
package dji.ux.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSourcesAssignManager {
    private static final VideoSourcesAssignManager INSTANCE = new VideoSourcesAssignManager();
    private final List<VideoSourceListener> listeners = new CopyOnWriteArrayList<>();

    public static VideoSourcesAssignManager getInstance() {
        return INSTANCE;
    }

    public void addListener(VideoSourceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoSourceListener listener) {
        listeners.remove(listener);
    }

    public void updateSources() {
        for (VideoSourceListener listener : listeners) {
            listener.onSourceChanged();
        }
    }

    public interface VideoSourceListener {
        void onSourceChanged();
    }
}
