/*
 * Subclass of MainController that adds nothing and inherits all of its behaviour.
 */
package controllers;

public class DefaultController extends MainController {

}
