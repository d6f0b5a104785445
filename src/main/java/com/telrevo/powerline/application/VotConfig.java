/*
 * Holds one static final boolean set to true, so every reference to it is fixed when compiled.
 */
package com.telrevo.powerline.application;

public class VotConfig {
    /**
     * 是否是220KV
     */
    public static final boolean Voltage220 = true;
}
