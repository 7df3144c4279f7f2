/*
 * Builds an HTTP response from a parsed request JSON by routing on its path. returnResponse splits
 * the path into segments, and processRequest loads controllers.<FirstSegment>Controller by
 * reflection and calls the method named by the second segment. printResponse then turns the
 * status, headers and body into a status-line-plus-headers string and a body object. The routing
 * instance and the invoked controller are separate objects, and the controller's results are
 * copied back after the call.
 */
package controllers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logger.SystemLogger;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class MainController {

	/**
	 * The values stored here at construction are snapshots, so returnResponse puts them again
	 * after processing.
	 */
	protected Map response = new LinkedHashMap();
	private int responseStatus = 0;
	private Map<String, String> responseHeaders = new LinkedHashMap<>();
	private Object responseBody; // body can be Map, List, or a simple String (or Integer or object or ...)
	protected List<String> splittedPath = new ArrayList<>();
	protected JSONObject request;
	
	public MainController() {
		response.put("headers", responseHeaders);
		response.put("body", responseBody);
		response.put("status", responseStatus);
	}
	
	public MainController(JSONObject request) {
		this.request = request;
		response.put("headers", responseHeaders);
		response.put("body", responseBody);
		response.put("status", responseStatus);
	}
	
	public void setRequest(JSONObject request) {
		this.request = request;
	}

	public Object getResponseBody() {
		return responseBody;
	}
	
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}
	
	public int getResponseStatus() {
		return responseStatus;
	}

	public void processRequest() {
		try {
			String packageName = "controllers";
			// Example: path /users/list gives segments [users, list], so the class is
			// UsersController and the method is list. An empty path uses Default and index.
			// returnResponse drops empty segments, so charAt(0) always has a character.
			String className = splittedPath.isEmpty() ? "Default" : splittedPath.get(0);
			className = Character.toUpperCase(className.charAt(0)) + className.substring(1);
			if (!className.endsWith("Controller")) {
				className += "Controller";
			}
			Class<?> c;
			
			try {
				c = Class.forName(packageName + "." + className);
				// MainController itself and classes that do not extend it are treated like a
				// missing class and fall through to DefaultController.
				if (c == MainController.class || !MainController.class.isAssignableFrom(c)) {
					throw new ClassNotFoundException(className);
				}
			} catch (ClassNotFoundException cnfe) {
				String controllerClass = "DefaultController";
				c = Class.forName(packageName + "." + controllerClass);
			}
			// This needs a no-argument constructor. The new instance has its own empty state, so
			// it is given the request through setRequest.
			MainController controller = (MainController) c.newInstance();
			Method method = c.getMethod("setRequest", JSONObject.class);
			method.invoke(controller, request);
			
			try {
				if (splittedPath.size() <= 1) {
					// getDeclaredMethod finds only parameterless methods declared directly in the
					// controller class. Segments after the second are ignored.
					method = c.getDeclaredMethod("index");
				} else {
					method = c.getDeclaredMethod(splittedPath.get(1));
				}
				if (!isEndpoint(method)) {
					throw new NoSuchMethodException(method.getName());
				}
			} catch (NoSuchMethodException nsme) {
				try {
					// A defaultMethod declared by the controller is tried first. Otherwise
					// getMethod returns the public inherited one, which can be MainController's
					// 404 version.
					method = c.getDeclaredMethod("defaultMethod");
				} catch (NoSuchMethodException nsme2) {
					method = c.getMethod("defaultMethod");
				}
			}
			
			method.invoke(controller);
			// If any earlier step throws, these fields keep their initial values (status 0, no
			// body) and the exception is only logged.
			responseHeaders = controller.getResponseHeaders();
			responseBody = controller.getResponseBody();
			responseStatus = controller.getResponseStatus();
		} catch (Exception e) {
			SystemLogger.log("[MainController][processRequest] Exception "+e);
		}
	}
	
	private static boolean isEndpoint(Method method) {
		return Modifier.isPublic(method.getModifiers()) && method.getDeclaringClass() != MainController.class;
	}
	
	protected void setResponseStatus(int status) {
		responseStatus = status;
	}
	
	protected void setResponseHeader(String key, Object value) {
		if(value != null) {
			responseHeaders.put(key, value.toString());
		}
	}
	
	protected void setResponseBody(Object body) {
		responseBody = body;
	}

	/**
	 * A request with a path must already be set. Each call appends segments, so /users//list/ adds
	 * [users, list]; one instance serves one request.
	 */
	public Map returnResponse() {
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
		
		processRequest(); // process the response
				
		// Put again because processRequest replaced the objects and values the map captured at
		// construction.
		response.put("headers", responseHeaders);
		response.put("body", responseBody);
		response.put("status", responseStatus);

		// printing response
		return printResponse();
	}
	
	/**
	 * Returns status as an int, headers as one string of CRLF-terminated lines starting with the
	 * status line, and the body object.
	 */
	private Map printResponse() {
		int status = -1;
		Map responseHeadersMap = new LinkedHashMap();
		Object responseBody = null;
		String responseHeaders = null;
		boolean isJsonBody = true; // to check the body type. Depending on body, it will set the Content-Type: application/json if is true, else will set the Content-Type: */* if is String
		// build response
		try {
			if(response instanceof JSONObject) {
				try {
					try {
						responseBody = ((JSONObject) response).getJSONObject("body");
					} catch (Exception e) {
						try {
							responseBody = ((JSONObject) response).getJSONArray("body");
						} catch (JSONException je) {
							responseBody = ((JSONObject) response).get("body"); // if goes here, will be a String or an Int or whatever else...but not a List or a Map/Object
						}
					}
					status = ((JSONObject) response).getInt("status");
					JSONObject responseHeadersJSON = ((JSONObject) response).getJSONObject("headers");
					responseHeadersMap = JsonUtils.jsonToMap(responseHeadersJSON);
				} catch (JSONException je) {
					SystemLogger.log("[AbstractController] Exception printing response "+je);
				}
			} else if(response instanceof Map) {
					// Map and List bodies become JSON and keep isJsonBody true. Any other body is
					// sent through toString. A null body makes toString throw, which reaches the
					// outer catch and gives a 500.
					responseHeadersMap = (Map) response.get("headers");
					status = Integer.parseInt(response.get("status").toString());
					
					try {
						if(response.get("body") instanceof Map) {
							responseBody = JsonUtils.mapToJSON((Map) response.get("body"));
						} else if(response.get("body") instanceof List) {
							responseBody = JsonUtils.listToJSONArray((List) response.get("body"));
						} else {
							// plain String or an Int or a String that contains a JSON (that will be return as a plain String literal, instead of a JSON object )
							isJsonBody = false;
							responseBody = response.get("body").toString();
						}
					} catch (JSONException je) {
						responseBody = new LinkedHashMap();
						((Map) responseBody).put("exception", je.getMessage());
					}
			}
			
			String codeAsString = status+" "+ StatusCode.getStatusDescription(status);
			responseHeaders = "HTTP/1.1 "+codeAsString+"\r\n"; // first header
			
			
			// putting body Content-Length into headers
			try {
				if(responseHeadersMap == null) {
					responseHeadersMap = new LinkedHashMap<>();
				}
				
				// drop a CONTENT-LENGTH entry that has no value before setting the real one
				if (responseHeadersMap.get("CONTENT-LENGTH") == null && responseHeadersMap.containsKey("CONTENT-LENGTH")) {
					responseHeadersMap.remove("CONTENT-LENGTH");
				}
				
				
				// Counts the body's bytes in the platform default charset, so NOT FOUND gives 9.
				int contentLength = responseBody.toString().getBytes().length;
				responseHeadersMap.put("CONTENT-LENGTH", contentLength);
			} catch (Exception exc) {
				SystemLogger.log("[AbstractController] Exception setting content-length of response: "+exc);
			}
			
			// Set Content-Type
			if(responseHeadersMap != null) {
				// set headers
				if(responseHeadersMap.get("CONTENT-TYPE") == null && responseHeadersMap.get("Content-Type") == null && responseHeadersMap.get("Content-type") == null && responseHeadersMap.get("content-type") == null) {
					if(isJsonBody) {
						responseHeaders += "Content-Type: application/json\r\n";
					} else {
						responseHeaders += "Content-Type: */*\r\n";
					}
				}
				Iterator headersMapIterator = responseHeadersMap.entrySet().iterator();
				while(headersMapIterator.hasNext()) {
					Map.Entry pair = (Map.Entry)headersMapIterator.next();
			        String headerName = (String) pair.getKey();
			        Object headerValue = pair.getValue();
			        // Transfer-Encoding is left out in any letter case.
			        if(!"Transfer-Encoding".equalsIgnoreCase(headerName)) {
						responseHeaders += headerName+": "+headerValue+"\r\n";
			        }
				}
			}
			
		} catch (Exception e) {
			// Any failure while building replaces status, headers and body with a 500 whose body
			// holds the exception text.
			status = 500;
			responseBody = "{\"message\":\""+e+"\"}";
			String codeAsString = status+" "+ StatusCode.getStatusDescription(status);
			responseHeaders = "HTTP/1.1 "+codeAsString+"\r\n";
		}
		
		Map returnMap = new LinkedHashMap();
		returnMap.put("status", status);
		returnMap.put("headers", responseHeaders);
		returnMap.put("body", responseBody);
		return returnMap;
	}
	
	public void defaultMethod() {
		this.setResponseBody("NOT FOUND");
		this.setResponseStatus(404);
	}

}
