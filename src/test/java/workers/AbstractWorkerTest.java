/*
 * Feeds raw HTTP text to AbstractWorker.getRequest and checks the parsed JSON: method, uri, path,
 * decoded parameters, headers, and a body parsed according to its shape.
 */
package workers;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AbstractWorkerTest {

	private static JSONObject parse(String head, String body) {
		// Content-Length is the body's byte count, and input comes only from the reader, not the
		// unconnected socket.
		String raw = head + "\r\nHost: localhost\r\nContent-Length: " + body.getBytes().length + "\r\n\r\n" + body;
		return new AbstractWorker(new Socket()).getRequest(new BufferedReader(new StringReader(raw)));
	}

	@Test
	public void parsesRequest() {
		// The path is expected to lose the query and the trailing slash, and parameter values to
		// be arrays of decoded strings. Header names are expected upper-cased, and a JSON body
		// keeps + and % undecoded.
		JSONObject request = parse("POST /echo/created/?x=1%202&y=z HTTP/1.1", "{\"k\":\"v+w\",\"p\":\"50%\"}");
		assertEquals("POST", request.get("method"));
		assertEquals("/echo/created/?x=1%202&y=z", request.get("uri"));
		assertEquals("/echo/created", request.get("path"));
		assertEquals("1 2", request.getJSONObject("parameters").getJSONArray("x").get(0));
		assertEquals("localhost", request.getJSONObject("headers").get("HOST"));
		assertEquals("v+w", request.getJSONObject("body").get("k"));
		assertEquals("50%", request.getJSONObject("body").get("p"));

		JSONArray array = (JSONArray) parse("POST /echo HTTP/1.1", "[1,\"a+b\",\"50%\"]").get("body");
		assertEquals("[1,\"a+b\",\"50%\"]", array.toString());

		// A form body is expected decoded, with + becoming a space and "1" stored as a number.
		JSONObject form = parse("POST /echo HTTP/1.1", "a=1&b=x+y").getJSONObject("body");
		assertEquals(1, form.get("a"));
		assertEquals("x y", form.get("b"));

		assertEquals("plain text", parse("POST /echo HTTP/1.1", "plain text").get("body"));
	}

	@Test
	public void decodesEachParameterAfterSplitting() {
		// %26 and %3D decode only after the query is split, so q keeps a&b=c and just two
		// parameters exist.
		JSONObject request = parse("GET /echo?q=a%26b%3Dc&x=1 HTTP/1.1", "");
		assertEquals("a&b=c", request.getJSONObject("parameters").getJSONArray("q").get(0));
		assertEquals(2, request.getJSONObject("parameters").length());

		JSONObject stray = parse("POST /echo?x=50% HTTP/1.1", "{\"k\":1}");
		assertEquals("/echo", stray.get("path"));
		assertEquals(1, stray.getJSONObject("body").get("k"));
	}

	@Test
	public void waitsForBodySentAfterHeaders() throws Exception {
		// The body arrives 200 ms after the headers, so getRequest must wait for all 7
		// Content-Length characters.
		PipedWriter client = new PipedWriter();
		BufferedReader in = new BufferedReader(new PipedReader(client));
		client.write("POST /echo HTTP/1.1\r\nContent-Length: 7\r\n\r\n");
		new Thread(() -> {
			try {
				Thread.sleep(200);
				client.write("{\"k\":1}");
			} catch (Exception e) { }
		}).start();
		assertEquals(1, new AbstractWorker(new Socket()).getRequest(in).getJSONObject("body").get("k"));
	}

}
