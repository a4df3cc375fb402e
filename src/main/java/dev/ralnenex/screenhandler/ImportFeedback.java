/*
 * Tracks the status a transfer screen shows. Each begin call queues an in-progress state, and the
 * head of that queue is what is shown; each completion pops one entry. Failures reported while a
 * batch is queued are held until the queue drains, then shown for 10 ticks on success or 50
 * otherwise. tick must run every tick so result states count down and fall back to idle or the
 * next queued transfer.
 */
package dev.ralnenex.screenhandler;

import java.util.ArrayDeque;

final class ImportFeedback {
	static final int IDLE = 0;
	static final int IMPORTING = 1;
	static final int DONE = 2;
	static final int FAILED = 3;
	static final int EXPORTING = 4;
	static final int IMPORT_STOPPED_NO_POWER = 5;
	static final int EXPORT_STOPPED_NO_POWER = 6;
	static final int STORAGE_FULL = 7;
	static final int PARTIAL_STORAGE_FULL = 8;
	static final int INVENTORY_FULL = 9;
	static final int NO_COMPUTE = 10;
	static final int CONTENT_CHANGED = 11;
	static final int CRAFTING = 12;
	static final int CRAFT_NO_RECIPE = 13;
	static final int CRAFT_MISSING_MATERIALS = 14;
	static final int CRAFT_STORAGE_FULL = 15;
	static final int ALLOCATION_CHANGED = 19;

	static final int COMPLETION_TICKS = 10;
	static final int POWER_WARNING_TICKS = 50;

	/**
	 * In-progress states in call order; while this is non-empty, state mirrors its head.
	 */
	private final ArrayDeque<Integer> pendingTransfers = new ArrayDeque<>();
	private int state = IDLE;
	private int remainingTicks;
	/**
	 * Last non-DONE result reported in the current batch; reset to DONE only when a begin finds
	 * the queue empty.
	 */
	private int batchResult = DONE;

	void begin() {
		begin(IMPORTING);
	}

	void beginExport() {
		begin(EXPORTING);
	}

	void beginCraft() {
		begin(CRAFTING);
	}

	private void begin(int transferState) {
		if (this.pendingTransfers.isEmpty()) {
			this.batchResult = DONE;
		}
		this.pendingTransfers.addLast(transferState);
		this.state = this.pendingTransfers.getFirst();
		this.remainingTicks = 0;
	}

	void complete(boolean successful) {
		completeWithState(successful ? DONE : FAILED);
	}

	void completeWithState(int resultState) {
		if (this.pendingTransfers.isEmpty()) {
			show(resultState);
			return;
		}
		// Example: begin, beginExport, completeWithState(STORAGE_FULL) still shows EXPORTING;
		// complete(true) then drains the queue and shows STORAGE_FULL for 50 ticks.
		if (resultState != DONE) {
			this.batchResult = resultState;
		}
		this.pendingTransfers.removeFirst();
		if (this.pendingTransfers.isEmpty()) {
			this.state = this.batchResult;
			this.remainingTicks = this.batchResult == DONE ? COMPLETION_TICKS : POWER_WARNING_TICKS;
		} else {
			this.state = this.pendingTransfers.getFirst();
		}
	}

	void show(int resultState) {
		// While transfers are queued, the result only replaces the batch outcome and the running
		// transfer stays on screen.
		if (!this.pendingTransfers.isEmpty()) {
			this.batchResult = resultState;
			return;
		}
		this.state = resultState;
		this.remainingTicks = POWER_WARNING_TICKS;
	}

	/**
	 * Drops only the head transfer but shows the stop state at once and stores it as the batch
	 * outcome, so a later drain shows it again.
	 */
	void stopNoPower(boolean export) {
		if (!this.pendingTransfers.isEmpty()) {
			this.pendingTransfers.removeFirst();
		}
		this.state = export ? EXPORT_STOPPED_NO_POWER : IMPORT_STOPPED_NO_POWER;
		this.remainingTicks = POWER_WARNING_TICKS;
		this.batchResult = this.state;
	}

	void tick() {
		boolean result = this.state == DONE
				|| this.state == FAILED
				|| this.state == IMPORT_STOPPED_NO_POWER
				|| this.state == EXPORT_STOPPED_NO_POWER
				|| this.state == STORAGE_FULL
				|| this.state == PARTIAL_STORAGE_FULL
				|| this.state == INVENTORY_FULL
				|| this.state == NO_COMPUTE
				|| this.state == CONTENT_CHANGED
				|| this.state == CRAFT_NO_RECIPE
				|| this.state == CRAFT_MISSING_MATERIALS
				|| this.state == CRAFT_STORAGE_FULL
				|| this.state == ALLOCATION_CHANGED;
		if (!result || this.remainingTicks == 0) {
			return;
		}
		this.remainingTicks--;
		if (this.remainingTicks == 0) {
			// A transfer still queued shows again once the warning has run out.
			this.state = this.pendingTransfers.isEmpty() ? IDLE : this.pendingTransfers.getFirst();
		}
	}

	int state() {
		return this.state;
	}

	int remainingTicks() {
		return this.remainingTicks;
	}
}
