// Stand-in for the Facebook SDK 4.x (GraphRequest): the request is never sent and its callback never runs.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
    }

    public void executeAsync() {
    }
}
