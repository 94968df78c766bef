package support;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Keeps what the UnityPlayer stand-in prints (and all other output), for the tests to read. */
public final class UnityMessages {
	private static final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private static PrintStream original;

	/** Starts keeping the output, cleared of what came before. */
	public static synchronized void capture() {
		if (original == null) {
			original = System.out;
			final PrintStream console = original;
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					synchronized (UnityMessages.class) {
						seen.write(b);
					}
					console.write(b);
				}
			}, true));
		}
		seen.reset();
	}

	/** Everything printed since capture(). */
	public static synchronized String output() {
		return seen.toString();
	}
}
