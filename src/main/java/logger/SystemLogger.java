/*
 * Writes log messages to standard output when consoleLogging is on, and to a log file through
 * java.util.logging. The file handler and formatter are created on the first call.
 */
package logger;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemLogger {

	private static final Logger LOGGER = Logger.getLogger(LoggerImpl.class.getName());
	private static Handler fileHandler = null;
	private static Formatter simpleFormatter = null;
	public static boolean consoleLogging = true;
	
	/**
	 * Synchronized so the handler setup runs once. Messages are logged at FINE, which is why the
	 * handler and logger levels are raised to ALL. Any failure, including a null argument, is
	 * swallowed.
	 */
	public static synchronized void log(Object o) {
		try {
			if(consoleLogging) {
				System.out.println(o.toString());
			}
			
			try {
				if(fileHandler == null) {
					fileHandler = new FileHandler("/tmp/bonzoSystemLogs.log");
					LOGGER.addHandler(fileHandler);
				}
				if(simpleFormatter == null) {
					simpleFormatter = new LogFormatter();
				}
				
		        fileHandler.setFormatter(simpleFormatter);
		        fileHandler.setLevel(Level.ALL);
		        LOGGER.setLevel(Level.ALL);
		        
		        LOGGER.log(Level.FINE, o.toString());
			} catch (IOException exception) {
				LOGGER.log(Level.SEVERE, "Error occur in FileHandler.", exception);
			}
		} catch (Exception e) {}
    }
	
	private class LoggerImpl {
		public final Logger LOGGER = Logger.getLogger(LoggerImpl.class.getName());
	}

}
