/*
 * code starts at -1, so an object that was never filled does not read as success.
 */
package net;

/** Server answer: code 0 is success, message a text to show otherwise. */
public class ResponseInfo {
    public int code = -1;
    public String message;
}
