/*
 * Integer constants shared across the SDK for initialization progress stages and result codes.
 * Success is 0. Error codes are written in hex, with the decimal code in the trailing comment.
 * They are grouped as 1xx for request and record errors, 2xx for network and sensor, 3xx for
 * internal failures, 801 for an invalid API and 901 for unknown.
 */
package com.lormenia.sdk;

public class FCodesStatus {
	public static final int InitProgress_Unknown = 0x0000;
	public static final int InitProgress_Network = 0x0001;
	public static final int InitProgress_Sensor  = 0x0002;
	public static final int InitProgress_Prepare = 0x0003;
	public static final int InitProgress_Ready   = 0x0004;

	public static final int Success = 0x0000;
	
	public static final int Error_Format_Invalid     = 0x0065; // 101 参数格式不合法
	public static final int Error_Argument_Missing   = 0x0066; // 102 缺少参数
	public static final int Error_Not_Exist          = 0x0067; // 103 未找到记录
	public static final int Error_Exist_Already      = 0x0068; // 104 记录已存在
	public static final int Error_Permission         = 0x0069; // 105 操作没有权限
	public static final int Error_Expired            = 0x006a; // 106 请求信息已过期
	public static final int Error_Not_Match          = 0x006b; // 107 用户名或口令不匹配
	public static final int Error_Not_Logged_In      = 0x006c; // 108 无效的Session
	public static final int Error_Excess_Limit       = 0x006d; // 109 超过使用限制次数
	public static final int Error_SQL                = 0x006e; // 110 SQL操作错误
	public static final int Error_Upload_Image       = 0x006f; // 111 上传图像失败
	public static final int Error_Tag_Image          = 0x0070; // 112 Tag图片错误

	public static final int Error_Internal_JSON       = 0x012d; // 301 内部JSON操作失败
	public static final int Error_Internal_ParseInt   = 0x012e; // 302 内部类型转换失败

	/**
	 * These two are listed with 202 before 201. Callers compare the values, so the order of the
	 * lines does not matter.
	 */
	public static final int Error_Sensor             = 0x00ca; // 202 传感器无效或不可用
	public static final int Error_Network            = 0x00c9; // 201 网络无效或不可用
	
	public static final int Error_Invalid_API        = 0x0321; // 801 无效的API

	public static final int Error_Unknown            = 0x0385; // 901 未知错误

}
