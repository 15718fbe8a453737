/*
 * Stand-in for ShareSDK's Platform (a third-party sign-in platform). The app only holds it in ThirdLoginMsg.
 */
package cn.sharesdk.framework;

public class Platform {
}
