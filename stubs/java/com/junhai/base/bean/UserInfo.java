/*
 * Stand-in for the channel SDK's UserInfo bean (the SDK is not rebuilt here): the setters the plug-in
 * calls, and toString so that the ChannelApi stand-in can log what it received.
 */
package com.junhai.base.bean;

public class UserInfo {
    private String userId;
    private String uniqueId;
    private String accessToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "UserInfo{" + "userId=" + userId + ", " +
                "uniqueId=" + uniqueId + ", " +
                "accessToken=" + accessToken + "}";
    }
}
