/*
 * Listens on a TCP port with address reuse and hands each accepted connection to its own
 * ServerWorker thread, tagged with the socket name.
 */
package sockets;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import workers.ServerWorker;

public class HttpSocket  implements Runnable {
	private int port = 8889;
	private String socketName = null;
	
    public HttpSocket(int port) {
    	if(!"null".equals(String.valueOf(port))) {
    		this.port = port;
    	}
    }
    
    public HttpSocket(int port, String socketName) {
    	if(!"null".equals(String.valueOf(port))) {
    		this.port = port;
    	}
    	this.socketName = socketName;
    }
    
    @Override
    public void run() {
        ServerSocket serverSocket = null;
        try {
        	serverSocket = new ServerSocket();
        	serverSocket.setReuseAddress(true);
        	serverSocket.bind(new InetSocketAddress(port));
        } catch (Exception e) {
        	System.out.println("Excpetion creation socket"+e);
        }
        while (serverSocket != null) {
            try {
                // The socket name passes through to the request JSON. An accept failure is printed
                // and the loop waits for the next connection.
                new ServerWorker(serverSocket.accept(), socketName).start();
            } catch (Exception e) {
            	System.out.println("Error handling client: " + e);
            }
        }
    }
    
    public String getSocketName() {
		return this.socketName;
	}
    
}
