/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the video feeds keep their listeners; no video arrives. */
package dji.sdk.camera;

import dji.common.airlink.PhysicalSource;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Both feeds keep their listeners but never deliver data to them, and getVideoSource gives UNKNOWN
 * for either feed. addVideoDataListener refuses a null listener.
 */
public abstract class VideoFeeder {
    private static final VideoFeeder INSTANCE = new VideoFeeder() {
    };

    private final VideoFeed mPrimaryVideoFeed = new Feed();
    private final VideoFeed mSecondaryVideoFeed = new Feed();

    public static VideoFeeder getInstance() {
        return INSTANCE;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return mPrimaryVideoFeed;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return mSecondaryVideoFeed;
    }

    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public interface VideoFeed {
        boolean addVideoDataListener(VideoDataListener listener);

        boolean removeVideoDataListener(VideoDataListener listener);

        Set<VideoDataListener> getListeners();

        PhysicalSource getVideoSource();
    }

    private static final class Feed implements VideoFeed {
        private final Set<VideoDataListener> mListeners = new CopyOnWriteArraySet<>();

        @Override
        public boolean addVideoDataListener(VideoDataListener listener) {
            return listener != null && mListeners.add(listener);
        }

        @Override
        public boolean removeVideoDataListener(VideoDataListener listener) {
            return mListeners.remove(listener);
        }

        @Override
        public Set<VideoDataListener> getListeners() {
            return mListeners;
        }

        @Override
        public PhysicalSource getVideoSource() {
            return PhysicalSource.UNKNOWN;
        }
    }
}
