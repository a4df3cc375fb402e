/*
 * Lets a block expose the GeneratorSpec it was built with.
 */
package dev.ralnenex.block;

import dev.ralnenex.energy.GeneratorSpec;

public interface GeneratorBlockAccess {
	GeneratorSpec generatorSpec();
}
