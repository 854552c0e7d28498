// Stand-in for the share library's web-link media: plain stand-in, rebuilds no service;
// nothing is sent anywhere.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
