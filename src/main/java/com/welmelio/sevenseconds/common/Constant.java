/*
 * Holds the app's shared configuration as static fields: local storage folders under the external
 * storage root, an image size limit, two backend base addresses and a long list of relative
 * endpoint paths. The base addresses go through server() once, when the class is first loaded, so
 * a weihome.server system property can redirect them, but setting it later changes nothing. A few
 * public static maps and lists have no initializer and stay null until other code assigns them.
 * Any caller can read or replace them, so they act as global mutable state.
 */
package com.welmelio.sevenseconds.common;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.welmelio.sevenseconds.model.Model_Type;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("SdCardPath")
public class Constant {



    /**
     * Compile-time constant, so javac keeps or drops code inside if (DEBUG) blocks; changing it
     * needs a rebuild.
     */
    public final static boolean DEBUG = true ;

	/**
	 * Public, non-final and without an initializer: it is null until assigned, and any code may
	 * swap the whole map, so readers should check for null.
	 */
	public static HashMap<String,String > hashAscode;
	/**
	 * Maps a String key to a list of Model_Type; like the other lookup tables here it is shared,
	 * mutable and starts null.
	 */
	public static HashMap<String,ArrayList<Model_Type>> hashCountyType;
	public static HashMap<String,ArrayList<Model_Type>> hashCityType;
	public static ArrayList<Model_Type> arrayProvinceType;

	/**
	 * Starts null; nothing in this class sets it.
	 */
	public static String my_photo;
	/**
	 * Built once at class load from the external storage root, so a root R gives R/TalentPlace/;
	 * it always ends with a separator, so file or folder names can be appended directly.
	 */
	public final static String PROJECTPATH = Environment.getExternalStorageDirectory().toString()
			+ File.separator + "TalentPlace" + File.separator;
	/**
	 * Subfolders of PROJECTPATH, each ending in a separator like their parent.
	 */
	public final static String PROJECTDOWNLOADPATH = PROJECTPATH + "Download" + File.separator;
	/**
	 * 1024*1024L is 1,048,576, the byte count of one mebibyte; the L makes the product a long
	 * before it is boxed to Long.
	 */
	public static final Long UPLOADIMAGESIZELIMIT = 1024*1024L;			//上传图片的最大值
	public final static String PROJECTIMAGEPATH = PROJECTPATH + "Image" + File.separator;
	/**
	 * Unlike the folders above, this File has no trailing separator and names MI directly under
	 * the storage root; building the File object alone does not create the folder on disk.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/MI");
	/**
	 * Static final, so server() runs once during class initialization; with weihome.server unset
	 * the value stays exactly as written, ending in '/' so relative paths can follow it.
	 */
	public static final String HOST_URL = server("http://203.0.113.52:8080/weihomeApi/");
	/**
	 * Has no path after the port, so server() finds no slash (path is -1) and returns the override
	 * origin alone when one is set.
	 */
	public static final String IMG_URL = server("http://203.0.113.137:9001");

	/**
	 * The backend's address: the system property weihome.server (e.g. http://127.0.0.1:8080) takes the
	 * place of the scheme, host and port of url; unset, url stays as it is.
	 */
	public static String server(String url) {
		// Read on each call, but the fields above call this only while the class is initialized.
		String origin = System.getProperty("weihome.server");
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return origin == null ? url : origin + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Full addresses that do not pass through server(); both end at type= so a type value can be
	 * added after them.
	 */
	public static final String HOST_URL_ = "http://bbs.example/upload//mobile/topicpost.php?type=";
	public static final String HOST_URL_NEWS = "http://bbs.example/upload//mobile/topiclist.php?type=";
	/**
	 * Relative endpoint paths from here on: most end in '/', while some, such as LOGIN, are bare
	 * names with no folder or trailing slash.
	 */
	public static final String DEAL_APPLY = "system/auditHomeApply/";
	public static final String GET_APPLY_LIST = "usercenter/getApplyFriendList/";

	public static final String DEAL_FRIEND_APPLY = "usercenter/auditFriendApply/";
	public static final String APPLICATION_NUM = "usercenter/getUnreadFriendApplyCount/";
	public static final String DELETE_APPLY = "usercenter/deleteFriendApply/";          //删除申请列表
	public static final String GET_USER_FORTUNE = "usercenter/getUserFortune/";  //获取用户财富
	public static final String GET_USER_GLAMOUR = "usercenter/getUserGlamour/"; //获取用户魅力
	public static final String ARTICLE_DETAIL = "discovery/articleDetail/"; //获取文章详情
	public static final String UPDATE_USER_AVATAR = "usercenter/updateUserAvatar/";  //修改用户头像
	public static final String UPDATE_USERINFO   = "usercenter/updateUserInfo/";    //修改用户信息
	public static final String UPDATEPASSWORD = "updateStaffPassWord"; // 找回密码
	public static final String UPDATEREGISTER = "updateResetStaffPas"; // 设置新密码
	public static final String LOGIN = "loginStaff"; // 登录
	public static final String GETCODE = "getVerifyCode"; // 获取验证码
	public static final String REGISTER = "registerStaff"; // 注册
	public static final String CHECK_CODE = "checkVerifyCode"; // 验证验证码
	public static final String USER_DYNAMIC = "weihome/userDynamic/";
	public static final String AGGREMENT = "system/aggrement"; // 注册条款
	public static final String ARTICLE_COLLECT = "usercenter/getArticleCollectList/"; //获取文章收藏列表
	public static final String CHANGEPWD = "usercenter/updatePwd/" ; // 更改密码
	public static final String REG_CHANNEAL_ID = "system/regChannelId/";//注册ChannelId
	public static final String GET_INTEREST_LIST = "system/getInterestList"; // 获取兴趣列表
	public static final String GET_USER_ABOUT = "usercenter/getUserAbout/"; //获取关于信息
	public static final String SEARCH_USER = "system/searchUser/"; // 查找用户
	public static final String USER_BACKGROUND = "usercenter/updateUserBack/"; //修改用户背景
	/**
	 * Holds the same string as UNATTENTION_USER, so either name gives the same path.
	 */
	public static final String CANCLE_ATTENTION = "weihome/unAttentionUser/"; //取消关注
	public static final String UNATTENTION_USER = "weihome/unAttentionUser/";
	public static final String SEARCH_WEIHOME = "system/searchWeiHome"; // 查找家
	public static final String APPLY_JOIN_HOME = "system/applyJoinHome/"; // 申请加入家
	public static final String CREDITDS = "system/credits"; // 可信度
	public static final String PAY_ATTENTION_HOME = "system/payAttentionHome"; // 关注家
	public static final String RECOMMEND_HOME = "system/recommendHome/"; // 推荐家
	public static final String UNPAY_ATTENTION_HOME = "system/unPayAttentionHome/"; // 取消关注家
	public static final String HOME_NAME_LIST = "weihome/getMemberList/"; // 获取成员列表
	public static final String UPLOAD_IMG = "system/uploadTmpImg/"; // 上传图片
	public static final String GET_HOME_ATTENTION_LIST = "weihome/getHomeAttentionList/";
	public static final String ATTENTION_USER = "weihome/attentionUser/";
	public static final String GET_ATTENTION_LIST = "usercenter/getAttentionList/";
	public static final String GET_HOME_FANS_LIST = "weihome/getHomeFansList/";
	public static final String GET_HOME_CAPSULE_LIST = "capsule/getHomeCapsuleList/";
	public static final String GET_USER_CAPSULE_LIST = "capsule/getUserCapsuleList/";
	public static final String ADD_CAPSULE =  "capsule/addCapsule/";
	public static final String GET_CAPSULE_DETAIL =  "capsule/getCapsuleDetail/";
	public static final String GET_DYNAMIC_COMMENT_LIST = "weihome/getDynamicCommentList/";
	public static final String COMMENT_DYNAMIC = "weihome/commentDynamic/";
	public static final String SHARE_HOME = "weihome/shareHome/";
	/**
	 * Holds the same value as FORWARD_DYNAMIC below.
	 */
	public static final String FORWORD_DYNAMIC = "weihome/forwardDynamic/";
	public static final String PRAISE_DYNAMIC = "weihome/praiseDynamic/";
	public static final String GET_DYNAMIC_DETAIL = "weihome/getDynamicDetail/";
	public static final String GET_DYNAMIC_PRAISE_LIST = "weihome/getDynamicPraiseList/";
	public static final String GET_TAG_LIST = "weihome/getTagList/";
	public static final String ADD_TAG = "weihome/addTag/";
	public static final String ADD_WEI_HOME = "system/addWeiHome/";
	public static final String DETELE_TAG = "weihome/deleteTag/";
	public static final String UPDATE_HOMEDATA = "weihome/updateHomeData/";
	public static final String UPDATE_HOMELOGO = "weihome/updateHomeLogo/";
	public static final String PERSON_INDEX = "weihome/personIndex/";
	public static final String UPDATE_TAG_SITE = "weihome/updateTagSite/";
	public static final String UPDATE_DYNAMIC = "weihome/updateDynamic/";
	public static final String HOME_INDEX = "weihome/homeIndex/";
	public static final String HOME_DYNAMIC = "weihome/homeDynamic/";
	public static final String HOME_DATA = "weihome/homeData/";
	public static final String TIME_TREE = "weihome/timeTree/";
	public static final String TIME_FUSION = "weihome/timeTreeAxis/";
	public static final String SHARE_TO_OUT = "weihome/shareToOut/";//分享到外部
	public static final String MEMBER_LIST = "weihome/memberList/";//获取所有成员列表
	public static final String USER_DETAIL = "weihome/userDetail/"; //用户详情
	public static final String DELETEFRIEND = "usercenter/deleteFriend/"; // 删除好友
	public static final String SEARCH_RESULT = "xiuxiu/getSearchList/";  //搜索
	/**
	 * Holds the same value as GET_HOT_LIST.
	 */
	public static final String HOT_WORD = "xiuxiu/getHotList/";				//热门词汇
	public static final String ADD_FRIEND = "usercenter/addFriend/";  //添加好友
	public static final String FAMILY_CHILD_TAB = "discovery/classification/";
	public static final String FAMILY_CHILD_LIST = "discovery/classificationList/";
	public static final String FOUND_ARTICLE_DETAIL = "discovery/getArticleDetail/";
	public static final String FOUND_ARTICLE_COMMENT = "discovery/commentArticle/"; //发布文章评论
	public static final String FOUND_ARTICLE_COMMENT_LIST = "discovery/getArticleCommentList/"; //获取评论列表
	public static final String FOUND_ARTICLE_PRAISE_LIST = "discovery/getArticlePraiseList/"; //获取点赞列表
	public static final String FOUND_ARTICLE_PRAISE = "discovery/praiseArtilce/"; // 点赞

	public static final String FOUND_ARTICLE_COLLECT = "discovery/collectArticle/"; //文章收藏
	public static final String FOUND_ARTICLE_UNCOLLECT = "discovery/unCollectArticle/"; //取消收藏

	public static final String FORWARD_DYNAMIC = "weihome/forwardDynamic/"; //转发动态
	public static final String SQUARE_COLLECT = "usercenter/getDynamicCollectList/"; // 动态收藏列表
	public static final String COLLECT_DYNAMIC = "weihome/collectDynamic/"; // 收藏动态
	public static final String UNCOLLECT_DYNAMIC = "weihome/unCollectDynamic/";  //取消收藏

	public static final String FEED_BACK = "usercenter/addSuggest/";  //意见反馈

	public static final String DETELE_DYNAMIC = "weihome/deleteDynamic/"; //删除动态

	public static final String ACTIVITY_MESSAGE =  "usercenter/getActivityMsgList/";  //获取活动消息
	public static final String SYSTEM_MESSAGE = "usercenter/getSystemMsgList/";       //获取系统消息
	public static final String MATCH_PHONE = "usercenter/matchPhone/";         //匹配联系人手机号
	public static final String GET_PRIVACY = "weihome/getPrivacy/";             //获取隐私设置
	public static final String SET_PRIVACY = "weihome/setPrivacy/";             //设置隐私
	public static final String MEASSAGE = "usercenter/message/";                //消息
	public static final String GET_FANS_LIST = "usercenter/getFansList/";       //获取粉丝列表
	public static final String GET_FANS_GROUP_LIST = "usercenter/getFansGroupList/"; //粉丝分组列表
	public static final String UN_SHIELD_USER_LIST = "usercenter/unShieldUserList/"; //将用户移出黑名单
	public static final String SHIELD_USER_MSG = "usercenter/shieldUserMsg/";        //屏蔽用户消息
	public static final String GET_SHIELD_USER_LIST = "usercenter/getShieldUserList/"; //获取屏蔽用户列表
	public static final String GET_DYNAMIC_MSG_LIST = "usercenter/getDynamicMsgList/";      //广场消息
	public static final String SQUARE = "xiuxiu/square/";   //获取广场
	public static final String GET_HOT_LIST = "xiuxiu/getHotList/";  //热点列表
	public static final String GET_PRIVATE_MESSAGE = "usercenter/getPrivateMessage/";   //私信详情
	public static final String GET_NEW_MESSAGE_NUM = "usercenter/getNewMessageNum/";   //获得最新未读消息数量
	public static final String GET_PRIVATE_MSG_LIST = "usercenter/getPrivateMsgList/";  //获取私信对话列表
	public static final String ADD_PRIVATE_MESSAGE = "usercenter/addPrivateMessage/";   //发布私信

	public static final String ADD_MEMBER = "weihome/addMember/";
	/**
	 * These lower-camel names hold endpoint paths just like the upper-case constants.
	 */
	public final static String getnewMsgNotice = "usercenter/getNewMsgNotice/";
	public final static String newMsgNotice = "usercenter/newMsgNotice/";
	public final static String checkNew = "usercenter/checkNew/";
	public static final String DETELE_COMMENT = "weihome/delDynamicComment/";
	public static final String ADD_DYNAMIC = "weihome/addDynamic/";

	public static final String RANK = "discovery/getRankList";

	public static final String POINTS_RULE = "system/pointsRule";
	/**
	 * Not an endpoint but a descriptor string, with the same value as Constants.DESCRIPTOR.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";
	public static final String DETELE_PRIVATE_MSG_LIST = "usercenter/deletePrivateMsgList/";
}
