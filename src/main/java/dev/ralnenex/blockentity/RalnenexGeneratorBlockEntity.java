/*
 * Read access to a generator's spec, stored, maximum and fuel energy, plus legacy energy taking.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.energy.GeneratorSpec;

public interface RalnenexGeneratorBlockEntity {

    GeneratorSpec generatorSpec();

    long getStoredEnergyW();

    long getMaxStoredEnergyW();

    long fuelEnergyRemaining();

    long takeLegacyEnergyW();
}
