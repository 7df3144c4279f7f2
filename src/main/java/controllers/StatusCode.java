/*
 * Maps HTTP status codes to their standard reason phrases through one static lookup table that is
 * filled once when the class loads. Callers pass a numeric code and get back the phrase, for
 * example when building a status line.
 */
package controllers;

import java.util.HashMap;
import java.util.Map;

public class StatusCode {

	/**
	 * Keyed by numeric code and written only by the static block below, so after class
	 * initialization it is only read. Codes absent from that block, such as 306 or 418, have no
	 * entry.
	 */
	private static final Map<Integer, String> STATUS_DESCRIPTIONS = new HashMap<>();

	static {
		// Entries are grouped by class: 1xx informational, 2xx success, 3xx redirection, 4xx
		// client error and 5xx server error.
		STATUS_DESCRIPTIONS.put(100, "Continue");
		STATUS_DESCRIPTIONS.put(101, "Switching Protocols");
		STATUS_DESCRIPTIONS.put(102, "Processing");
		STATUS_DESCRIPTIONS.put(103, "Early Hints");
		STATUS_DESCRIPTIONS.put(200, "OK");
		STATUS_DESCRIPTIONS.put(201, "Created");
		STATUS_DESCRIPTIONS.put(202, "Accepted");
		STATUS_DESCRIPTIONS.put(203, "Non-Authoritative Information");
		STATUS_DESCRIPTIONS.put(204, "No Content");
		STATUS_DESCRIPTIONS.put(205, "Reset Content");
		STATUS_DESCRIPTIONS.put(206, "Partial Content");
		STATUS_DESCRIPTIONS.put(207, "Multi-Status");
		STATUS_DESCRIPTIONS.put(208, "Already Reported");
		STATUS_DESCRIPTIONS.put(226, "IM Used");
		STATUS_DESCRIPTIONS.put(300, "Multiple Choices");
		STATUS_DESCRIPTIONS.put(301, "Moved Permanently");
		STATUS_DESCRIPTIONS.put(302, "Found");
		STATUS_DESCRIPTIONS.put(303, "See Other");
		STATUS_DESCRIPTIONS.put(304, "Not Modified");
		STATUS_DESCRIPTIONS.put(305, "Use Proxy");
		STATUS_DESCRIPTIONS.put(307, "Temporary Redirect");
		STATUS_DESCRIPTIONS.put(308, "Permanent Redirect");
		STATUS_DESCRIPTIONS.put(400, "Bad Request");
		STATUS_DESCRIPTIONS.put(401, "Unauthorized");
		STATUS_DESCRIPTIONS.put(402, "Payment Required");
		STATUS_DESCRIPTIONS.put(403, "Forbidden");
		STATUS_DESCRIPTIONS.put(404, "Not Found");
		STATUS_DESCRIPTIONS.put(405, "Method Not Allowed");
		STATUS_DESCRIPTIONS.put(406, "Not Acceptable");
		STATUS_DESCRIPTIONS.put(407, "Proxy Authentication Required");
		STATUS_DESCRIPTIONS.put(408, "Request Timeout");
		STATUS_DESCRIPTIONS.put(409, "Conflict");
		STATUS_DESCRIPTIONS.put(410, "Gone");
		STATUS_DESCRIPTIONS.put(411, "Length Required");
		STATUS_DESCRIPTIONS.put(412, "Precondition Failed");
		STATUS_DESCRIPTIONS.put(413, "Content Too Large");
		STATUS_DESCRIPTIONS.put(414, "URI Too Long");
		STATUS_DESCRIPTIONS.put(415, "Unsupported Media Type");
		STATUS_DESCRIPTIONS.put(416, "Range Not Satisfiable");
		STATUS_DESCRIPTIONS.put(417, "Expectation Failed");
		STATUS_DESCRIPTIONS.put(421, "Misdirected Request");
		STATUS_DESCRIPTIONS.put(422, "Unprocessable Content");
		STATUS_DESCRIPTIONS.put(423, "Locked");
		STATUS_DESCRIPTIONS.put(424, "Failed Dependency");
		STATUS_DESCRIPTIONS.put(425, "Too Early");
		STATUS_DESCRIPTIONS.put(426, "Upgrade Required");
		STATUS_DESCRIPTIONS.put(428, "Precondition Required");
		STATUS_DESCRIPTIONS.put(429, "Too Many Requests");
		STATUS_DESCRIPTIONS.put(431, "Request Header Fields Too Large");
		STATUS_DESCRIPTIONS.put(451, "Unavailable For Legal Reasons");
		STATUS_DESCRIPTIONS.put(500, "Internal Server Error");
		STATUS_DESCRIPTIONS.put(501, "Not Implemented");
		STATUS_DESCRIPTIONS.put(502, "Bad Gateway");
		STATUS_DESCRIPTIONS.put(503, "Service Unavailable");
		STATUS_DESCRIPTIONS.put(504, "Gateway Timeout");
		STATUS_DESCRIPTIONS.put(505, "HTTP Version Not Supported");
		STATUS_DESCRIPTIONS.put(506, "Variant Also Negotiates");
		STATUS_DESCRIPTIONS.put(507, "Insufficient Storage");
		STATUS_DESCRIPTIONS.put(508, "Loop Detected");
		STATUS_DESCRIPTIONS.put(510, "Not Extended");
		STATUS_DESCRIPTIONS.put(511, "Network Authentication Required");
	}

	/**
	 * Returns the reason phrase for status, or an empty string when the code has no entry. For
	 * example, getStatusDescription(404) yields "Not Found", while getStatusDescription(306)
	 * yields "" because 306 is skipped between 305 and 307.
	 */
	public static String getStatusDescription(int status) {
		// getOrDefault keeps an unknown code from returning null, so concatenating the result
		// never prints the word null.
		return STATUS_DESCRIPTIONS.getOrDefault(status, "");
	}

}
