/*
 * Callbacks that WebService uses to deliver each request's result.
 */
package bm.com.missionamvi.interfaces;

public interface IWebService {
     void processResponse(String response, int statusCode, String requestFor);
     void processErrorResponse(String response, String requestFor);
}
