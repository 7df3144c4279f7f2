/*
 * Test controller whose public methods act as routed actions, each setting a status, optional
 * headers and a string, map or list body.
 */
package controllers;

import java.util.Arrays;
import java.util.Collections;

public class EchoController extends MainController {

	public void index() {
		setResponseStatus(200);
		setResponseBody("index");
	}

	public void created() {
		setResponseStatus(201);
		setResponseHeader("X-Echo", "yes");
		setResponseBody(Collections.singletonMap("path", request.get("path")));
	}

	public void list() {
		setResponseStatus(200);
		setResponseBody(Arrays.asList(1, 2));
	}

	public void typed() {
		setResponseStatus(200);
		setResponseHeader("Content-Type", "text/plain");
		setResponseBody("typed");
	}

	/**
	 * Not public, and the tests expect /echo/hidden to answer 404, so routing skips this method.
	 */
	void hidden() {
		setResponseStatus(200);
		setResponseBody("hidden");
	}

}
