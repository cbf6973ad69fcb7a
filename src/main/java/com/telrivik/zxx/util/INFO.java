/*
 * Gathers the app's shared settings and session state as static fields on an Application subclass:
 * server endpoint strings, the logged-in user's identity and role, role and member type codes,
 * image and directory settings, cache keys and per-portion food totals. Endpoint strings are
 * assembled once, during class initialization, from a host read from the classmate.host system
 * property, so that property must be set before the class first loads. Every field is public,
 * static and non-final, so any code can read or overwrite it. The values last only as long as the
 * process, since nothing here persists them.
 */
package com.telrivik.zxx.util;

import android.app.Application;

import com.telrivik.zxx.model.Food;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no methods or constructor and adds nothing to Application's behavior; it serves as a
 * holder whose static fields are reached as INFO.name without an instance.
 */
public class INFO extends Application {

	/**
	 * UI界面参数
	 */
	// 缺省界面控件ID
	public static int PAPERS_AWAY_VIEW_ID = 100;
	/**
	 * Left unassigned, so it starts at the int default of 0, while PAPERS_AWAY_VIEW_ID starts at
	 * 100.
	 */
	public static int AWAY_VIEW_ID;

	/**
	 * The user fields below are initialized from EMPTY, so it must stay declared above them.
	 */
	public static String EMPTY = "";
	public static String AppName = "童学乐";// 应用名称
	/**
	 * The host value must end with a slash, because url_Base and the two host-relative strings
	 * append their paths directly; with the default, url_Login becomes the host followed by
	 * index.php/api/user/login.
	 */
	public static String url_Host = System.getProperty("classmate.host", "https://api.service.example/");
	/**
	 * This and url_NewDetail hold only a path with no host or api prefix, unlike the entries from
	 * url_applicant on, so they form a full address only once joined to a base.
	 */
	public static String url_Crash = "crash/crash_add";
	public static String url_NewDetail = "article/article_detail";
	/**
	 * Static fields initialize in text order, so url_Base must stay below url_Host and above every
	 * field built from it; reassigning url_Host later changes neither url_Base nor any address
	 * already concatenated.
	 */
	public static String url_Base = url_Host + "index.php/api/";
	public static String url_applicant = url_Base + "article/applicant";
	public static String url_NoticeDetail = url_Base + "notice/notice_detail";
	public static String url_ListReply = url_Base + "article/article_reply_list";
	public static String url_NewReply = url_Base + "article/article_reply_add";
	public static String url_Login = url_Base + "user/login";
	public static String url_NoticeList = url_Base + "notice/notice_list";
	public static String url_NoticeReply = url_Base + "notice/notice_reply_add";
	public static String url_NoticeReplyList = url_Base
			+ "notice/notice_reply_list";
	public static String url_new = url_Base + "article/article_list";
	public static String url_article_detail = url_Base + "article/article_detail";
	public static String url_vacate = url_Base + "leave/leave_add";
	public static String url_kaoqin = url_Base + "check/check_list";
	public static String url_home = url_Base + "counter/unread_count";
	/**
	 * Equal to url_Base itself, with no path appended.
	 */
	public static String url_schedule = url_Base;

	// 通信录相关接口
	public static String url_DepartmentList = url_Base
			+ "department/department_list";
	public static String url_ClassList = url_Base + "clas/class_list";
	public static String url_GroupList = url_Base + "group/group_list";
	public static String url_GroupListJion = url_Base + "group/group_list_jion";
	public static String url_UserList = url_Base + "user/user_list";
	public static String url_Notice = url_Base + "notice/notice_add";

	// 我的模块相关接口
	public static String url_UpdateUser = url_Base + "user/update_user";
	public static String url_UpdateEmail = url_Base + "user/update_email";
	public static String url_UpdateMobile = url_Base + "user/update_telmobile";
	public static String url_UpdatePassword = url_Base + "user/update_password";
	public static String url_KeepLived = url_Base + "user/keep_lived";
	public static String url_user_notice_update = url_Base
			+ "notice/user_notice_update";
	public static String url_userNoticeDel = url_Base + "notice/user_notice_del";
	public static String url_pushReceived = url_Base + "push/received";
	public static String url_Logout = url_Base + "user/logout";
	public static String url_Upload = url_Base + "upload/v2";
	public static String url_UpdatePrivate = url_Base + "user/update_private";

	/**
	 * Built on url_Host rather than url_Base, so this address, like url_qi_token, skips the
	 * index.php/api/ segment.
	 */
	public static String url_VersionUpdate = url_Host + "update/ver.json";
	public static String url_get_code = url_Base + "validate/get_code";
	public static String url_UpdateMobile_v2 = url_Base
			+ "user/update_telmobile_v2";
	public static String url_feedback = url_Base + "feedback/add";
	// 食品
	public static String url_food_list = url_Base + "food/food_list";
	public static String url_food_order_list = url_Base + "food/food_order_list";
	public static String url_order_add = url_Base + "food/order_add";
	public static String url_course_list = url_Base + "course/course_list";
	public static String url_course_detail = url_Base + "course/course_detail";
	public static String url_order_pay = url_Base + "food/pay";
	public static String url_recharge = url_Base + "user/recharge";
	public static String url_recharge_list = url_Base + "user/recharge_list";
	public static String url_consume_list = url_Base + "user/consume_list";
	public static String url_get_user = url_Base + "user/get_user";
	public static String url_get_student = url_Base + "user/get_student";
	public static String url_get_teacher = url_Base + "user/get_teacher";
	public static String url_update_student = url_Base + "user/update_student";
	public static String url_update_teacher = url_Base + "user/update_teacher";
	public static String url_get_student_address = url_Base + "user/get_student_address";
	public static String url_update_student_address = url_Base + "user/update_student_address";
	// 作业
	public static String url_homework_list = url_Base + "homework/homework_list";
	public static String url_homework_detail = url_Base + "homework/homework_detail";
	public static String url_question_detail = url_Base + "question/question_detail";
	public static String url_submit_answer = url_Base + "question/submit_answer";
	// 上传凭证
	public static String url_qi_token = url_Host + "vendor/token.php";
	// 成绩接口
	public static String url_score_list = url_Base + "score/score_list";
	public static String url_score_update = url_Base + "score/update";
	// 圈聊
	public static String url_talk_add = url_Base + "talk/add";
	public static String url_talk_reply_add = url_Base + "talk/reply_add";
	public static String url_talk_list = url_Base + "talk/talk_list";
	public static String url_talk_reply_list = url_Base + "talk/talk_reply_list";
	public static String url_my_talk_list = url_Base + "talk/my_talk_list";
	public static String url_my_like_talk_list = url_Base + "talk/my_like_talk_list";
	public static String url_talk_like = url_Base + "talk/like";
	public static String url_reply_like = url_Base + "talk/reply_like";
	public static String url_talk_del = url_Base + "talk/del";
	public static String url_talk_stop = url_Base + "talk/stop";
	public static String url_talk_update = url_Base + "talk/update";
	// 投票
	public static String url_vote_list = url_Base + "vote/vote_list";
	public static String url_vote_detail = url_Base + "vote/vote_detail";
	public static String url_vote_candidate = url_Base + "vote/vote_candidate";
	public static String url_reply_add = url_Base + "vote/reply_add";
	public static String url_reply_list = url_Base + "vote/reply_list";
	// 广告
	public static String url_app_ad = url_Base + "app/ad";
	// 在线支付
	public static String url_order_create = url_Base + "order/create";// 创建订单
	public static String url_order_pay_back = url_Base + "order/pay_back";// 订单支付结果返回

	public static String url_reset_password = url_Base + "validate/reset_password"; 
	
	public static String url_get_user_code = url_Base + "validate/get_user_code"; 
	
	public static String url_camera_ipcliste=url_Base+ "camera/ipclist";
	
	public static String url_camera_reply_add=url_Base+"camera/reply_add";
	
	public static String url_camera_reply_list=url_Base+"camera/camera_reply_list";
	
	public static String url_camera_reply_like=url_Base+"camera/reply_like";
	
	
	
	/**
	 * 程序运行相关参数
	 */

	// 用户登录成功后返回的用户标识
	public static long user_Id = 0;
	/**
	 * These ids start at 0 and keep that value until other code assigns them; user_Id beside them
	 * is a long, while these are int.
	 */
	public static int user_Department_Id = 0;
	public static int user_School_Id = 0;
	public static int user_Class_Id = 0;
	// 用户登录成功后返回的用户登录验证密钥
	public static String user_Key = EMPTY;
	/**
	 * Like the other user strings, this starts out as a reference to EMPTY; because the value is
	 * copied at class initialization, reassigning EMPTY afterwards does not change these fields.
	 */
	public static String user_school_name = EMPTY;
	// 当前登录用户的角色
	public static String user_Role = EMPTY;
	/**
	 * Same text as role_Student and role_Teacher further down, so a role string matched with
	 * equals against either pair gives the same result.
	 */
	public static String user_Role_Student = "Student";
	public static String user_Role_Teacher = "Teacher";
	// 用户登录成功后返回的用户名
	public static String user_UserName = EMPTY;
	// 用户登录成功后返回的用户实名
	public static String user_RealName = EMPTY;
	// 用户登录成功后返回的用户手机
	public static String user_TelMobile = EMPTY;
	public static int user_Private = 0;
	// 用户登录成功后返回的用户邮箱
	public static String user_Email = EMPTY;
	// 用户登录成功后返回的用户信息记忆串
	public static String user_Userinfo = EMPTY;
	// 程序的预设值
	public static long user_Key_Timeout = 100;
	// 信息列表顶部显示的信息标识
	public static int notice_TopId = 0;
	// 最后一个已阅信息标识[每次浏览信息列表时更新]
	public static int notice_UserNoticeId = -1;
	// 最新登陆用户的未读信息数量
	public static int notice_Replys = 0;
	// 机构角色类型标识
	public static String member_SchoolType = "U";
	// 部门角色类型标识
	public static String member_DepartmentType = "D";
	// 班级角色类型标识
	public static String member_ClassType = "C";
	// 群角色类型标识
	public static String member_GroupType = "G";
	// 学生角色类型标识
	public static String member_StudentType = "S";
	// 管理员角色标识
	public static String role_Administrator = "Administrator";
	// 机构负责人角色标识
	public static String role_School = "School";
	// 部门负责人角色标识
	public static String role_Department = "Department";
	// 教师角色标识
	public static String role_Teacher = "Teacher";
	// 学生角色标识
	public static String role_Student = "Student";
	// 当前登录用户的角色名称
	public static String user_role = EMPTY;

	// 图片最大尺寸
	public static int image_MaxSize = 300;
	// 图片压缩质量百分比
	public static int image_Quality = 20;
	// 发出信息的最小时间差
	public static int interval_Notice = 2000;
	// 发出信息回复的最小时间差
	public static int interval_NoticeReply = 20000;
	// 机构的图片显示及上传宽度
	public static int PIC_WIDTH = 800;
	// 机构的图片显示及上传高度
	public static int PIC_HEIGHT = 800;
	// 临时目录
	public static String DIR_TMP = "YOUNG_TMP/";
	// 图片下载保存目录
	public static String DIR_DOWNLOAD = "img_download/";
	// 附件下载保存目录
	public static String DIR_DOWNLOAD_ATT = "download/";
	// 缓存目录
	public static String DIR_Cache = "cache/";
	//新闻列表缓存目录
	public static String DIR_Cache_New = DIR_Cache+"new_list";
	//缓存列表图片
	public static String Dir_Cache_News_image = "/image_list";
	//缓存题目图片
	public static String Dir_Cache_Exericse_iamge ="/exericse_list";
	// 图片临时目录
	public static String PIC_TMP = "pic_tmp";
	// 缩略图目录
	public static String PIC_TMP_THUMB = "pic_tmp_thumb";
	// 图片缩略图目录
	public static String IMAGE_TMP_THUMB = "image_tmp_thumb";
	// SharedPreferences文件名
	public static String SHARED_PREFERENCES_NAME = "NoticeChina_Shared";
	// 保存最新一条用户信息阅读ID的参数名称
	public static String SHARED_LAST_USER_NOTICE_ID = "LastUserNoticeID";
	// 当前应用运行平台的标识
	public static String PLATFORM = "android";

	// 是否开启调试功能
	public static boolean DEBUG = false;
	/**
	 * Starts true, in contrast to DEBUG, which starts false.
	 */
	public static boolean DOWNLOADING = true;

	/**
	 * These four strings are key names, not data; each is distinct, so entries stored under them
	 * do not collide.
	 */
	public static String cache_Userinfo = "Cache_Userinfo";// 缓存个人信息
	public static String cache_NoticeList = "Cache_NoticeList";// 缓存通知信息
	public static String cache_NewsList = "Cache_NewsList";// 缓存资讯
	public static String cache_Exercise = "Cache_ExerciseList";// 缓存在线练习

	// 第1-7份的金额与食品列表
	public static  float ONE_MONEY=0;
	/**
	 * Each amount pairs with the list in the same position, so ONE_MONEY goes with list_one
	 * through SEVEN_MONEY with list_seven; all amounts start at 0 and all lists start empty.
	 */
	public static  float TWO_MONEY=0;
	public static  float THREE_MONEY=0;
	public static  float FOUR_MONEY=0;
	public static  float FIVE_MONEY=0;
	public static  float SIX_MONEY=0;
	public static  float SEVEN_MONEY=0;
	/**
	 * Each list is created once when the class loads and is shared by every caller. ArrayList is
	 * not synchronized, so changes from several threads need outside locking. Emptying a list in
	 * place with clear keeps every held reference pointing at the same list.
	 */
	public static List<Food> list_one=new ArrayList<Food>();
	public static List<Food> list_two=new ArrayList<Food>();
	public static List<Food> list_three=new ArrayList<Food>();
	public static List<Food> list_four=new ArrayList<Food>();
	public static List<Food> list_five=new ArrayList<Food>();
	public static List<Food> list_six=new ArrayList<Food>();
	public static List<Food> list_seven=new ArrayList<Food>();
	


}
