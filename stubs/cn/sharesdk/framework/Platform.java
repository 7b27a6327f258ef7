/* Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target and the content shared
 * to it. The app only names the two types in its share callback. */
package cn.sharesdk.framework;

/**
 * A share target (a social network).
 */
public abstract class Platform {

    /** The content shared to a platform. */
    public static class ShareParams {
    }
}
