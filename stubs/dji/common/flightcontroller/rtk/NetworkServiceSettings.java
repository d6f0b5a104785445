/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServiceSettings. */
package dji.common.flightcontroller.rtk;

public class NetworkServiceSettings {
    private final java.lang.String mIp;
    private final java.lang.String mMountPoint;
    private final java.lang.String mPassword;
    private final int mPort;
    private final java.lang.String mUserName;

    NetworkServiceSettings(Builder builder) {
        mIp = builder.mIp;
        mMountPoint = builder.mMountPoint;
        mPassword = builder.mPassword;
        mPort = builder.mPort;
        mUserName = builder.mUserName;
    }

    public java.lang.String getMountPoint() {
        return mMountPoint;
    }

    public java.lang.String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Returns null here even when the builder set ip, unlike the SDK, which gives back the server
     * address the settings were built with.
     */
    public java.lang.String getServerAddress() {
        return null;
    }

    public java.lang.String getUserName() {
        return mUserName;
    }

    /**
     * Fixed false here, unlike the SDK, which validates the settings.
     */
    public boolean isValid() {
        return false;
    }

    public static final class Builder {
        private java.lang.String mIp;
        private java.lang.String mMountPoint;
        private java.lang.String mPassword;
        private int mPort;
        private java.lang.String mUserName;

        public Builder() {
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings build() {
            return new NetworkServiceSettings(this);
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings.Builder ip(java.lang.String p0) {
            mIp = p0;
            return this;
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings.Builder mountPoint(java.lang.String p0) {
            mMountPoint = p0;
            return this;
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings.Builder password(java.lang.String p0) {
            mPassword = p0;
            return this;
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings.Builder port(int p0) {
            mPort = p0;
            return this;
        }

        public dji.common.flightcontroller.rtk.NetworkServiceSettings.Builder userName(java.lang.String p0) {
            mUserName = p0;
            return this;
        }
    }
}
