/*
 * Static guards: requireNonNull throws IllegalArgumentException naming the argument, or else
 * returns it; checkArgument throws AssertionError when its condition is false.
 */
package app.net.request;

class Preconditions {

	public static <T> T requireNonNull(T resource, String name) {
		if (resource == null) {
			throw new IllegalArgumentException(name + " should not be null!");
		}
		return resource;
	}

	public static void checkArgument(boolean exp, String msg) {
		if (!exp) {
			throw new AssertionError(msg);
		}
	}
}
