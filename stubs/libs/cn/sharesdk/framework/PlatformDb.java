/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb), which is not served: the
 * authorized account of one platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    /**
     * Held only in memory in this stub, unlike ShareSDK, whose PlatformDb keeps the account across
     * app restarts.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void set(String userId, String userName, String userIcon, String userGender, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
        this.token = token;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }
}
