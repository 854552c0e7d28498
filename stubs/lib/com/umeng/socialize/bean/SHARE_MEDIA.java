// Stand-in for the share library's platform list: plain stand-in, rebuilds no service (only the
// platforms the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
