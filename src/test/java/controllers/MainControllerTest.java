/*
 * Drives MainController directly with a request that holds only a path, and checks routing and the
 * response map of status, headers and body.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class MainControllerTest {

	private static Map respond(String path) {
		return new MainController(new JSONObject().put("path", path)).returnResponse();
	}

	@Test
	public void routesToMethodOrFallsBack() {
		// By these expectations the first path segment picks EchoController and the second picks
		// its method, defaulting to index. Unknown controllers, unknown or non-public methods and
		// the bare root all fall back to a NOT FOUND body.
		assertEquals("index", respond("/echo").get("body"));
		assertEquals(201, respond("/echo/created").get("status"));
		assertEquals("NOT FOUND", respond("/echo/missing").get("body"));
		assertEquals(404, respond("/echo/hidden").get("status"));
		assertEquals("NOT FOUND", respond("/unknown").get("body"));
		assertEquals("NOT FOUND", respond("/").get("body"));
	}

	@Test
	public void writesStatusLineAndHeaders() {
		Map created = respond("/echo/created");
		String headers = created.get("headers").toString();
		assertTrue(headers.startsWith("HTTP/1.1 201 Created\r\n"));
		assertTrue(headers.contains("Content-Type: application/json\r\n"));
		assertTrue(headers.contains("X-Echo: yes\r\n"));
		// The expected length is the byte count of the body's toString, and this header name is
		// expected upper-cased, unlike Content-Type.
		assertTrue(headers.contains("CONTENT-LENGTH: " + created.get("body").toString().getBytes().length + "\r\n"));
		assertEquals("/echo/created", ((JSONObject) created.get("body")).get("path"));

		assertTrue(respond("/echo/list").get("headers").toString().contains("Content-Type: application/json\r\n"));
		assertTrue(respond("/echo").get("headers").toString().contains("Content-Type: */*\r\n"));
		String typed = respond("/echo/typed").get("headers").toString();
		assertTrue(typed.contains("Content-Type: text/plain\r\n"));
		assertFalse(typed.contains("*/*"));
	}

}
