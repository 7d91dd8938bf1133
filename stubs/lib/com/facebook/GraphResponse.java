// Stand-in for the Facebook SDK 4.x (GraphResponse): no Graph request is sent, so there is no body.
package com.facebook;

public class GraphResponse {

    public String getRawResponse() {
        return null;
    }
}
