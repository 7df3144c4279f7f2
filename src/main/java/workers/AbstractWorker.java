package workers;

import java.io.BufferedReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logger.SystemLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class AbstractWorker extends Thread {

	protected Socket socket;
	protected String socketName = null;
	
	public AbstractWorker(Socket socket) {
		this.socket = socket;
	}
	
	public AbstractWorker(Socket socket, String socketName) {
		this.socket = socket;
		this.socketName = socketName;
	}
	
	/**
	 * Return a JSONObject with all the information of the HTTP request
	 */
	protected JSONObject getRequest(BufferedReader in) {
        JSONObject requestProperties = new JSONObject();
        String method = null;
        String uri = null;
        String path = null;
        JSONObject requestParameters = null;
        JSONObject headers = new JSONObject();
        Object body = null;
        try {
        	
        	StringBuilder stringHeaders = new StringBuilder();
	        int i = 0;
	        String s;
			while ((s = in.readLine()) != null && !s.isEmpty()) {
				if (i == 0) {  
					method = s.split(" ")[0];
					uri = s.split(" ")[1];
				} else {
					stringHeaders.append(s+"\n"); // build string headers
				}
				i++; 
	        }
	        
	        // set parameters from URI
	        requestParameters = getParameters(uri);
	        
	        // set path from URI
	        path = getPath(uri);
	        
	        // parse the header lines
	        for(int h = 0; h < stringHeaders.toString().split("\n").length; h++) {
	        	String headerInfo = stringHeaders.toString().split("\n")[h];
	        	if(headerInfo.indexOf(": ") > 0) {
	        		headers.put(headerInfo.split(": ")[0].toUpperCase(), headerInfo.split(": ")[1]); // puting String Headers into JSONObject "headers" (also, headers keys are uppercased)
	        	} else if(headerInfo.indexOf(":") > 0) {
	        		headers.put(headerInfo.split(":")[0].toUpperCase(), headerInfo.split(":")[1]); // puting String Headers into JSONObject "headers" (also, headers keys are uppercased)
	        	}
	        }

        	StringBuilder bodyString = new StringBuilder();
        	// depends on Content-Length
    		int contentLength = 0;
    		if(headers.has("CONTENT-LENGTH") && headers.get("CONTENT-LENGTH") != null) {
    			contentLength = Integer.parseInt(headers.get("CONTENT-LENGTH").toString());
    		} else {
    			contentLength = Integer.MAX_VALUE;
    		}
    		int c = 0;
    		for(int j = 0; j < contentLength; j++) {
    			c = (in.ready() || (contentLength != Integer.MAX_VALUE && bodyString.toString().getBytes().length < contentLength)) ? in.read() : -1;
    			if(!(bodyString.toString().getBytes().length != contentLength && c != -1)) {
    				j = contentLength-1;
    			} else {
    				bodyString.append((char) c); // append body to string
    			}
    		}
    		
    		body = formattedRequestBody(bodyString.toString());
    		
    		if(body instanceof Map) {
    			body = JsonUtils.mapToJSON((Map) body);
    		} else if(body instanceof List) {
    			body = JsonUtils.listToJSONArray((List) body);
    		}
        } catch (Exception e) {
        	SystemLogger.log(e);
        }
        
        try {
			requestProperties.put("method", method);
			requestProperties.put("uri", uri);
			requestProperties.put("path", path);
			requestProperties.put("parameters", requestParameters);
            requestProperties.put("headers", headers);
            requestProperties.put("body", body);
            
            requestProperties.put("listeningPort", socket.getLocalPort());
            requestProperties.put("socketName", socketName);
		} catch (JSONException je) {
	    	SystemLogger.log("[AbstractWorker][getRequest] Exception: "+je);
		}
        
        return requestProperties;
    }
	
	/**
	 * Return a JSONObject with the keys of parameters sent in the URI.
	 * The value will be a JSONArray holding the parameter value.
	 * 
	 * @param uri the uri of the HTTP request
	 * @return a JSONObject with all the parameters set on the URI as JSONObject keys, and the value as a JSONArray.
	 */
	
	private JSONObject getParameters(String uri) {
		String paramsInUri = uri;
		if(uri.indexOf("?") >= 0) {
			paramsInUri = uri.substring(uri.indexOf("?")+1);
		}
		JSONObject reqParamsJson = new JSONObject(); // request parameters stored in a JSON
		if(paramsInUri != null && paramsInUri.length() > 1) {
			try {
				String[] reqParamsArray = paramsInUri.split("&");
				for (int i = 0; i < reqParamsArray.length; i++) {
					String key = URLDecoder.decode(reqParamsArray[i].split("=")[0], "UTF-8");
					JSONArray paramsList = null;
					int indexOf = reqParamsArray[i].indexOf("=")+1;
					if(indexOf > 0) {
						paramsList = paramValuesList(URLDecoder.decode(reqParamsArray[i].substring(indexOf), "UTF-8"));
					}
					if(paramsList != null && paramsList.length() > 0) {
						reqParamsJson.put(key, paramsList);
					}
				}
				return reqParamsJson;
			} catch (Exception e) {
				SystemLogger.log("Exception creating params "+e);
			}
		}
		return reqParamsJson;
	}
	
	/**
	 * Return a JSONArray with the parameter passed as argument
	 * 
	 * @param paramValue
	 * @return a JSONArray with the paramValue
	 */
	private JSONArray paramValuesList(Object paramValue) {
		JSONArray paramsList = new JSONArray();
		paramsList.put(paramValue.toString());
		return paramsList;
	}
	
	/**
	 * Return a String with the URI path of the HTTP request
	 * 
	 * @param uri a String with the URI of the request
	 * @return a String with the path of the URI of the request
	 */
	private String getPath(String uri) {
		String path = uri;
		if(path.startsWith("http")) {
			path = path.substring(path.indexOf("//")+2);
			path = path.substring(path.indexOf("/")+1);
		}
		if(path.startsWith("www.")) {
			path = path.substring(path.indexOf("/"));
		}
		while(path.startsWith(" ")) {
			path = path.substring(1);
		}
		if(!path.startsWith("/")) {
			path = "/" + path;
		}
		if(path.indexOf("?") > 0) {
			path = path.substring(0, path.indexOf("?"));
		}
		while(path.endsWith("/")) {
			path = path.substring(0, path.length()-1);
		}
		return path;
	}
	
	/**
	 * Parse the body of the HTTP request
	 * 
	 * @param bodyToEdit a String with the body of the HTTP request
	 * @return a Map or List for JSON bodies, a JSONObject for form data, or the body itself otherwise
	 */
	private Object formattedRequestBody(String bodyToEdit) {
		String body = bodyToEdit;
			if(!body.isEmpty()) {
				if(bodyToEdit.replaceAll(" ", "").startsWith("[") || bodyToEdit.replaceAll(" ", "").startsWith("{")) {
					try {
						bodyToEdit = bodyToEdit.replaceAll("\\+", "%2B"); // escape + as hexadecimal
						body = URLDecoder.decode(bodyToEdit, "UTF-8");
				    } catch (UnsupportedEncodingException uee) {
				    	SystemLogger.log("[BODY] Exception parsing body: "+uee);
				    } catch (IllegalArgumentException iae) {
				    	SystemLogger.log("[BODY] Exception parsing body: "+iae);
				    	try {
				    		bodyToEdit = bodyToEdit.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
				    		body = URLDecoder.decode(bodyToEdit, "utf-8");
					    } 
				    	catch(Exception e){
					    	e.printStackTrace();
					    }
				    }
					
					try {
						if(bodyToEdit.replaceAll(" ", "").startsWith("[")) {
							// String --> List
							return JsonUtils.jsonArrayToList(new JSONArray(body));
						} else {
							JSONObject returnBody = new JSONObject(body);
							return JsonUtils.jsonToMap(returnBody);
					    }
					} catch (Exception e) {
						SystemLogger.log("Exception: "+e);
						return null;
					}
				} else {
					body = bodyToEdit.replaceAll("&", "\n");
					if(body.indexOf("=") > 0) {
						Map queryStringAsMap = getQueryStringAsMap(body);
						try {
							return JsonUtils.mapToJSON(queryStringAsMap);
						} catch (Exception e) {
							return null;
						}
					} else {
						return bodyToEdit;
					}
				}
			}
		return new JSONObject();
	}
	


	private Map<String, Object> getQueryStringAsMap(String paramsInUri) {
		if(paramsInUri.startsWith("?")) {
			paramsInUri = paramsInUri.substring(1);
		}
		Map<String, Object> reqParamsJson = new LinkedHashMap<>(); // request parameters stored in a map
		if(paramsInUri != null && paramsInUri.length() > 1) {
			String[] reqParamsArray = paramsInUri.split("\n");
			for (int i = 0; i < reqParamsArray.length; i++) {
				String key = reqParamsArray[i].split("=")[0];
				try {
					String value = null;
					if(reqParamsArray[i].indexOf("=") >= 0) {
						value = reqParamsArray[i].substring(reqParamsArray[i].indexOf("=")+1);
					}
					putField(reqParamsJson, key, value);
				} catch (IndexOutOfBoundsException iobe) {
					reqParamsJson.put(key, "");
				}
			}
			return reqParamsJson;
		}
		return reqParamsJson;
	}

	

	private void putField(Map reqParamsJson, String key, String value) {
		if(value == null) {
			return;
		}
		try {
			value = URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) { }
		
		try {
			reqParamsJson.put(key, Integer.parseInt(value));
		} catch (NumberFormatException nfeInteger) {
			try {
				reqParamsJson.put(key, Long.parseLong(value));
			} catch (NumberFormatException nfeLong) {
				try {
					reqParamsJson.put(key, Double.parseDouble(value));
				} catch (NumberFormatException nfeDouble) {
					reqParamsJson.put(key, value);
				}
			}
		} catch (Exception e) {
			reqParamsJson.put(key, value);
		}

	}
}
