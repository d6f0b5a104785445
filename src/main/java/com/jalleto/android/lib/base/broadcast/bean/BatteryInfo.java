/*
 * Battery readings fixed at construction and exposed through getters only.
 */
package com.jalleto.android.lib.base.broadcast.bean;

/**
 * 电池状态
 */
public class BatteryInfo {
    /**
     * level and scale together give the charge fraction. For example, 45 of 200 is 22% in integer
     * math.
     */
    private int level; // 当前电量
    private int scale; // 最大电量
    private int voltage; // 电压
    private double temperature; // 温度，摄氏度
    /**
     * status and health are kept as raw int codes.
     */
    private int status; // 充电状态
    private int health; // 健康状态

    public BatteryInfo(int level, int scale, int voltage, double temperature, int status, int health) {
        this.level = level;
        this.scale = scale;
        this.voltage = voltage;
        this.temperature = temperature;
        this.status = status;
        this.health = health;
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getVoltage() {
        return voltage;
    }

    public double getTemperature() {
        return temperature;
    }

    public int getStatus() {
        return status;
    }

    public int getHealth() {
        return health;
    }
}
