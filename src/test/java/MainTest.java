/*
 * End-to-end check that a server started through Main answers a raw request for an unrouted path
 * with a 404.
 */
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class MainTest {

	@Test
	public void answersRequest() throws Exception {
		int port;
		// Binding port 0 gets a free loopback port, and closing it at once leaves that number for
		// the server.
		try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Thread server = new Thread(() -> Main.main(new String[] { String.valueOf(port), "test" }));
		server.setDaemon(true);
		server.start();
		String response = null;
		for (int i = 0; response == null; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				OutputStream out = socket.getOutputStream();
				out.write("GET /nothing HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes());
				out.flush();
				response = new String(socket.getInputStream().readAllBytes());
			} catch (java.net.ConnectException e) {
				// Counting from 0, the attempt at i = 51 rethrows, so the server gets 51 sleeps of
				// 100 ms, about 5.1 seconds, to start listening.
				if (i > 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		assertTrue(response, response.startsWith("HTTP/1.1 404 Not Found\r\n"));
		assertTrue(response, response.contains("NOT FOUND"));
	}

}
