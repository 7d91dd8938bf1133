// Stand-in for the Facebook SDK 4.x (HttpMethod): the one method the app's Graph requests use.
package com.facebook;

public enum HttpMethod {
    DELETE
}
