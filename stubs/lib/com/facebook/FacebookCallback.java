// Stand-in for the Facebook SDK 4.x (FacebookCallback): the result callback of sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
