package utils;

public final class MathUtils {
	/**
	 * Limits value to the range min to max.
	 */
	public static double clamp(double value, double min, double max) {
		// When min is above max the result is min. A NaN value stays NaN.
		return Math.max(min, Math.min(max, value));
	}
}
