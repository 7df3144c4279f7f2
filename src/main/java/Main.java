/*
 * Starts the HTTP server on an optional port, default 8889, and an optional socket name.
 */
import sockets.HttpSocket;

public class Main {

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8889;
		String socketName = args.length > 1 ? args[1] : null;
		new HttpSocket(port, socketName).run();
	}

}
