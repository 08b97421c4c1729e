package ng.games.fireball;

import ng.games.fireball.callbacks.PairListener;

// A set of bit flags that can be tested, set and cleared. An optional
// PairListener is told before and after a flag is set or cleared.
public class StateFlags {

	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_3 = 3;
	/**
	 * FLAG_2_ALT is the same bit as FLAG_2. FLAG_3 is two bits (1 | 2). FLAG_0 has no bits, so
	 * isSet(FLAG_0) is always false.
	 */
	public static final int FLAG_2_ALT = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	public static final int FLAG_128 = 128;
	public static final int FLAG_256 = 256;
	public static final int FLAG_512 = 512;
	public static final int FLAG_1024 = 1024;
	public static final int FLAG_2048 = 2048;
	public static final int FLAG_4096 = 4096;
	public static final int FLAG_8192 = 8192;
	public static final int FLAG_16384 = 16384;
	public static final int FLAG_32768 = 32768;
	public static final int FLAG_65536 = 65536;
	public static final int FLAG_131072 = 131072;
	public static final int FLAG_262144 = 262144;
	public static final int FLAG_524288 = 524288;
	public static final int FLAG_1048576 = 1048576;
	public static final int FLAG_2097152 = 2097152;
	public static final int FLAG_4194304 = 4194304;
	public static final int FLAG_8388608 = 8388608;
	public static final int FLAG_16777216 = 16777216;
	public static final int FLAG_33554432 = 33554432;

	protected int flags = 0;
	private int savedFlags = 0;
	private PairListener listener = null;

	public boolean isSet(int mask) {
		// True if any bit of the mask is set.
		return (flags & mask) != 0;
	}

	public void set(int mask) {
		// The listener is told only when nothing in the mask was set before. It gets 0 before the
		// change and 2 after it.
		boolean unset = !isSet(mask);
		if (listener != null && unset)
			listener.accept(0, mask);
		flags |= mask;
		if (listener != null && unset)
			listener.accept(2, mask);
	}

	public void clear(int mask) {
		boolean set = isSet(mask);
		// The listener gets 1 before the change and 3 after it, and only if some bit of the mask
		// was set.
		if (listener != null && set)
			listener.accept(1, mask);
		flags &= ~mask;
		if (listener != null && set)
			listener.accept(3, mask);
	}

	// set the listener for changes to the flags
	public void setListener(PairListener listener) {
		this.listener = listener;
	}

	// Save the current set of flags for restoring later.
	public void saveFlags() {
		savedFlags = flags;
	}

	// Restore flags saved with saveFlags() and reset the saved value.
	public void restoreFlags() {
		flags = savedFlags;
		// A second restore without a new save sets the flags to 0.
		savedFlags = 0;
	}

	// return the saved flags
	public int getSavedFlags() {
		return savedFlags;
	}

	// clear all flags.
	public void clearAll() {
		// The listener is not told.
		flags = 0;
	}
}
