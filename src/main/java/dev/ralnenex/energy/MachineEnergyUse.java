/*
 * Constant idle and active draw values for each machine kind, plus QUANTA_PER_WATT; in every pair
 * the active value is six to eight times the idle one.
 */
package dev.ralnenex.energy;

public final class MachineEnergyUse {
    public static final int QUANTA_PER_WATT = 4;

    public static final int TERMINAL_IDLE = 8;
    public static final int TERMINAL_ACTIVE = 48;
    public static final int RACK_IDLE = 4;
    public static final int RACK_ACTIVE = 32;
    public static final int PROCESSOR_IDLE = 20;
    public static final int PROCESSOR_ACTIVE = 140;
    public static final int IDD_IDLE = 2;
    public static final int IDD_ACTIVE = 16;
    public static final int DTS_BOOSTER_IDLE = 1;
    public static final int DTS_BOOSTER_ACTIVE = 8;

    private MachineEnergyUse() {}
}
