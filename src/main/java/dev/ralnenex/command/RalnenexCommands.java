package dev.ralnenex.command;

/** The mod's command registration, called once from Ralnenex.onInitialize; the mod defines no commands. */
public final class RalnenexCommands {
	private RalnenexCommands() {
	}

	/**
	 * Does nothing, so calling it more than once has no effect.
	 */
	public static void initialize() {
	}
}
