/*
 * Stores a network's cable, storage and booster DTS, floored at zero, and derives the effective
 * speed from them on each update.
 */
package dev.ralnenex.network.unit;

/** DTS figures of a network. */
public final class NetworkDataTransfer {
    private int speedDTS;
    private int cableDTS;
    private int storageDTS;
    private int boosterDTS;
    private int activeDualChannels;

    public int speedDTS() {
        return speedDTS;
    }

    public int activeDualChannels() {
        return activeDualChannels;
    }

    public int cableDTS() {
        return cableDTS;
    }

    public int storageDTS() {
        return storageDTS;
    }

    public int boosterDTS() {
        return boosterDTS;
    }

    /** Recalculates DTS = min(storage DTS, cable DTS[, booster DTS]). */
    public void update(int cableDTS, int storageDTS, int boosterDTS, int activeDualChannels) {
        this.cableDTS = Math.max(0, cableDTS);
        this.storageDTS = Math.max(0, storageDTS);
        this.boosterDTS = Math.max(0, boosterDTS);
        int speed = Math.min(this.storageDTS, this.cableDTS);
        // A booster DTS of zero applies no limit: with cable 40 and storage 25, a booster of 0
        // leaves speed at 25 while a booster of 10 lowers it to 10.
        if (this.boosterDTS > 0) {
            speed = Math.min(speed, this.boosterDTS);
        }
        speedDTS = (this.storageDTS == 0 || this.cableDTS == 0) ? 0 : speed;
        this.activeDualChannels = Math.max(0, activeDualChannels);
    }
}
