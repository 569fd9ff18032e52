/*
 * Three-part version with a flag for "not known yet"; all fields are final, so instances never
 * change.
 */
package com.quamezo.turbovuiptt.settings;

/**
 * A major.minor.build version; the no-argument value stands for "not known yet".
 */
public class VersionInfo {
	private final int major;
	private final int minor;
	private final int build;
	/**
	 * Keeps "not known" apart from a real 0.0.0: new VersionInfo() and new VersionInfo(0, 0, 0)
	 * are not equal, yet neither is less than the other and both print 0.0.0.
	 */
	private final boolean empty;

	public VersionInfo() {
		this.major = 0;
		this.minor = 0;
		this.build = 0;
		this.empty = true;
	}

	public VersionInfo(int major, int minor, int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.empty = false;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public boolean isEmpty() {
		return empty;
	}

	/**
	 * Compares major, then minor, then build.
	 */
	public boolean isLessThan(VersionInfo other) {
		// Example: 1.2.9 against 1.3.0 has equal majors and minors 2 < 3, so the result is true
		// without looking at build.
		if(major != other.major) {
			return major < other.major;
		}
		if(minor != other.minor) {
			return minor < other.minor;
		}
		return build < other.build;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof VersionInfo)) {
			return false;
		}
		VersionInfo other = (VersionInfo) obj;
		return major == other.major && minor == other.minor && build == other.build && empty == other.empty;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + build;
	}
}
