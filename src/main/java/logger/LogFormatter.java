/*
 * Renders each log record as one line: the record's date and time, its level, then the formatted
 * message.
 */
package logger;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		return String.format("%1$tF %1$tT %2$s %3$s%n", new Date(record.getMillis()), record.getLevel(), formatMessage(record));
	}

}
