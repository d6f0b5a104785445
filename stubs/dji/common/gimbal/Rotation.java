/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Rotation. */
package dji.common.gimbal;

/**
 * No getters and no roll or yaw here, unlike the SDK's Rotation.
 */
public class Rotation {
    private final dji.common.gimbal.RotationMode mMode;
    private final float mPitch;
    private final double mTime;

    Rotation(Builder builder) {
        mMode = builder.mMode;
        mPitch = builder.mPitch;
        mTime = builder.mTime;
    }

    public static final class Builder {
        private dji.common.gimbal.RotationMode mMode;
        private float mPitch;
        private double mTime;

        public Builder() {
        }

        public dji.common.gimbal.Rotation build() {
            return new Rotation(this);
        }

        public dji.common.gimbal.Rotation.Builder mode(dji.common.gimbal.RotationMode p0) {
            mMode = p0;
            return this;
        }

        public dji.common.gimbal.Rotation.Builder pitch(float p0) {
            mPitch = p0;
            return this;
        }

        public dji.common.gimbal.Rotation.Builder time(double p0) {
            mTime = p0;
            return this;
        }
    }
}
