/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a state of a mission operator. */
package dji.common.mission;

public class MissionState {
    private final String mName;

    protected MissionState(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
