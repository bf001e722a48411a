/*
 * Holds app-related values as public, mutable strings with no behaviour or validation.
 */
package com.melvelor.app.entity;

public class AppInfo {
    public String appDownloadUrl;
    public String appIsHaveToUpdate;
    public String appName;
    public String appPackageName;
    public String appType;
    public String appVsNumber;
    public String selfVsNumber;
}
