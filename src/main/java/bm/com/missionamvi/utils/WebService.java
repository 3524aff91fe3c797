/*
 * Sends form-encoded POST requests through Volley's shared queue and passes each outcome to an
 * IWebService callback, along with the caller's requestFor label. On success, the HTTP status code
 * recorded in parseNetworkResponse is handed over with the body. On failure, the status code is
 * turned into a fixed message.
 */
package bm.com.missionamvi.utils;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

@SuppressWarnings("All")
public class WebService {

    /*
    Makes a POST webservice call with the given url, headers and form params.
    requestFor (e.g. "login", "logout", "address") is passed back to the callbacks,
    so success or failure responses can be handled conditionally.
     */
    public static void makeWebServiceCall(final IWebService iWebService, String url, final Map<String, String> headers, final Map<String, String> params, final String requestFor) {
        // A one-element array lets the anonymous request and listener classes share a mutable int
        // captured from a final local.
        final int[] mStatusCode = new int[1];
        String tag_string_req = "GSON";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The status code is the value that parseNetworkResponse stored for this request
                // before this listener runs.
                iWebService.processResponse(response, mStatusCode[0], requestFor);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response was received, and that case gets
                // the same generic message as unlisted status codes.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    // For example, a 404 sends the "not found" text, and a 503 falls to the
                    // default "Network error..." message.
                    switch (response.statusCode) {
                        case 400: {
                            iWebService.processErrorResponse("Bad Request...", requestFor);
                            break;
                        }
                        case 404: {
                            iWebService.processErrorResponse("Requested Url not found on the server...", requestFor);
                            break;
                        }
                        case 500: {
                            iWebService.processErrorResponse("We apologize for inconvenience...", requestFor);
                            break;
                        }
                        default: {
                            iWebService.processErrorResponse("Network error...", requestFor);
                            break;
                        }
                    }
                } else {
                    iWebService.processErrorResponse("Network error...", requestFor);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest encodes these params as the form body of the POST.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returned as given, so the caller's map is exactly what is sent.
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Stored for this request alone.
                mStatusCode[0] = response.statusCode;
                // Decodes the body into a String using the charset named in the response headers.
                return super.parseNetworkResponse(response);
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
