package codes.random;

import java.util.Random;

/**
 * Random numbers for the whole program, all drawn from one shared generator.
 */
public class RandomNumber {

	/** The generator shared by every caller */
	protected static final Random random = new Random();

	/**
	 * Returns a random int between 0 (inclusive) and n (exclusive)
	 * @param n The bound, must be positive
	 * @return The value
	 */
	public static int nextInt(int n) {
		// Random throws IllegalArgumentException when n is zero or negative. java.util.Random is
		// thread-safe, so callers on any thread share it.
		return random.nextInt(n);
	}

	/**
	 * Returns a random double between 0.0 (inclusive) and 1.0 (exclusive)
	 * @return The value
	 */
	public static double nextDouble() {
		return random.nextDouble();
	}

	/**
	 * Returns a random long
	 * @return The value
	 */
	public static long nextLong() {
		return random.nextLong();
	}

}
