/*
 * Logs a unique message and checks that it reaches the fixed log file with a date, a time and the
 * FINE level.
 */
package logger;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SystemLoggerTest {

	@Test
	public void logsToFile() throws Exception {
		String message = "logged " + System.nanoTime();
		SystemLogger.log(message);
		String log = new String(Files.readAllBytes(Paths.get("/tmp/bonzoSystemLogs.log")));
		// (?s) lets .* match across the earlier lines in the file.
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d FINE " + message + "\n.*"));
	}

}
