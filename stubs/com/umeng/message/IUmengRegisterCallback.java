// Stand-in for the Umeng push registration callback (push service, not served here): the interface the app implements.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
