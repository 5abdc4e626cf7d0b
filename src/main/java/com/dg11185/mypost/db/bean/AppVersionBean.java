/*
 * Plain holder for version fields with no logic; any comparison of versionCode against targetCode
 * or minCode is done by the caller.
 */
package com.dg11185.mypost.db.bean;

/**
 * 版本信息：本机安装的版本，服务器上的目标版本与最低版本
 */
public class AppVersionBean {
	public String id;
	public String appCode;
	public String appName;
	public String platform;
	public String updateDate;
	// 本机安装的版本
	public int versionCode;
	public String versionName;
	// 目标（最新）版本
	public int targetCode;
	public String targetName;
	// 最低可用版本
	public int minCode;
	public String updateContent;
	public String updateUrl;
}
