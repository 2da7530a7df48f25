// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
// The Graph API is not reached: a request is answered with the JSON that a test stored for its path.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    // graph path (no leading "/") to the JSON answered for it
    public static final Map<String, String> answers = new HashMap<>();
    public static final List<GraphRequest> executed = new ArrayList<>();

    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private Callback callback;

    /**
     * The access token is dropped here, whereas the Facebook SDK keeps it on the request and sends
     * it with the call.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing, where the SDK returns the async task it starts.
     */
    public void executeAsync() {
        executed.add(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
                String json = answers.get(path);
                GraphResponse response;
                try {
                    response = json != null ? new GraphResponse(new JSONObject(json), null)
                            : new GraphResponse(null, new FacebookRequestError("No answer for " + path));
                } catch (Exception e) {
                    response = new GraphResponse(null, new FacebookRequestError(e.getMessage()));
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
