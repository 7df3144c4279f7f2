package workers;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AbstractWorkerTest {

	private static JSONObject parse(String head, String body) {
		String raw = head + "\r\nHost: localhost\r\nContent-Length: " + body.getBytes().length + "\r\n\r\n" + body;
		return new AbstractWorker(new Socket()).getRequest(new BufferedReader(new StringReader(raw)));
	}

	@Test
	public void parsesRequest() {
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

		JSONObject form = parse("POST /echo HTTP/1.1", "a=1&b=x+y").getJSONObject("body");
		assertEquals(1, form.get("a"));
		assertEquals("x y", form.get("b"));

		assertEquals("plain text", parse("POST /echo HTTP/1.1", "plain text").get("body"));
	}

}
