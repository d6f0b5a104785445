/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): names a value of a component (component, index, sub-component, name). */
package dji.keysdk;

import java.util.Objects;

public abstract class DJIKey {
    public static final String CONNECTION = "Connection";

    private final String mSubComponent;
    private final String mParamKey;
    private final int mIndex;
    private final int mSubIndex;

    protected DJIKey(String subComponent, String paramKey, int index, int subIndex) {
        mSubComponent = subComponent;
        mParamKey = paramKey;
        mIndex = index;
        mSubIndex = subIndex;
    }

    public String getParamKey() {
        return mParamKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DJIKey other = (DJIKey) o;
        return mIndex == other.mIndex && mSubIndex == other.mSubIndex
                && Objects.equals(mSubComponent, other.mSubComponent) && Objects.equals(mParamKey, other.mParamKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getSimpleName(), mSubComponent, mParamKey, mIndex, mSubIndex);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "/" + mIndex + "/" + mSubComponent + "/" + mSubIndex + "/" + mParamKey;
    }
}
