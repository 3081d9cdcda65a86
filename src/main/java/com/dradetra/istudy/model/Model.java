package com.dradetra.istudy.model;

import com.dradetra.istudy.R;

/**
 * 课程筛选对话框的静态数据（类别、区域、其他选项）。
 * SECONDLISTTXT has one row per LISTVIEWTXT entry. THIRDLISTTXT is flat: one row per
 * second-level entry, in order, and a row of one entry means that entry has no third level.
 * DISTRICTLISTTXT has one row per CITYVIEWTXT entry, OPTIONLISTTXT one per OTHERVIEWTXT entry
 * (row 0 = fees, the others = levels).
 */
public class Model {

	public static int[] LISTVIEWIMG = { R.drawable.lx_icon_cat_all,
			R.drawable.lx_icon_ctype_subject, R.drawable.lx_icon_ctype_physical,
			R.drawable.lx_icon_ctype_art, R.drawable.lx_icon_ctype_other };

	public static String[] LISTVIEWTXT = { "全部", "学科辅导", "体育运动", "艺术培养", "其他" };

	public static String[][] SECONDLISTTXT = { { "全部" },
			{ "语文", "数学", "英语" },
			{ "球类", "棋类", "武术" },
			{ "音乐", "美术", "舞蹈" },
			{ "早教", "亲子" } };

	public static String[][] THIRDLISTTXT = { { "全部" },
			{ "语文" }, { "小学数学", "初中数学" }, { "幼儿英语", "小学英语", "初中英语" },
			{ "篮球", "足球", "乒乓球", "羽毛球" }, { "围棋", "象棋", "国际象棋" }, { "武术" },
			{ "钢琴", "小提琴", "吉他" }, { "书法", "国画", "素描" }, { "芭蕾", "街舞", "拉丁舞" },
			{ "早教" }, { "亲子" } };

	public static String[] CITYVIEWTXT = { "深圳" };

	public static String[][] DISTRICTLISTTXT = { { "全部", "福田区", "罗湖区", "南山区",
			"宝安区", "龙岗区", "盐田区" } };

	public static String[] OTHERVIEWTXT = { "费用", "级别" };

	public static String[][] OPTIONLISTTXT = {
			{ "不限", "面议", "1000元以下", "1000-3000元", "3000元以上" },
			{ "不限", "幼儿", "小学", "初中", "高中" } };
}
