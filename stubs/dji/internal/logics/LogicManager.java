/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LogicManager. */
package dji.internal.logics;

public class LogicManager {
    private static final LogicManager INSTANCE = new LogicManager();

    private LogicManager() {
    }

    public static dji.internal.logics.LogicManager getInstance() {
        return INSTANCE;
    }

    public void startBatteryLogic() {
    }

    public void startCompassLogic() {
    }

    public void startESCLogic() {
    }

    public void startFPVTipLogic() {
    }

    public void startGimbalLogic() {
    }

    public void startIMULogic() {
    }

    public void startRadioChannelQualityLogic() {
    }

    public void startVisionLogic() {
    }
}
