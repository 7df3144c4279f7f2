/*
 * Handles one client connection on its own thread. It parses the HTTP request from the socket,
 * passes it through a new MainController, writes the header block and body back, and closes the
 * socket.
 */
package workers;

import controllers.MainController;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logger.SystemLogger;

import org.json.JSONObject;

public class ServerWorker extends AbstractWorker {
	
    private String className = "";

	public ServerWorker(Socket socket) {
		super(socket);
	}
	
	public ServerWorker(Socket socket, String socketName) {
		super(socket, socketName);
	}
	
    @Override
    public void run() {
    	try {
    		BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(socket.getInputStream())));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            JSONObject request = getRequest(in);
            // A fresh MainController is used per request, since returnResponse appends path
            // segments to the instance it runs on.
            Map responseMap = new MainController(request).returnResponse();
            // Every header line already ends with CRLF, so println's added line separator gives
            // the blank line between headers and body.
            out.println(responseMap.get("headers")); // header response
            out.println(responseMap.get("body")); // body response
            
            // success
            out.flush();
            out.close();
        } catch (IOException e) {
        	SystemLogger.log("Error handling client: " + e);
        } catch (Exception e) {
        	SystemLogger.log("[ServerWorker][run] Exception: "+e);
        } finally {
            // Closing in finally ends the connection even when reading, parsing or dispatch
            // throws.
            try {
				socket.close();
			} catch (IOException e) {
				SystemLogger.log("Couldn't close a socket, what's going on?");
			}
        }
    }
    
    @SuppressWarnings("unused")
	private static List<String> getSplittedPath(JSONObject request) {
    	List<String> splittedPath = new ArrayList<>();
		// set splitted path (splittedPath)
		if(request.has("path")) {
			try {
				String[] splittedPathArray = request.get("path").toString().split("/");
				for(int i = 0; i < splittedPathArray.length; i++) {
					if(!"".equals(splittedPathArray[i])) {
						splittedPath.add(splittedPathArray[i]);
					}
					
				}
			} catch (Exception e) {
				SystemLogger.log("[AbstractController][returnResponse] Exception: "+e);
			}
		}
    	return splittedPath;
    }
    
}
