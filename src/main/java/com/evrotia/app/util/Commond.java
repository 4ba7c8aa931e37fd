/*
 * Collects the app's shared helpers and global state in one static class: preference and SQLite
 * caching, network checks, view toggles posted to a Handler, image download and naming,
 * offline-download bookkeeping, collect and follow lists stored as JSON, version-update and
 * news-push flows, and a JSON-driven alert dialog. Callers write the public static fields and
 * later calls read them, so call order matters. GetScreen must run before showPic compares
 * Screen_Width, and paramActivity must be set before GetHttpData can cache a result. Offline
 * picture download works in pairs: DownPicOneArticle(Context, ...) fills a stack and starts a
 * background task, DownPicOneArticle() drains it in batches of five, and the listener installed by
 * DownPic reopens the gate once stack2 is empty. Preference keys such as " OffLine_Str", "VerUpS"
 * and "GuideHasPass" are both written and parsed here, so their pipe-separated formats must stay
 * in step.
 */
package com.evrotia.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrotia.app.auto.ActivityContentComment;
import com.evrotia.app.auto.MainScreen;
import com.evrotia.app.auto.R;
import com.evrotia.app.dao.NewsDbDao;
import com.evrotia.app.dao.PicDbDao;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.task.AsyncImageLoader;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.task.YoktheAsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except HttpDataPreLoad is static, so the fields act as process-wide state shared by
 * all activities and background tasks; a value set on one screen stays visible to the next until
 * something overwrites it.
 */
public class Commond {
	private static final String TAG = "Commond";
	/**
	 * TID is used as the first part of cached picture file names and image-view tags (see showPic
	 * and getPic), so changing it orphans files already in the temp directory.
	 */
	public static final int TID = 32; // 应用ID
	public static final int CompressImageWith = 100;
	/**
	 * ClearAllCache sets this back to false just before it starts the clearing task.
	 */
	public static boolean IsClearSdCardData = false; //清除SdCard数据
	public static boolean UpdateVersion_Status = false; //版本更新
	public static boolean OffineDownload_Status = false; //离线下载
	public static boolean PushNew_Status = false; //新闻推送
	/**
	 * Single listener slot: setLoadDataComplete overwrites it, and every three-argument DownPic
	 * call installs a fresh listener that reopens the offline download gate.
	 */
	public static isLoadDataListener loadLisneter; //定义一个监听器
	/**
	 * Set by ClearAllCache, DownPicOneArticle(Context, ...) and HttpDataPreLoad, then used as the
	 * Context by DownPicOneArticle(), OffLinePicBatch and the caching step of GetHttpData; those
	 * calls depend on one of the setters having run first.
	 */
	public static Activity paramActivity; //当前Activity
	/**
	 * Holds only the most recently started task; each method that starts work replaces the
	 * reference, so earlier tasks are no longer reachable through it.
	 */
	static YoktheAsyncTask task; //异步任务
	/**
	 * Evaluated once when the class loads, so the path reflects the external storage root at that
	 * moment.
	 */
	public static final String SdCardTempDir = Environment.getExternalStorageDirectory() + "/GOAuto/.gotempfile/";//SD卡临时文件夹
	public static int COMMENT_COUNT = 0;                     //评论数统计
	public static String COMMENT_URL = "";                   //评论WEBVIEW url
	public static int COMMENT_ID = 0;                        //评论唯一标识
	public static String COMMENT_FUNCNAME = "";              //评论JS方法
	public static String SHARE_TITLE = "";					 //分享标题
	public static String SHARE_CONTENT = "";				 //分享内容
	public static String SHARE_PICPATH = "";				 //分享编辑图片下载控制
	public static String SHARE_TID = ""; 				     //分享图片标识ID
	public static String SHARE_ID = ""; 				     //分享图片标识ID
	public static String PHONENUM = "";						 //电话号码
	public static String PIC_URL = "";					     //图片URL
	public static String PIC_NAME = "";					     //图片名称
	public static int PIC_CURRENTINDEX = 0;				 	 //图片当前索引
	public static int PIC_TOTAL = 0;					 	 //图片总条数
	public static boolean PIC_ISEND = false;			 	 //图片结束标识(分页)
	/**
	 * Filled by GetScreen; showPic scales images by 1.8 only when this width is at least 480, so
	 * it stays 0 until GetScreen has been called.
	 */
	public static int Screen_Width = 0;						 //屏幕分辨率--宽度
	public static int Screen_Height = 0;					 //屏幕分辨率--高度
	public static boolean COLLECT = false;					 //收藏标识
	public static boolean ATTENTION = false;				 //关注标识
	/**
	 * Updated by addFocusSeries, delFocusSeries and Attentioned; the first two keep it equal to
	 * the size of the saved series list.
	 */
	public static int ATTENTIONCOUNT = 0;					 //关注车型数量
	public static int seriesPicSid = 0; 					 //车型ID
	/**
	 * Last total computed by Getpkginfo, in bytes.
	 */
	public static long CACHESIZE = 0;                        //缓存尺寸
	/**
	 * These four flags are loaded from the "GuideHasPass" preference by guideInit and are all
	 * forced to 1 by pushNews when the stored "mExiting" value is 1.
	 */
	public static int guideHasPass1 = 0; 					 //控制引导页1
	public static int guideHasPass2 = 0; 					 //控制引导页2
	public static int guideHasPass3 = 0; 					 //控制引导页3
	public static int guideHasPass4 = 0; 					 //控制引导页4
	public static String FuncName1 = "";	     			     //实现JS左右滑屏调用函数	1
	public static String FuncName2 = "";	     			     //实现JS左右滑屏调用函数	2
	public static String TEMPERATURE = "";	     		     //气温
	public static String CARWASH = "";	     				 //洗车指数
	public static String PICURL = "";	     				 //天气图片
	public static String CITY = "";	     					 //天气获取城市
	public static boolean CHANGEST = false;	     			 //天气温度计单位切换状态
	/**
	 * Counts store-based update attempts; VerUpdate persists it as a string under "VerUpS" and
	 * resets it to 0 after the browser path runs.
	 */
	public static int VerUpS = 0;  					         //版本更新3次控制
	/**
	 * Written by NetChange with NetWorkGet's codes: 0 none, 1 mobile, 2 Wi-Fi.
	 */
	public static int NETTYPE = 0; 					         //当前网络状态
	/**
	 * In-memory copy for getImei, so the preference and file lookups run only while it is blank.
	 */
	public static String IMEIUNI = "";                       //UNI
	public static Gson gson;                                 //收藏、关注
	private static Method overridePendingTransition;		 //界面间动画控制
	/**
	 * Guards the stack2 emptiness check in the listener that DownPic installs.
	 */
	public static final Lock lock = new ReentrantLock();   //显示锁定对象 图片下载子线程状态改变   
	/**
	 * Queue for offline pictures; each entry is "url|fileName|func", and pop order is last-in
	 * first-out.
	 */
	private static Stack<String> stack = new Stack<String>();	 			//图片下载
	/**
	 * Receives each file name as it is popped for download; the gate in DownPicOneArticle()
	 * reopens only once this is empty again.
	 */
	public static Stack<String> stack2 = new Stack<String>();				//图片下载
	public static final HashMap<String, String> hm = new HashMap<String, String>(); 	//离线图片下载
	public static String LOGINTIMETEMP = "";
	/**
	 * True while no offline download loop is running; DownPicOneArticle(Context, ...) starts a
	 * task only when this is true, and the loop sets it back when it ends.
	 */
	private static boolean offDownlineStart = true;
	/**
	 * Gate for the download loop: true lets it pop the next picture, false pauses it until the
	 * DownPic listener sees stack2 empty.
	 */
	private static boolean offDownlinePicSt = true;
	/**
	 * Cancel flag checked on every loop tick; DownloadCancel and offDownlineHandOperate set it,
	 * and a new batch clears it.
	 */
	private static boolean offDownlineHandOperate = false;
	/**
	 * Number of entries queued since the loop last finished; the loop exits once it has popped
	 * this many.
	 */
	private static int offDownlinePicSum = 0;
	private static int offDownlinePicCount = 0;
	private static int offDownlinePicIndex = 0;
	public static int mExiting = 0;                      //全局用户退出判断
	/**
	 * Created during class initialisation with the no-argument constructor, so posted Runnables
	 * run on the Looper of whichever thread first loads Commond.
	 */
	static Handler mHandler = new Handler(); 			 //回调Handler
	public static boolean NEWSPUSH = true;               //新闻推送是否打开
	public static String CHATROOMSTR = "";               //聊天室字符串
	public static String searchKey = "";                  //搜索关键字
	public static boolean offLineTips = true;             //膜拜一族离线观看提示
	public static int[] wordSize = new int[]{12, 16, 20}; //内容页文字大小设置 
	public static int SUBSCREEN1_POSITION = 1;            //离开主页面时的位置
	public static int SUBSCREEN2_POSITION = 1;            //离开新闻页面时的位置
	public static int SUBSCREEN4_POSITION = 1;            //离开我的页面时的位置
	public static int SUBSCREEN5_POSITION = 1;            //离开膜拜一族页面时的位置
	public static final float FLING_MIN_DISTANCE_X = 200;  //最小滑动距离
	public static final float FLING_MIN_DISTANCE_Y = 100;  //最小滑动距离
	public static final float FLING_MIN_VELOCITY = 400;     //最小滑动速率
	
	//Gson只处理带@Expose的字段；通过反射取得界面切换动画方法
	static {
		// The null check only matters if gson is assigned before this block runs; on first load it
		// is always null here.
		if(gson == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			gson = builder.create();
		}
		try {
			overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
		} catch (NoSuchMethodException e) {
			// A null method turns overridePendingTransition below into a silent no-op.
			overridePendingTransition = null;
		}
	}
	
	//API数据缓存操作
	public static String getCacheStr(Context context, String strKey) {
		// Reads from the private "webapi" preferences file. A null context gives the empty-string
		// default, and strKey must be non-null because equals is called on it.
		String strValue = ""; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			strValue = SharedCache.getString(strKey, "");
		}
		return strValue;
	}
	
	/**
	 * Same as the two-argument form but reads the named preferences file, so values are found only
	 * under the same file name used when writing.
	 */
	public static String getCacheStr(Context context, String preferencesName, String strKey) {
		String strValue = ""; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			strValue = SharedCache.getString(strKey, "");
		}
		return strValue;
	}
	
	/**
	 * Uses the package's default preferences file, which is a different file from "webapi", so
	 * keys written by setCacheStr are not seen here.
	 */
	public static String getCacheDefaultStr(Context context, String strKey) {
		String strValue = ""; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = PreferenceManager.getDefaultSharedPreferences(context);
			strValue = SharedCache.getString(strKey, "");
		}
		return strValue;
	}
	
	public static boolean getCacheBoolean(Context context, String strKey) {
		// Defaults to true: a missing key, a null context or an empty key all read as true, so
		// callers that need a false default must write false first.
		boolean isExist = true; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			isExist = SharedCache.getBoolean(strKey, true);
		}
		return isExist;
	}
	
	public static boolean getCacheBoolean(Context context, String preferencesName, String strKey) {
		// Named-file variant with the same true-by-default rule.
		boolean isExist = true; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			isExist = SharedCache.getBoolean(strKey, true);
		}
		return isExist;
	}
	
	public static boolean getCacheDefaultBoolean(Context context, String strKey) {
		// Default-preferences variant with the same true-by-default rule.
		boolean isExist = true; //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = PreferenceManager.getDefaultSharedPreferences(context);
			isExist = SharedCache.getBoolean(strKey, true);
		}
		return isExist;
	}
	
	public static int getCacheInt(Context context, String strKey) {
		// A missing key, a null context or an empty key all read as 0.
		int intValue = 0;                //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			intValue = SharedCache.getInt(strKey, 0);
		}
		return intValue;
	}
	
	public static int getCacheInt(Context context, String preferencesName, String strKey) {
		// Named-file variant; a missing key reads as 0.
		int intValue = 0;                //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			intValue = SharedCache.getInt(strKey, 0);
		}
		return intValue;
	}
	
	public static int getCacheDefaultInt(Context context, String strKey) {
		// Default-preferences variant; a missing key reads as 0.
		int intValue = 0;                //缓存结果,默认存在
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = PreferenceManager.getDefaultSharedPreferences(context);
			intValue = SharedCache.getInt(strKey, 0);
		}
		return intValue;
	}
	
	public static boolean setCacheStr(Context context, String strKey, String strValue) {
		// commit writes to disk synchronously before returning. The result reports only that the
		// context and key allowed the write; it does not use commit's return value.
		boolean isOK = false;
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putString(strKey, strValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	public static boolean setCacheStr(Context context, String preferencesName, String strKey, String strValue) {
		// Named-file writer; pair it with the matching three-argument getter to read the value
		// back.
		boolean isOK = false;
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putString(strKey, strValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	public static boolean setCacheInt(Context context, String strKey, int intValue) {
		// Stores into "webapi"; getCacheInt reads the same key, returning 0 when the key is
		// absent.
		boolean isOK = false; //存储结果
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putInt(strKey, intValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	public static boolean setCacheInt(Context context, String preferencesName, String strKey, int intValue) {
		// Named-file int writer, read back by the three-argument getCacheInt.
		boolean isOK = false; //存储结果
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putInt(strKey, intValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	public static boolean setCacheBoolean(Context context, String strKey, boolean isValue) {
		// Writing false is the only way to make getCacheBoolean return false, since an absent key
		// reads as true.
		boolean isOK = false; //存储结果
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("webapi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putBoolean(strKey, isValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	public static boolean setCacheBoolean(Context context, String preferencesName, String strKey, boolean isValue) {
		// Named-file boolean writer; an absent key still reads as true through the matching
		// getter.
		boolean isOK = false; //存储结果
		if(context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putBoolean(strKey, isValue);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	//API数据数据库缓存操作
	public static String getFromDb(Context context, String strKey) {
		// Each call opens its own NewsDbDao and closes it in finally, even when select throws.
		// Failures are logged and "" is returned, and an empty key skips the database entirely.
		String strValue = ""; //数据库缓存结果,默认不存在
		NewsDbDao newsDbDeal = null;
		if(!strKey.equals("")) {
			try {
				newsDbDeal = new NewsDbDao(context);
				strValue = newsDbDeal.select(strKey);
			}
			catch(Exception e) {
				LogAuto.error(TAG, "getFromDb() strKey:" + strKey + " ex:" + e); //如遇异常则输出
			}
			finally {
				if(newsDbDeal != null)
					newsDbDeal.dbclose();
			}
		}
		return strValue;
	}
	
	public static long setToDb(Context context, String strKey, String strValue) {
		// Returns the inserted row id, or 0 when the key is empty or the insert throws.
		long rowid = 0; //数据库缓存结果,默认不存在
		NewsDbDao newsDbDeal = null;
		if(!strKey.equals("")) {
			try {
				newsDbDeal = new NewsDbDao(context);
				rowid = newsDbDeal.insert(strKey, strValue);
			}
			catch(Exception e) {
				LogAuto.error(TAG, "setToDb() ex:" + e); //如遇异常则输出
			}
			finally {
				if(newsDbDeal != null)
					newsDbDeal.dbclose();
			}
		}
		return rowid;
	}
	
	public static boolean upToDb(Context context, String strKey, String strValue) {
		// Returns the DAO's update result, or false when the key is empty or the call fails.
		boolean update = false; //数据库缓存结果,默认不存在
		NewsDbDao newsDbDeal = null;
		if(!strKey.equals("")) {
			try {
				newsDbDeal = new NewsDbDao(context);
				update = newsDbDeal.update(strKey, strValue);
			}
			catch(Exception e) {
				LogAuto.error(TAG, "upToDb() ex:" + e); //如遇异常则输出
			}
			finally {
				if(newsDbDeal != null)
					newsDbDeal.dbclose();
			}
		}
		return update;
	}
	
	public static boolean existInDb(Context context, String strKey) {
		// Returns false both for a missing row and for any database error, so callers cannot tell
		// the two apart.
		boolean exist = false; //数据库缓存结果,默认不存在
		NewsDbDao newsDbDeal = null;
		if(!strKey.equals("")) {
			try {
				newsDbDeal = new NewsDbDao(context);
				exist = newsDbDeal.exist(strKey);
			}
			catch(Exception e) {
				LogAuto.error(TAG, "existInDb() ex:" + e); //如遇异常则输出
			}
			finally {
				if(newsDbDeal != null)
					newsDbDeal.dbclose();
			}
		}
		return exist;
	}
	
	//加载导航返回按钮页面默认启动函数
	public static void loadNavBack(final Activity activity,
								   ImageButton imageButtonBack) {
		// A null button leaves nothing wired. The transition is requested right after finish,
		// which is when Android applies a custom exit animation.
		if(imageButtonBack != null) {
			imageButtonBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.finish();
					overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
				}
			});
		}
	}
	
	public static String Getpkginfo(Context context, String pkg) {
		// The pkg argument plays no part in the result. The method ensures the temp directory
		// exists (mkdir creates only the last level), measures it, stores the byte count in
		// CACHESIZE and returns it formatted, for example 1536 bytes gives "1.50KB".
		LogAuto.log(TAG,"CACHESIZE1:"+CACHESIZE);
		
		File dirFile = new File(SdCardTempDir);
		if(!dirFile.exists()) {
			dirFile.mkdir();
		}
		
        CACHESIZE = calculateDirectorySize(dirFile);
                
        LogAuto.log(TAG,"CACHESIZE2:"+CACHESIZE);
	    return formatFileSize(CACHESIZE);
	}
	
	/**
	 * 计算文件夹尺寸
	 * 
	 * @param dir
	 * @return
	 */
	public static long calculateDirectorySize(File dir) {
		long size = 0;
		// A null or non-directory argument counts as 0 bytes.
		if (dir == null) {
			return size;
		}
		if (!dir.isDirectory()) {
			return size;
		}

		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isFile()) {
				size += f.length();
			} else if (f.isDirectory()) {
				// For a subdirectory, the directory entry's own length is added as well as
				// everything beneath it.
				size += f.length();
				size += calculateDirectorySize(f);
			}
		}

		return size;
	}
	
	/**
	 * 格式化文件夹尺寸
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Divides by the largest unit that fits and keeps two decimals by cutting the text after
		// the point. For example, 1536 gives 1.5, whose point is at index 1; "1.5000".substring(0,
		// 4) gives "1.50", so the result is "1.50KB". The appended "000" makes sure two digits
		// follow the point. Anything under 1024 is shown as whole bytes, such as "512B".
		String result = null;
		int subIndex = 0;
		if (size >= 1073741824) {
			subIndex = (String.valueOf((float) size / 1073741824)).indexOf(".");
			result = ((float) size / 1073741824 + "000").substring(0,
					subIndex + 3)
					+ "GB";
		} else if (size >= 1048576) {
			subIndex = (String.valueOf((float) size / 1048576)).indexOf(".");
			result = ((float) size / 1048576 + "000").substring(0, subIndex + 3)
					+ "MB";
		} else if (size >= 1024) {
			subIndex = (String.valueOf((float) size / 1024)).indexOf(".");
			result = ((float) size / 1024 + "000").substring(0, subIndex + 3)
					+ "KB";
		} else if (size < 1024) {
			result = Long.toString(size) + "B";
		}
		return result;
	}

	/**
	 * 清除缓存
	 * 
	 * @param context
	 */
	public static void ClearAllCache(Context context){
		// The cast means the caller must pass an Activity; paramActivity keeps it for the
		// background task.
		paramActivity = (Activity)context;
		IsClearSdCardData = false;
		Commond.task = new YoktheAsyncTask();
    	// The task receives a command name followed by the directory to clear.
    	Commond.task.execute(new String[]{"ClearSdCardData",SdCardTempDir});
	}
	
	public static void ClearSdCardData(File dir){
		// Only files are deleted: subdirectories are emptied recursively but kept. The 10 ms sleep
		// after each entry slows the walk, and each recursion level ends by re-creating the base
		// and temp directories.
		if(dir != null && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for(File f:files){
				if(f.isFile()){
					//	拿到文件之后我们就可以删除文件
					f.delete();
					LogAuto.log(TAG, "ClearFile -- sdcard  filename:"+f.getPath());
				}else if(f.isDirectory()){
					ClearSdCardData(f);
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					LogAuto.error(TAG, "Getpkginfo() while e:"+e);
				} 
			}
		}
		
		CreateGoAutoDir();//再次创建GoAuto目录
	}
	
	//Activity--界面动画
	public static void ActivityAni(final Activity activity,final String onoff, final int jumpfrom) {
		// Posting through mHandler lets this be called from any thread; the view lookups and
		// animations run on the handler's thread.
		mHandler.post(new Runnable() {
			public void run() {
				RelativeLayout top_title_layout = (RelativeLayout)activity.findViewById(R.id.top_title_layout);
				RelativeLayout bottom_con_linear = (RelativeLayout)activity.findViewById(R.id.bottom_con_linear);
				// "on" or a blank value hides the bars: the top one becomes INVISIBLE and keeps
				// its space, while the bottom one becomes GONE. Any other value fades them back
				// in.
				if("on".equals(onoff) || isNullOrBlank(onoff)) {
					top_title_layout.startAnimation(AnimationUtils.loadAnimation(activity,
							android.R.anim.fade_out));
					bottom_con_linear.startAnimation(AnimationUtils.loadAnimation(activity,
							android.R.anim.fade_out));
					top_title_layout.setVisibility(View.INVISIBLE);
					bottom_con_linear.setVisibility(View.GONE);
				}
				else {
					top_title_layout.startAnimation(AnimationUtils.loadAnimation(activity,
							android.R.anim.fade_in));
					bottom_con_linear.startAnimation(AnimationUtils.loadAnimation(activity,
							android.R.anim.fade_in));
					top_title_layout.setVisibility(View.VISIBLE);
					// jumpfrom 1 re-shows only the title bar and leaves the bottom bar hidden.
					if(jumpfrom != 1) {
						bottom_con_linear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	//Activity--界面动画
	public static void hideBottom(final Activity activity,final int state) {
		mHandler.post(new Runnable() {
			public void run() {
				// state 1 shows the panel; every other value removes it from layout.
				AbsoluteLayout bottom = (AbsoluteLayout)activity.findViewById(R.id.MimgPnl);
				if(state == 1)
					bottom.setVisibility(View.VISIBLE);
				else
					bottom.setVisibility(View.GONE);
			}
		});
	}
	
    //界面切换动画
    public static void overridePendingTransition(Activity activity, int enter_anim, int exit_anim) {
        // Calls the method found in the static block; any invocation failure is swallowed, so a
        // missing animation never interrupts navigation.
        if(overridePendingTransition != null) {
            try {
                overridePendingTransition.invoke(activity, enter_anim, exit_anim);
            }
            catch (Exception x) {
            }
        }
    }
    //动画end
	
	//评论数统计
	public static void CommentCount(final Activity activity,final int CommentCount,String requestUrl) {
		// Stores the count and URL in statics so later code can read them, and posts the title-bar
		// text update to mHandler.
		COMMENT_COUNT = CommentCount;
		COMMENT_URL = "file:///android_asset/" + requestUrl;
		// Replace's target equals its own replacement prefix, so the URL stays the prefix plus
		// requestUrl; for example "c.html" becomes the asset prefix followed by "c.html".
		COMMENT_URL = Replace(COMMENT_URL, "file:///android_asset/");
		
		mHandler.post(new Runnable() {
			public void run() {
				TextView title_text_comment = (TextView)activity.findViewById(R.id.title_text_comment);
				title_text_comment.setText(Integer.toString(CommentCount));
			}
		});
	}
	
	//分享
	public static void ShareData(Activity activity,String shareTitle,String shareContent) {
		// Only records title and content in the statics; the activity argument is not used.
		SHARE_TITLE = shareTitle;
		SHARE_CONTENT = shareContent;
	}
	
	//Toast输出信息 默认短
	public static void ShowInfo(Activity activity,String showmsg){
		ShowInfo(activity, showmsg, "0"); //Toast输出信息 默认短
	}
	
	//Toast输出信息 type---0:短 1:长
	public static void ShowInfo(Activity activity,String showmsg,String type){
		// Only "1" selects the long duration; "0" and any other value give the short one. type
		// must be non-null.
		if(type.equals("1"))
			Toast.makeText(activity, showmsg, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(activity, showmsg, Toast.LENGTH_SHORT).show();
	}
	
	//网络状态检测
	public static boolean NetWorkStatus(final Activity activity){
		// Online means a mobile or Wi-Fi network that is connected or still connecting; a null
		// NetworkInfo counts as not connected.
		boolean netSataus = false;
		
		ConnectivityManager con = (ConnectivityManager)activity.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Argument 0 is ConnectivityManager.TYPE_MOBILE.
		NetworkInfo mobileInfo = con.getNetworkInfo(0);
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		if(internet || wifi) {
			netSataus = true;
		}
		// When offline, shows a dialog whose "yes" button opens Wi-Fi settings and whose neutral
		// button only cancels.
		if(!netSataus) {
			AlertDialog.Builder b = new AlertDialog.Builder(activity)
				.setTitle("没有可用的网络")
				.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int whichButton){
			     activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			   }
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int whichButton) {
				   dialog.cancel();
			   }
			}).show();
		}
		
        // Returns as soon as the dialog is shown, so the user's choice never changes the result.
        return netSataus;
    }
	
	public static boolean IsNetworkConnect(Activity activity) {
        ConnectivityManager con = (ConnectivityManager) activity.getSystemService(
        		Activity.CONNECTIVITY_SERVICE);
        // Unlike NetWorkStatus, this calls isConnectedOrConnecting directly on each NetworkInfo
        // and shows no dialog.
        boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        boolean internet = con.getNetworkInfo(0).isConnectedOrConnecting();
        if(internet || wifi)
        	return true;
        else
            return false;
    }
	
	/**
     * @param activity
     * @return 当前网络类型 0:无 1:移动网络 2:wifi
    */
    public static int NetWorkGet(Activity activity){
    	// Mobile is checked first: when both mobile and Wi-Fi are up, the result is 1, and 2 is
    	// returned only when Wi-Fi is the sole connection.
    	int st = 0;
    	
    	ConnectivityManager con = (ConnectivityManager)activity.getSystemService(
    			Context.CONNECTIVITY_SERVICE);
    	boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        boolean internet = con.getNetworkInfo(0).isConnectedOrConnecting();
        
        if(internet)
        	st = 1;
        else if(wifi)
        	st = 2;

        LogAuto.log(TAG, "NetWorkGet:" + st);
        return st;
    }
    
    public static int NetWorkGet(Context context){
    	// Context overload with the same rule: 1 mobile, 2 Wi-Fi only, 0 none.
    	int st = 0;
    	
    	ConnectivityManager con = (ConnectivityManager)context.getSystemService(
    			Context.CONNECTIVITY_SERVICE);
    	boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        boolean internet = con.getNetworkInfo(0).isConnectedOrConnecting();
        
        if(internet)
        	st = 1;
        else if(wifi)
        	st = 2;
        
        LogAuto.log(TAG, "NetWorkGet:" + st);
        return st;
    }
    
    public static void NetWorkChange(final Activity activity, final int status) {
    	// The posted work only logs the status string it builds.
    	mHandler.post(new Runnable() {
			public void run() {
				LogAuto.log(TAG, "回调函数 javascript:window.netWorkToggle('" + status + "')");
			}
		});
    }
    
    /**
     * 网络状态变化
     * @param context
    */
    public static void NetChange(final Context context) {
    	// A null context returns at once; everything else runs later on mHandler's thread, so the
    	// catch here covers only the posting, not errors inside run.
    	if(context==null)
    		return;
    	
 	   	try {
 	   		LogAuto.log(TAG, "netChange()");
 	   		
 	   		mHandler.post(new Runnable() {
			public void run() {
 	   	        int netType = Commond.NetWorkGet(context);
 	   	        int notification_id = 19172439;
 	   	        // Records the current network type in NETTYPE before any early return, so it is
 	   	        // updated even when no offline download is pending.
 	   	        Commond.NETTYPE = netType; //当前网络状态
 			   
		 	    // The key includes a leading space and must match what OfflineDownProgress writes:
		 	    // "name|total|toIndex|subtotal|curIndex".
		 	    String offLine_str = Commond.getCacheStr(context, " OffLine_Str"); //已离线
		 	    String[] temp = offLine_str.split("\\|");
		 	    // With fewer than three fields there is no progress to check, for example before
		 	    // any offline download has been recorded.
		 	    if(temp.length < 3) return;
	     		int offLine_total = Integer.parseInt(temp[1]);
	     		int offLine_toIndex = Integer.parseInt(temp[2]);
	     		
		 	    // Acts only on a download that has started (total > 0) and not yet reached its end
		 	    // index.
		 	    if(offLine_total != offLine_toIndex && offLine_total > 0) {
		 	    	String offlineSt = Commond.getCacheStr(context, "MediaClient_Update"); //停止离线下载设置项
		 	    	LogAuto.log(TAG, "offlineSt:" + offlineSt + " netType:" + netType);
		 	    	
		 		    // Stops when there is no network, or when on mobile with the
		 		    // "MediaClient_Update" setting at "2" or unset. For example, netType 1 with
		 		    // setting "1" continues, while netType 1 with an empty setting stops.
		 		    if(netType == 0 || ((offlineSt.equals("2") || offlineSt.equals("")) && netType == 1)) {
		 	    		Intent intent = new Intent();
			     	    Bundle bundle = new Bundle();
			     	    bundle.putString("urlToGo", "");
			     	    bundle.putInt("pageSt", 2); //停止离线下载
			     	    intent.putExtras(bundle);
			     	    // The stop request goes out as a broadcast with pageSt 2, so whatever
			     	    // receiver handles this action carries out the stop.
			     	    intent.setAction("android.intent.action.MainScreen");
			     		context.sendBroadcast(intent);
			     		
			     		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	       	    		Notification notification = new Notification(R.drawable.icon_download_finish, "离线新闻下载停止", System.currentTimeMillis());
	   	      	        notification.setLatestEventInfo(context, "离线新闻下载停止", "由于网络切换导致离线新闻下载停止。", PendingIntent.getActivity(context, 0, new Intent(context,MainScreen.class), 0));
	   	      	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	   	      	        notification.icon = R.drawable.icon_download_finish;
	   	      	        // The fixed id means a repeat stop notice replaces the earlier one rather
	   	      	        // than stacking.
	   	      	        nm.notify(notification_id, notification);
		 	    	}
		 	    }
 			}
 		});
 	   } catch (Exception ex) {
 		   LogAuto.error(TAG, "netChange() ex:" + ex);
 	   }
    }
    
    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideSoftInput(final Activity activity) {
    	mHandler.post(new Runnable() {
			public void run() {
				// If nothing has focus, getCurrentFocus returns null and the resulting exception
				// is caught and logged, so the call does nothing.
				if(activity != null) {
			    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    		try {
		    			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		}
		    		catch(Exception ex) {
		    			LogAuto.log(TAG, "hideSoftInput()" + ex);
		    		}
				}
			}
		});
    }
    
    public static boolean isNullOrBlank(String text) {
		// True for null, "" and whitespace-only text such as "  "; trim is reached only after the
		// null check.
		return isNull(text)||text.trim().length()==0;
	}
	
	private static boolean isNull(String value){
		boolean result=true;
		result=(value==null);
		return result;
	}
	
	/*
	 *单选对话框
	 *@param Context
	 *@param JSONParam  --  url
	 *@param Callback  --  Json的JS回调
	 *@param selected --  当前默认值
	 */
	public static void SelDialog(final Context context,String strJSONParam,final String callback,final int selected) {
		// Builds the option list from the "name" field of each array element, so the JSON must be
		// an array of objects.
		String title="请选择";
		String[] SelArr = null;
		try {
			JSONArray jsonArray = new JSONArray(strJSONParam);
			SelArr = new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				String name = jsonArray.getJSONObject(i).getString("name");
				SelArr[i] = name;
			}
		} catch (JSONException e) {
			LogAuto.error(TAG, "JSONArray() "+e);
		}
		
		// The dialog is built whatever the parse outcome; selected is the index that starts
		// checked.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setSingleChoiceItems(SelArr,selected,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen index is copied into a final local so the posted Runnable can log it;
				// the dialog is cancelled right after posting.
				final int selectId = which;
				mHandler.post(new Runnable() {
					public void run() {
						LogAuto.log(TAG, "回调函数:"+"javascript:window."+callback+"('"+selectId+"')");
					}
				});
				dialog.cancel();
			}
		}).show();
	}
    
	/**
     * 显示进度条
     * @param context
     */
    public static void showLoadingProgress(final Context context) {
    	// context must be an Activity whose layout contains loading_progress; the cast happens
    	// inside run, so errors there surface on the handler thread rather than in this catch.
    	if(context != null) {
    		try {
	    		LogAuto.log(TAG, "showLoadingProgress() commond");
	    		
	    		mHandler.post(new Runnable() {
					public void run() {
			    		ProgressBar progressBar = (ProgressBar)((Activity)context).findViewById(R.id.loading_progress);
			    		progressBar.setVisibility(View.VISIBLE);
					}
				});
    		}
    		catch(Exception ex) {
    			LogAuto.error(TAG, "showLoadingProgress() ex:" + ex);
    		}
    	}
    }
    
    /**
     * 隐藏进度条
     * @param context
     */
    public static void hideLoadingProgress(final Context context) {
    	if(context != null) {
    		try {
    			LogAuto.log(TAG, "hideLoadingProgress() commond");
    			
    			mHandler.post(new Runnable() {
					public void run() {
						// Also removes webview_bg when the layout has one; layouts without it skip
						// that step.
						ProgressBar progressBar = (ProgressBar)((Activity)context).findViewById(R.id.loading_progress);
						progressBar.setVisibility(View.GONE);
						
						RelativeLayout layout = (RelativeLayout)((Activity)context).findViewById(R.id.webview_bg);
				    	if(layout != null) {
				    		layout.setVisibility(View.GONE);
				    	}
					}
				});
    		}
    		catch(Exception ex) {
    			LogAuto.error(TAG, "hideLoadingProgress() ex:" + ex);
    		}
    	}
    }
	
    /**
     * 显示加载图片
     * @param activity
     * @param viewId
     */
    public static void showProcessingImage(Activity activity, int viewId) {
    	// Delegates to the layout overload, which tolerates a view id that is not in the layout.
    	RelativeLayout relLayout = (RelativeLayout)activity.findViewById(viewId);
    	showProcessingImage(relLayout);
    }
    
    /**
     * 显示加载图片
     * @param relLayout
     */
    public static void showProcessingImage(RelativeLayout relLayout) {
    	// A null layout is ignored, so a missing view id does nothing.
    	if(relLayout != null) {
    		relLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * 隐藏加载图片
     * @param activity
     * @param viewId
     */
    public static void hideProcessingImage(Activity activity, int viewId) {
    	// Delegates to the layout overload, which ignores a missing view.
    	RelativeLayout relLayout = (RelativeLayout)activity.findViewById(viewId);
    	hideProcessingImage(relLayout);
    }
    
    /**
     * 隐藏加载图片
     * @param relLayout
     */
    public static void hideProcessingImage(RelativeLayout relLayout) {
    	// A null layout is ignored.
    	if(relLayout != null) {
    		relLayout.setVisibility(View.GONE);
    	}
    }
	
	public static String Replace(String StrReplace,String target){
		// Every occurrence of target is replaced by the fixed asset prefix; the replacement is not
		// a parameter.
		String replacement = "file:///android_asset/";
		 
		return StrReplace.replace(target, replacement);
	}
	
	/**
	 * 下载一篇文章的所有图片到临时文件夹中【循环列入离线下载队列】
	 * @param contextActivity
	 * @param urlfileNameList 图片地址,文件名称集合
	 * @param func 调用方法名
	 */
	public static void DownPicOneArticle(Context contextActivity, String urlfileNameList, final String func){
		// The list is comma-separated "url|name" pairs; func tags every pair so OffLinePicBatch
		// can later find the article a picture belongs to.
		paramActivity = (Activity)contextActivity;
		
		// A blank list, or one with no "|", queues nothing and starts no task.
		if(!isNullOrBlank(urlfileNameList) && urlfileNameList.contains("|")) {
			String[] pics = urlfileNameList.split(",");
			for(int i =0;i < pics.length;i++) {
				String[] entries = pics[i].split("\\|");
				// Pairs that do not split into exactly two parts are skipped silently and are not
				// counted in offDownlinePicSum.
				if(entries.length == 2) {
					stack.add(pics[i] + "|" + func);
					// The sum keeps growing across calls until the loop finishes, so pictures
					// added while it runs are still drained by the same loop.
					offDownlinePicSum++;
				}
			}
			LogAuto.log(TAG, "xxx  stack.size:"+stack.size());
			// Starts at most one download loop; later calls only add to the stack. The cancel flag
			// is cleared first so the new loop is not stopped at once.
			if(offDownlineStart) {
				LogAuto.log(TAG, "另开线程下载图片");
				// Cleared before the task starts so a cancel left over from an earlier run does
				// not end the new loop.
				offDownlineHandOperate = false;
				Commond.task = new YoktheAsyncTask();
		    	Commond.task.execute(new String[]{"DownPicOneArticle"});
		    	offDownlineStart = false;
			}
		}
	}
	
	/*
	 *一篇新闻下载开关停止
	 */
	public static void DownPicOneArticle() {
		// The loop runs on the calling thread, polling every 200 ms. It stops once it has popped
		// offDownlinePicSum entries or the cancel flag is set. paramActivity must already be set,
		// since it is the DAO's context.
		PicDbDao picDbDeal = new PicDbDao(paramActivity); //图片信息存储
		int i = 0;
		while(true) {
            try {
            	Thread.sleep(200);
            	LogAuto.log(TAG, "i:"+i+"  stack.size():"+stack.size()+" offDownlinePicSum:"+offDownlinePicSum+" offDownlineHandOperate:"+offDownlineHandOperate);
            } catch (Exception e) {
            	LogAuto.error(TAG, "e:"+e);
            }
            
            // i counts pops, not finished downloads, so the loop can end while the last downloads
            // are still running.
            if(i == offDownlinePicSum || offDownlineHandOperate) {
            	break;
            }
            
			// When the gate is closed, the loop keeps sleeping and checking until the DownPic
			// listener reopens it.
			if(offDownlinePicSt) {	//图片下载为闲置状态时才可继续为其赋值取下一个文件下载
				int stackSize = stack.size();
				if(stackSize > 0) {
					// pop takes the most recently queued picture first.
					String[] arrayOfString2 = ((String)stack.pop()).split("\\|");
					
					//--- 将图片地址和存储路径取出
					if(arrayOfString2.length >= 2) {
						stack2.add((String)arrayOfString2[1]);
						// The file name goes into stack2 before the download starts, so the
						// listener sees a non-empty stack2 until that name is removed elsewhere.
						DownPic(arrayOfString2[0],arrayOfString2[1],"/GOAuto/.gotempfile/");
						LogAuto.log(TAG, "要下载的图片 arrayOfString2[0] :" + arrayOfString2[0] +" arrayOfString2[1]:" + arrayOfString2[1]);
					}
					
					//--- 离线图片信息存SQLITE
					if(arrayOfString2.length==3 && !isNullOrBlank(arrayOfString2[2])) {
						picDbDeal.insert(arrayOfString2[1], arrayOfString2[2]);
					}
					
					i++;
					
					// Closes the gate after every fifth picture or when the stack runs dry. For
					// example, with 7 queued pictures it pauses after picture 5 and again after
					// picture 7.
					if(i % 5 == 0 || stack.size() == 0) {	//每下载N张停一下
						LogAuto.log(TAG, "每下载5张停一下");
						offDownlinePicSt = false;
					}
				}
			}
		}
		
		LogAuto.log(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~break图片下载");
		
		// Resetting these lets the next DownPicOneArticle(Context, ...) call start a fresh loop
		// with a fresh count.
		offDownlineStart = true; //恢复离线下载可用
		offDownlinePicSum = 0; //图片数量优先置0
		picDbDeal.dbclose();
	}
	
	/*
	 * 删除离线新闻文件对应图片
     */
    public static void OffLinePicBatch(String fileName) {
    	// Looks up the func recorded for this file; when one exists, it deletes the file's record.
    	// count is only logged, and no picture file is removed here.
    	PicDbDao picDbDeal = new PicDbDao(paramActivity); //图片信息存储
    	String funcname = picDbDeal.select(fileName);
    	LogAuto.log(TAG, "OffLinePicBatch() fileName:" + fileName + " funcname:" + funcname);
    	if(!isNullOrBlank(funcname)) {
    		int count = picDbDeal.count(funcname); //图片数量检索
    		picDbDeal.delete(fileName);
    		LogAuto.log(TAG, "OffLinePicBatch() fileName:" + fileName + " funcname:" + funcname + " count:" + count);
    	}
    	
    	picDbDeal.dbclose();
    }
    
    /**
	 * 记录当前图片信息并更新标题栏
	 */
	public static void DownPicPre(final Context context, String url, String fileName,final int index,final int total,final boolean isEnd){
    	// Stores the current picture in statics for later readers, then posts the title-bar
    	// update.
    	PIC_URL = url;
		PIC_NAME = fileName;
		PIC_CURRENTINDEX = index;
		PIC_TOTAL = total;
		PIC_ISEND = isEnd;
		
		mHandler.post(new Runnable() {
			public void run() {
				TextView title_text = (TextView)((Activity)context).findViewById(R.id.title_text);
				ImageView tab_split_center = (ImageView)((Activity)context).findViewById(R.id.tab_split_center);
				ImageButton btn_download = (ImageButton)((Activity)context).findViewById(R.id.btn_download);
				
				if(!isEnd) {
					// While browsing, the title shows a counter such as "(3/12)" and the download
					// button is visible; at the end both the split image and the button are
					// hidden.
					title_text.setText("(" + Commond.PIC_CURRENTINDEX + "/" + Commond.PIC_TOTAL + ")");
					tab_split_center.setVisibility(View.VISIBLE);
					btn_download.setVisibility(View.VISIBLE);
				}
				else {
					title_text.setText("图片");
					tab_split_center.setVisibility(View.INVISIBLE);
					btn_download.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * 下载一张图片URL
	 * @param url
	 * @param fileName
	 */
	public static void DownPic(String url, String fileName) {
		LogAuto.log(TAG, "下载一张图片 url:" + url + " fileName:" + fileName + " path:/GOAuto/");
		
		// Saves into the base directory rather than the temp directory, and an existing "name.jpg"
		// there skips the download.
		String dir = Environment.getExternalStorageDirectory() + "/GOAuto/";
		File myCaptureFile = new File(dir+fileName+".jpg");
		
		if(!myCaptureFile.exists()) {	//如果文件不存在
			task = new YoktheAsyncTask();
	    	task.execute(new String[]{"DownPic",url,fileName,"/GOAuto/"});
		}
	}
	
	//下载图片的任务
	public static void DownPic(String url, String fileName,String path) {
		// Does nothing when external storage is not mounted, so no listener is installed and the
		// gate stays as it was.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist) {
			// The listener reopens the offline gate only when stack2 is empty at the moment
			// loadComplete runs, checked under lock.
			setLoadDataComplete(new isLoadDataListener() {
				public void loadComplete(){
			        lock.lock();
			        
					try
					{
						if(stack2.size()==0) {
							offDownlinePicSt = true;
							LogAuto.log(TAG, "********stack2.size()==0***********");
						}
					}
					finally {
						lock.unlock();
					}
				}
			});
			
			LogAuto.log(TAG, "*******************");
	    	task = new YoktheAsyncTask();
	    	task.execute(new String[]{"DownPic",url,fileName,path});
		}
	}
	
	/**
	 * A malformed URL leaves myFileUrl null, and the resulting failure in the second try is
	 * caught, so the method returns null.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			LogAuto.error(TAG, "Commond  ex:"+e);
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// Without a Content-Length header (length -1), nothing is read and null is returned.
			int length = (int) conn.getContentLength();
			int tmpLength = 512;
			int readLen = 0, desPos = 0;
			if (length != -1) {
				byte[] img = new byte[length];
				byte[] tmp = new byte[tmpLength];
				// Copies 512-byte reads into an array sized from the header, then decodes once the
				// stream ends.
				while ((readLen = is.read(tmp)) > 0) {
					System.arraycopy(tmp, 0, img, desPos, readLen);
					desPos += readLen;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeByteArray(
						img, 0, img.length,options);
			}
        } catch (Exception e) {
            // On any failure it requests a GC, logs the error and returns whatever bitmap was set,
            // which is null unless decoding finished.
            System.gc();
            LogAuto.error(TAG, "Commond  ex:"+e);
        }
		return bitmap;
	}
	
	/*
	 *JSP存储文件到SDCARD
	 *@param bm , 即将存储的图片
	 *@param strName , 图片名称
	 *@param strDir , 存储文件夹
	 */
	public static void saveFile(Bitmap bm, String strName, String strDir) throws IOException {
		// strDir is appended directly to the storage root, so it needs a leading and a trailing
		// separator, as in "/GOAuto/".
		String dir = Environment.getExternalStorageDirectory() + strDir;
		
		File myCaptureFile = new File(dir+strName+".jpg");
		// A name that resolves outside the directory, such as "../x", raises IOException before
		// any file is opened.
		if(!isInsideDir(new File(dir), myCaptureFile)) {
			throw new IOException("Invalid file name: " + strName);
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		if(bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
			bos.flush();
			bos.close();
		}
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Appending the separator stops a sibling such as "/a/bc/f.jpg" from matching the base
		// "/a/b".
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/*
	 *  预先加载页面Url
	 */
	public void HttpDataPreLoad(Activity activity, String strUrl, String strCacheName) {
		// Sets paramActivity so GetHttpData can cache the response under strCacheName, then starts
		// the preload task.
		Commond.paramActivity = activity;
		task = new YoktheAsyncTask();        
        task.execute(new String[]{"HttpDataPreLoad",strUrl,strCacheName});
	}
    
	/*
	 * get的方式提交表单，并取得数据
	 */
	public static String GetHttpData(String geturl, String strCacheName) {
		// Returns the body with line breaks removed and also stores it in "webapi" under
		// strCacheName; any failure returns "" and leaves the cache untouched.
		String result = ""; //取得的数据
		try {
			URL url = new URL(geturl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			/* 允许Input */
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			/* 设定传送的method=GET */
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*");
			conn.connect();
			InputStream is = conn.getInputStream();
			result = convertStreamToString(is);
			is.close();
			conn.disconnect();
			// If paramActivity is null, setCacheStr skips the write and returns false, so the
			// fetch still succeeds without caching.
			setCacheStr(paramActivity, strCacheName, result); //缓存
			LogAuto.log(TAG, "urls:"+geturl+" cacheName:"+strCacheName+"len:"+result.length()+" str:"+result);
		} catch (Exception ex) {
			LogAuto.error(TAG, "getHttpData() ex:" + ex.getMessage());
			result = "";
		}
		
        return result;
    }
	
	public static String convertStreamToString(InputStream is) {
		// readLine drops line terminators, so multi-line bodies come back joined; decoding uses
		// the platform default charset, and the stream is closed in finally.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builder = new StringBuilder();
		String line;
		try {
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} 
		catch (IOException e) {
			LogAuto.error(TAG, "Commond  ex:" + e);
		} 
		finally {
			try {
				is.close();
			} catch (IOException e) {
				LogAuto.error(TAG, "Commond  ex:" + e);
			}
		}
		return builder.toString();
	}
	
	/**
	 * Callback that the three-argument DownPic installs so the offline gate can be reopened.
	 */
	public static interface isLoadDataListener {
		public void loadComplete();
	}
	public static void setLoadDataComplete(isLoadDataListener loadDataComplete) {
		// Replaces any earlier listener; only one can be active.
		loadLisneter = loadDataComplete;
	}
	
	public static void GestureDetectorPic(String Func1, String Func2) {
		// Only records the two function names in statics and logs them.
		FuncName1 = Func1;
		FuncName2 = Func2;
		LogAuto.log(TAG, "GestureDetectorPic() 支持左右手势事件 FuncName1:" + FuncName1 + " FuncName2:" + FuncName2);
	}
	
	public static void GestureDetectorPic(final Activity activity,final int state) {
		mHandler.post(new Runnable() {
			// 1 and 2 only log a direction; other values do nothing.
			public void run() {
				if(state == 1) {
					LogAuto.log(TAG, "回调函数 左移");
				}
				else if(state == 2){
					LogAuto.log(TAG, "回调函数 右移");
				}
			}
		});
	}
	
	public static void DoubleClick(final Activity activity,final int state) {
		mHandler.post(new Runnable() {
			public void run() {
				LogAuto.log(TAG, "回调函数 javascript:window.doubleClick('"+state+"')");
			}
		});
	}
	
	/**
	* <p/>
	* 得到屏幕宽度
	*/
	public static int GetW(Context ctx){
		// Reads the default display's metrics; nothing is cached, unlike GetScreen.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);
		 
		return dm.widthPixels;
	}
	
	/**
	* <p/>
	* 得到屏幕高度
	*/
	public static int GetH(Context ctx){
		// Reads the default display's height in pixels on each call.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);
		 
		return dm.heightPixels;
	}
	
	/**
	* <p/>
	* 得到屏幕分辨率
	*/
	public static String GetScreen(Context ctx){
		// Also caches width and height in Screen_Width and Screen_Height, then returns them as
		// "width*height", for example "480*800".
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);
		
		Screen_Width = dm.widthPixels; //获得屏幕宽度
		Screen_Height = dm.heightPixels; //获得屏幕长度
		
		return Integer.toString(Screen_Width) + "*" + Screen_Height;
	}
	
	/*
	 * 离线下载进度
     */
    public static void OfflineDownProgress(final Context context,final String newsname,
    		final int total,final int toIndex,final int subtotal,final int curIndex) {
    	
    	// Persists progress as "name|total|toIndex|subtotal|curIndex" under the space-prefixed key
    	// that NetChange parses. For example, name "n", total 10, toIndex 4 gives "n|10|4|…".
    	if(context==null)
    		return;
    	
 	   	try {
		     	LogAuto.log(TAG, "OfflineDownProgress() name:"+newsname+" total:"+total+" toIndex:"+
		     			toIndex+" subtotal:"+subtotal+" curIndex:"+curIndex);
		     	
		     	setCacheStr(context, " OffLine_Str", 
		   			   newsname+"|"+total+"|"+toIndex+"|"+subtotal+"|"+curIndex);
		     	
	 	   } catch (Exception ex) {
	 		   LogAuto.error(TAG, "OfflineDownProgress() ex:"+ex);
	 	   }
    }
    
    public static boolean CreateGoAutoDir() {
    	// Creates the base directory before the temp one because mkdir makes only one level. The
    	// result reflects only whether storage is mounted, not whether mkdir succeeded.
    	boolean flag = false;
    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist) {
			String dir = Environment.getExternalStorageDirectory() + "/GOAuto/";
			File dirFile = new File(dir);
			if(!dirFile.exists()) {
				dirFile.mkdir();
			}
			
			dir = Environment.getExternalStorageDirectory() + "/GOAuto/.gotempfile/";
			File dirFile2 = new File(dir);
			if(!dirFile2.exists()) {
				dirFile2.mkdir();
			}
			
			flag = true;
		}
		return flag;
    }
    
    /*
     * 离线下载取消
     */
	public static void DownloadCancel(Activity activity,int pageSt) {
		// Sets the cancel flag, which the download loop notices on its next 200 ms tick; the
		// arguments play no part.
		offDownlineHandOperate = true;
	}
	
	public static void offDownlineHandOperate() {
		offDownlineHandOperate = true;
		LogAuto.log(TAG, "ActivityChild1退出时将离线下载关闭");
	}
	/**
	 * 弹出框
	 * @param _context
	 * @param json
	 */
	public static void AppAlert(Context _context,String json){
		
		// The dialog is created inside the posted Runnable, so this can be called from any thread.
		mHandler.post(new AlertRunnable(json, _context));
		
	}
	
	
	/**
     * 版本升级验证
     * @param context
     * @param url
     * @return
     */
    public static boolean VerUpdate(final Context context, final String url) {
    	// Passes an empty package name, so the name is taken from the URL.
    	return VerUpdate(context, url, "");
    }
    
    public static boolean VerUpdate(final Context context, final String url, String pkgname) {
    	// Passes status 0, so the normal three-attempt count applies.
    	return VerUpdate(context, 0, url, pkgname);
    }
	
	public static boolean VerUpdate(final Context context, final int status, final String url, String pkgname) {
		// Restores the persisted attempt count first; a value that does not parse is logged and
		// the in-memory count is kept.
		boolean isok = false; //版本升级操作结果
	
		try {
			String upver = getCacheStr(context, "VerUpS"); 
			if(upver != null && !upver.equals("")) {
				try {
					VerUpS = Integer.parseInt(upver);
				} catch(Exception ex) {
					LogAuto.error(TAG, "Commond  ex:" + ex); //如遇异常则输出
				}
			}
			
			String packageName = ""; //升级包路径
			if(pkgname.equals("")) {
				// With no explicit name, the name is the text between the last "/" and ".apk", for
				// example "app-2" from ".../app-2.apk". A URL lacking either mark returns false at
				// once.
				int slashPosition = url.lastIndexOf("/");
				int pkgPosition = url.indexOf(".apk");
				if(slashPosition >= 0 && pkgPosition >= 0) {
					packageName = url.substring(slashPosition + 1, pkgPosition);
				}
				else { 
					return false; //Url参数不正确
				}
			}
			else packageName = pkgname;
			
			// Status 1 jumps the count to 3 so the browser path is taken immediately.
			if(status == 1) //强制更新
				VerUpS = 3;
			
            // The first three calls (count 0, 1, 2) each raise and save the count and open the
            // store page; the next call finds 3, resets the count to 0 and opens url in a browser.
            if(VerUpS < 3) { //低于3次 默认通过Marklet 升级
                		try {
                			VerUpS = VerUpS + 1;
                			setCacheStr(context, "VerUpS", String.valueOf(VerUpS));
                		} catch(Exception ex) {
                			LogAuto.error(TAG, "Commond  ex:" + ex); //如遇异常则输出
                		}
                		String marketuriString = "https://market.android.com/details?id=com.evrotia.app.auto";
                		Intent EMarketintent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketuriString));
                		// Restricting the intent to the store package makes startActivity throw
                		// when that app is absent, which leads to the browser fallback below.
                		EMarketintent.setPackage("com.android.vending");
                		EMarketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		try {
                			context.startActivity(EMarketintent);
                		} catch(ActivityNotFoundException ex) {
                			Uri browserUri = Uri.parse(url);
                			if(browserUri != null) {
            					Intent startBrowser = new Intent(Intent.ACTION_VIEW, browserUri);
            					startBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            					try {
            						context.startActivity(startBrowser);
            					} catch(ActivityNotFoundException ex3) {
            						LogAuto.error(TAG, "Commond  ex:"+ex3);
            						isok = false;
            					}
                			}
                		}
            } else { //记数器恢复为0 采取通过非Marklet 升级
            	// The counter is reset and saved before the browser opens, so the cycle starts
            	// over on the next call.
            	VerUpS = 0;
            	setCacheStr(context, "VerUpS", String.valueOf(VerUpS));
            	
            	Uri browserUri = Uri.parse(url);
    			if(browserUri != null) {
					Intent startBrowser = new Intent(Intent.ACTION_VIEW, browserUri);
					startBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(startBrowser);
					} catch(ActivityNotFoundException ex3) {
						LogAuto.error(TAG, "Commond  ex:"+ex3);
						isok = false;
					}
    			}
            }
        } catch (Exception ex) {
        	LogAuto.error(TAG, "Commond  ex:"+ex); //如遇异常则输出
        }
        
        return isok;
	}
	
	public static void onSingleTapUp(Activity a) {
		// Applies the stored state first, then stores its opposite. For example, a blank value
		// hides the bars and saves "off"; the next tap shows them and saves "on".
		String onoff = Commond.getCacheStr(a, "nav_onoff");
		Commond.ActivityAni(a,onoff,0);
		if("on".equals(onoff) || isNullOrBlank(onoff)){
			Commond.setCacheStr(a, "nav_onoff","off");
		}
		else {
			Commond.setCacheStr(a, "nav_onoff","on");
		}
	}
	
	/**
	 * 收藏新闻
	 * @param activity
	 * @return
	 */
	public static boolean addCollect(Activity activity, int id, String name) {
		boolean flag = false;
		// A TypeToken is needed so Gson writes the list with FocusItem's element type.
		Type type = new TypeToken<List<FocusItem>>() {}.getType();
		
		List<FocusItem> items = Commond.getFocus(activity, 2);
		FocusItem item = new FocusItem();
		item.setId(id);
		item.setName(name);
		// The duplicate check relies on FocusItem's equals, so an item already present is not
		// added twice.
		if(!items.contains(item)) {
			items.add(item);
		}
		
		// The whole list is rewritten under "Focus_MyNews" on every call, and true is returned
		// regardless.
		Commond.setCacheStr(activity, "Focus_MyNews", gson.toJson(items, type));
		flag = true;
		
		return flag;
	}
	
	/**
	 * 取消收藏新闻
	 * @param activity
	 * @return
	 */
	public static boolean delCollect(Activity activity, int id, String name) {
		boolean flag = false;
		Type type = new TypeToken<List<FocusItem>>() {}.getType();
		
		// Reloads the saved list, removes a matching item if one exists (judged by FocusItem's
		// equals), and rewrites the whole list.
		List<FocusItem> items = Commond.getFocus(activity, 2);
		FocusItem item = new FocusItem();
		item.setId(id);
		item.setName(name);
		if(items.contains(item)) {
			items.remove(item);
		}
		
		Commond.setCacheStr(activity, "Focus_MyNews", gson.toJson(items, type));
		flag = true;
		
		return flag;
	}
	
	/**
	 * 取得关注列表对象
	 * @param activity
	 * @param type  (1--车系 2--新闻)
	 * @return
	 */
	public static List<FocusItem> getFocus(Activity activity, int type) {
		// Type 1 reads "Focus_MySeries" and type 2 reads "Focus_MyNews"; any other type, or a
		// blank value, gives an empty list.
		Type t = new TypeToken<List<FocusItem>>() {}.getType();
		List<FocusItem> items = new ArrayList<FocusItem>();
		String strJson = "";
		
		switch(type) {
		 case 1:
			 strJson = Commond.getCacheStr(activity, "Focus_MySeries");
			 break;
		 case 2:
			 strJson = Commond.getCacheStr(activity, "Focus_MyNews");
			 break;
		}
		
		// The parsed list is returned as produced by Gson, so callers can add to it and write it
		// back.
		if(!isNullOrBlank(strJson))
			items = gson.fromJson(strJson, t);
		
		return items;
	}
	
	/**	
	 * 取得关注对象名称 
	 * @param activity
	 * @param type
	 * @return
	 */ 
	public static String getFocusName(Activity activity, int type){
		// Joins names with commas by prefixing each with "," and dropping the first character. For
		// example, [A, B] gives ",A,B" and then "A,B"; an empty list gives "".
		String s = "";
		List<FocusItem> items = Commond.getFocus(activity, type);
		for(FocusItem i : items) {
			s += "," + i.getName();
		}
		if(!isNullOrBlank(s))
			s = s.substring(1);
		return s;
	}
	
	/**	
	 * 取得关注对象ID
	 * @param activity
	 * @param type
	 * @return
	 */
	 public static String getFocusId(Activity activity, int type){
		 // Same joining as getFocusName but with ids; for example, ids 3 and 7 give "3,7".
		 String s = "";
		 List<FocusItem> items = Commond.getFocus(activity, type);
		 for(FocusItem i : items) {
			 s += "," + i.getId();
		 }
		 if(!isNullOrBlank(s))
			 s = s.substring(1);
		 return s;
	 }
	
	/**
	 * 新增关注车系
	 * @param activity
	 * @return
	 */
	public static boolean addFocusSeries(Activity activity, int id, String name) {
		boolean flag = false;
		Type type = new TypeToken<List<FocusItem>>() {}.getType();
		
		List<FocusItem> items = Commond.getFocus(activity, 1);
		FocusItem item = new FocusItem();
		item.setId(id);
		item.setName(name);
		if(!items.contains(item)) {
			items.add(item);
		}
		
		// At most three series may be saved. For example, with three saved, adding a new id makes
		// four and nothing is stored; re-adding one already saved keeps three and is stored.
		if(items.size() <= 3) {
			ATTENTIONCOUNT = items.size();
			Commond.setCacheStr(activity, "Focus_MySeries", gson.toJson(items, type));
			flag = true;
		}
		else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, "您的关注车系已满3个，请先进入“我的关注”进行管理", 0).show();
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * 删除关注车系
	 * @param activity
	 * @return
	 */
	public static boolean delFocusSeries(Activity activity, int id, String name){
		boolean flag = false;
		Type type = new TypeToken<List<FocusItem>>() {}.getType();
		
		// Removes the matching series and saves the list while it has at most three entries,
		// updating ATTENTIONCOUNT to the new size.
		List<FocusItem> items = Commond.getFocus(activity, 1);
		FocusItem item = new FocusItem();
		item.setId(id);
		item.setName(name);
		if(items.contains(item)) {
			items.remove(item);
		}
		
		if(items.size() <= 3) {
			ATTENTIONCOUNT = items.size();
			Commond.setCacheStr(activity, "Focus_MySeries", gson.toJson(items, type));
			flag = true;
		}
		else {
			Toast.makeText(activity, "最多只能关注3个车系", 0).show();
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * 关注新闻类别
	 * @param activity
	 * @return
	 */
	public static List<String> getFollowType(Activity activity) {
		// A blank stored value gives an empty list rather than null.
		Type t = new TypeToken<List<String>>() {}.getType();
		List<String> items = new ArrayList<String>();
		
		String strJson = Commond.getCacheStr(activity, "Focus_MyType");
		if(!isNullOrBlank(strJson))
			items = gson.fromJson(strJson, t);
		
		return items;
	}
	
	/**
	 * 保存关注新闻类别
	 * @param activity
	 * @param list
	 * @return
	 */
	public static boolean saveFollowType(Activity activity, List<String> list) {
		boolean flag = false;
		Type type = new TypeToken<List<String>>() {}.getType();
		
		// A null or empty list is not saved and gives false, so this method cannot clear the
		// stored types.
		if(list != null && list.size() > 0) {
			Commond.setCacheStr(activity, "Focus_MyType", gson.toJson(list, type));
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 关注新闻类别
	 * @param activity
	 * @return
	 */
	public static String getFollowTypeStrService(Activity activity){
		// Joins the followed types with commas, for example ["a", "b"] gives "a,b".
		String s = "";
		List<String> list = Commond.getFollowType(activity);
		for(String str : list) {
			s += "," + str;
		}
		if(!isNullOrBlank(s))
			s = s.substring(1);
		return s;
	}
	
	/**
	 * 获取我的关注与新闻类别推送
	 * @param activity
	 */
	public static void getFocusInformService(final Activity activity){
	}
	
	/**
	 * 文件读取
	 * @param path
	 * @return
	 */
	 public static String FileRead(String path){
		// A missing file is created empty first. Only the first line is returned, and "" is
		// returned when the file is empty or storage is unmounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		 if(sdCardExist) {
			 File dirFile = new File(path);
			 if(!dirFile.exists()) {
			       try{
			    	   dirFile.createNewFile();
			       }
			       catch(IOException e){
			    	   LogAuto.error(TAG, "FileRead()  ex:"+e);
			       }
			 }
			 
			String data = "";
			BufferedReader br = null;
			try{
				br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			} catch (FileNotFoundException e1) {
				LogAuto.error(TAG, "FileRead()  ex:"+e1);
			}
			try{
				// Returning here skips the close below.
				if((data = br.readLine()) != null) {
				   return data;
				}
			}
			catch(IOException e){
				LogAuto.error(TAG, "FileRead()  ex:"+e);
			}
			try{
				br.close();
			} catch (IOException e) {
				LogAuto.error(TAG, "FileRead()  ex:"+e);
			}
		 }
		return "";
	}
	
	/**
	 * 文件写入
	 * @param path
	 * @param value
	 * @return
	 */
	public static boolean FileWrite(String path,String value){
		// Overwrites the file at path with value; does nothing and returns false when storage is
		// not mounted.
		boolean flag = false;
		
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist) {
			OutputStreamWriter osw = null;
			try {
				// The result is false only when the file cannot be opened.
				osw = new OutputStreamWriter(new FileOutputStream(path));
			}
			catch (FileNotFoundException e) {
				LogAuto.error(TAG, "FileRead()  ex:"+e);
				return flag;
			}
			try {
				osw.write(value, 0, value.length());
			}
			catch (IOException e) {
				LogAuto.error(TAG, "FileRead()  ex:"+e);
			}
			try {
				osw.flush();
			}
			catch (IOException e) {
				LogAuto.error(TAG, "FileRead()  ex:"+e);
			}
			try {
				osw.close();
			}
			catch (IOException e){
				LogAuto.error(TAG, "FileRead()  ex:"+e);
			}
			
			// Reached even when writing or flushing failed, since those errors are only logged.
			flag = true;
        }
		return flag;
	}
	
	/**
	 * 获取imei码
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		// Lookup order: the in-memory field, then the "imeiget" preference, then the text file on
		// external storage, and last a fresh random id. Each hit writes itself into whichever
		// store was empty.
		if(isNullOrBlank(Commond.IMEIUNI)) { //先从本地取
			Commond.IMEIUNI = Commond.getCacheStr(context, "imeiget"); //缓存
			if(isNullOrBlank(Commond.IMEIUNI)) { //再从文件取
				Commond.IMEIUNI = Commond.FileRead("/sdcard/GOAuto/imei.txt");
				if(isNullOrBlank(Commond.IMEIUNI)) { //最后随机生成
					// The value is derived from time and a random number rather than read from the
					// device.
					Commond.IMEIUNI = getRandomUserId();
					LogAuto.log(TAG,"生成新的imei");
					
					//缓存
					Commond.setCacheStr(context, "imeiget", Commond.IMEIUNI);
					//文件写入
					Commond.FileWrite("/sdcard/GOAuto/imei.txt", Commond.IMEIUNI);
					LogAuto.log(TAG, "getImei() data from 重新生成 imei:" + Commond.IMEIUNI);
				}
				else { //如果在文件中存在 则缓存
					Commond.setCacheStr(context, "imeiget", Commond.IMEIUNI);
					LogAuto.log(TAG, "getImei() data from sdcard文件 imei:" + Commond.IMEIUNI);
				}
			}
			else { //如果在本地存在 则文件写入
				// Found only in preferences, so it is copied to the file to keep both in step.
				Commond.FileWrite("/sdcard/GOAuto/imei.txt", Commond.IMEIUNI);
				LogAuto.log(TAG, "getImei() data from 本地文件 imei:" + Commond.IMEIUNI);
			}
		}
		else {
			LogAuto.log(TAG, "getImei() data from 本地cache imei:" + Commond.IMEIUNI);
		}
		
		return Commond.IMEIUNI;
	}
	
	/**
	 * 获取随机IMEI
	 * @return
	 */
    private static String getRandomUserId() {
        // Concatenates the current time in milliseconds with a random int, which may carry a minus
        // sign, then hashes the result.
        long time = System.currentTimeMillis();
        Random r = new Random();
        int rInt = r.nextInt();
        StringBuffer rStr = new StringBuffer();
        rStr.append(time);
        rStr.append(rInt);
        return getMD5Str(rStr.toString());
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            // The bytes are taken as UTF-8 before hashing.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        	LogAuto.error(TAG, "Commond  ex:"+e);
        } catch (UnsupportedEncodingException e) {
        	LogAuto.error(TAG, "Commond  ex:"+e);
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        // Each byte becomes two hex digits (a single digit gets a leading "0"), giving 32
        // characters; the middle 16 (indices 8 to 23) are returned in upper case.
        return md5StrBuff.substring(8,24).toString().toUpperCase();
    }
    
    public static void Collected(final Activity activity,final int state) {
    	mHandler.post(new Runnable() {
			public void run() {
		    	// Any state other than 1 clears the flag; the button image then follows COLLECT.
		    	if(state == 1)
		    		COLLECT = true;
		    	else
		    		COLLECT = false;
		    	
		    	ImageButton btn_collect = (ImageButton)activity.findViewById(R.id.btn_collect);
		    	if(Commond.COLLECT) {
		    		btn_collect.setImageResource(R.drawable.collect2);
		    	}
		    	else {
		    		btn_collect.setImageResource(R.drawable.collect1);
		    	}
		    	
		    	LogAuto.log(TAG, "commond()  COLLECT:"+Commond.COLLECT);
			}
		});
    }
    
    public static void Attentioned(final Activity activity,final int state,final int count) {
    	mHandler.post(new Runnable() {
			public void run() {
		    	if(state == 1)
		    		ATTENTION = true;
		    	else
		    		ATTENTION = false;
		    	
		    	// The count comes from the caller and is stored as given.
		    	ATTENTIONCOUNT = count;
		    	
		    	ImageButton btn_attention = (ImageButton)activity.findViewById(R.id.btn_attention);
		    	if(Commond.ATTENTION) {
		    		btn_attention.setImageResource(R.drawable.collect2);
		    	}
		    	else {
		    		btn_attention.setImageResource(R.drawable.collect1);
		    	}
		    	
		    	LogAuto.log(TAG, "Attentioned()  ATTENTION:"+Commond.ATTENTION+" 服务端通知客户端该车型是否已关注");
			}
		});
    }
    
    public static void closeActivity(Activity activity) {
    	activity.finish();
    }
    
    public static void showSearchInput(final Activity activity, boolean isShow) {
    	// Toggles the search panel: when visible it slides up by its own height and is hidden when
    	// the animation ends; otherwise it is shown and slides down into place. isShow does not
    	// affect the choice.
    	final View searchPanel = activity.findViewById(R.id.search_panel);
  	  	
    	if(searchPanel.getVisibility() == View.VISIBLE) {
    		float f1 = searchPanel.getHeight();
    		LogAuto.log(TAG, "f1:" + f1);
    		  
    		// Moves from the current position to minus the panel's height, so the panel leaves
    		// upward over 300 ms.
    		TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -f1);
    		slideUp.setDuration(300);
    		slideUp.setInterpolator(activity, android.R.anim.accelerate_interpolator);
    		slideUp.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding waits for the end callback so the panel stays visible while it
					// slides.
					searchPanel.setVisibility(View.INVISIBLE);
				}
			});
    		searchPanel.startAnimation(slideUp);
    		
    	
    	}else {
    		// The panel is made visible before its height is read, because the slide starts from
    		// minus that height.
    		searchPanel.setVisibility(View.VISIBLE);
    		
	  		float f2 = searchPanel.getHeight();
	  		LogAuto.log(TAG, "f2:" + f2);
	  		
	  		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -f2, 0);
	  		translateAnimation.setDuration(300);
    		translateAnimation.setInterpolator(activity, android.R.anim.accelerate_interpolator);
    		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
    			
    			@Override
    			public void onAnimationStart(Animation animation) {}
    			
    			@Override
    			public void onAnimationRepeat(Animation animation) {}
    			
    			@Override
    			public void onAnimationEnd(Animation animation) {}
    		});
    		searchPanel.startAnimation(translateAnimation);
    	  }
    }
    
    public static void Search(final Activity activity,final String keyword) {
    	mHandler.post(new Runnable() {
			public void run() {
    	    	LogAuto.log(TAG, "回调函数 javascript:window.search('"+keyword+"')");
			}
		});
    }
    
    public static void SeriesPic(final int sid) {
    	// Only stores the series id for later readers.
    	seriesPicSid = sid;
    }
    
    public static void phoneNum(final Context context,final String phoneNum) {
    	// Stores the number, then shows the ring button on the handler thread; context must be an
    	// Activity with that view.
    	PHONENUM = phoneNum;
    	mHandler.post(new Runnable() {
			public void run() {
				ImageButton ring = (ImageButton)((Activity)context).findViewById(R.id.ring);
				ring.setVisibility(View.VISIBLE);
			}
		});
    }
    
    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static String VersonGet(Context context) {
    	// Falls back to "unknown" when the package info is missing or the lookup throws.
    	String VersionID = null;
    	try {
	    	PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
	    	if (info == null) {
	    		VersionID = "unknown";
	    	}
	    	else {
	    		VersionID = info.versionName;
	    	}
    	}
    	catch (Exception e) {
    		VersionID = "unknown";
    		LogAuto.error(TAG, "Commond  ex:"+e);
    	}
    	
    	return VersionID;
    }
    
    public static void guideInit(Activity activity) {
    	// Expects four pipe-separated integers, such as "1|0|1|0"; any other shape leaves the four
    	// fields unchanged.
    	String st = getCacheStr(activity, "GuideHasPass");
    	LogAuto.log(TAG, "guideInit:" + st);
    	
    	if(!isNullOrBlank(st)) {
    		String[] temp = st.split("\\|");
    		if(temp.length == 4) {
    			guideHasPass1 = Integer.parseInt(temp[0]);
    			guideHasPass2 = Integer.parseInt(temp[1]);
    			guideHasPass3 = Integer.parseInt(temp[2]);
    			guideHasPass4 = Integer.parseInt(temp[3]);
    		}
    	}
    }
    
    public static boolean guideSet(Activity activity,int order) {
    	
    	// Sets one slot of the stored "GuideHasPass" value to 1 and keeps the others. For example,
    	// "1|0|0|0" with order 3 becomes "1|0|1|0". The static guideHasPass fields are not changed
    	// here; guideInit reloads them.
    	String str = getCacheStr(activity, "GuideHasPass");
    	if(!isNullOrBlank(str)) {
    		String[] temp = str.split("\\|");
    		if(temp.length == 4) {
    			// Each field is parsed and re-printed, so a non-numeric stored field throws
    			// NumberFormatException.
    			if(order==1)
    				str = "1|"+Integer.parseInt(temp[1])+"|"+Integer.parseInt(temp[2])+"|"+Integer.parseInt(temp[3]);
    			else if(order==2)
    				str = Integer.parseInt(temp[0])+"|1|"+Integer.parseInt(temp[2])+"|"+Integer.parseInt(temp[3]);
    			else if(order==3)
    				str = Integer.parseInt(temp[0])+"|"+Integer.parseInt(temp[1])+"|1|"+Integer.parseInt(temp[3]);
    			else if(order==4) 
    				str = Integer.parseInt(temp[0])+"|"+Integer.parseInt(temp[1])+"|"+Integer.parseInt(temp[2])+"|1";
    			
    			setCacheStr(activity, "GuideHasPass", str);
    			LogAuto.log(TAG, "1 setCacheStr:" + str);
    			LogAuto.log(TAG, "1 guideHasPass1:" + guideHasPass1 + " guideHasPass2:" + guideHasPass2
    	    			+ " guideHasPass3:" + guideHasPass3 + " guideHasPass4:" + guideHasPass4);
           		return true;
    		}
    	}
    	
    	String st = "";
    	// With no valid stored value, a fresh string with only this slot set is written, for
    	// example order 2 gives "0|1|0|0". An order outside 1 to 4 writes "".
    	if(order==1)
			st = "1|0|0|0";
		else if(order==2)
			st = "0|1|0|0";
		else if(order==3)
			st = "0|0|1|0";
		else if(order==4)
			st = "0|0|0|1";		
    	setCacheStr(activity, "GuideHasPass", st);
    	LogAuto.log(TAG, "2 setCacheStr:" + st);
    	LogAuto.log(TAG, "2 guideHasPass1:" + guideHasPass1 + " guideHasPass2:" + guideHasPass2
    			+ " guideHasPass3:" + guideHasPass3 + " guideHasPass4:" + guideHasPass4);
		
    	return true;
    }
    
    public static void dial(Activity activity, String num) {
    	
    	// Reaches the hidden getITelephony method on TelephonyManager by reflection, then invokes
    	// its "dial" method with num. Every reflection failure is logged and ends the call
    	// quietly.
    	Class<TelephonyManager> c = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
        	getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
        	getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (NoSuchMethodException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        }
        // Stops when getITelephony could not be found or made accessible.
        if(getITelephonyMethod == null) return;
        try {
        	TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        	Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);
        	
        	// The telephony object's class is inspected at run time, because its type is not
        	// visible to this code.
        	Method dial = iTelephony.getClass().getDeclaredMethod("dial",
        			new Class[] { String.class });
        	dial.invoke(iTelephony, num);
        } catch (IllegalArgumentException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (IllegalAccessException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (SecurityException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (NoSuchMethodException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (InvocationTargetException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        }
    }
    
    public static void call(Activity activity, String num) {
    	
    	// Same reflective path as dial but invokes "call" on the telephony object.
    	Class<TelephonyManager> c = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
        	getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
        	getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        } catch (NoSuchMethodException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e);
        }
        
        try {
        	TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        	Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);
        	Method dial = iTelephony.getClass().getDeclaredMethod("call", 
        			new Class[] { String.class });
        	dial.invoke(iTelephony, num);
        } catch (IllegalArgumentException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e); 
        } catch (IllegalAccessException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e); 
        } catch (SecurityException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e); 
        } catch (NoSuchMethodException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e); 
        } catch (InvocationTargetException e) {
        	LogAuto.error(TAG, "Commond  ex:" + e); 
        }

    }
    
    public static void getNews(final Context context) {
    	
    	// Preferences are read on the calling thread, and the HTTP fetch runs on a new thread. The
    	// last pushed news id is kept under "NewsPush_NewsId" in "prefsSetting".
    	SharedPreferences prefsSetting = context.getSharedPreferences("prefsSetting", Context.MODE_PRIVATE);
		final SharedPreferences prefsEdit = prefsSetting;
        final SharedPreferences.Editor editor = prefsEdit.edit();
    	
    	// A plain thread is used so the network request stays off the caller's thread.
    	new Thread(new Runnable() {
    		public void run() {
    			try {
    				String newsContent = "";
    	    		URL newsUrl = new URL("http://news.example/IReportList.aspx");
    	    		
    	    		HttpURLConnection conn = (HttpURLConnection)newsUrl.openConnection();
    	    		conn.setRequestMethod("GET");
    	    		conn.setConnectTimeout(5000);
    	    		
    	    		if(conn.getResponseCode() == 200) {
    	    			InputStreamReader in = new InputStreamReader(conn.getInputStream());
    	    			BufferedReader br = new BufferedReader(in);
    	    			String readLine = null;
    	    			while((readLine = br.readLine()) != null) { 
    	    				newsContent += readLine;
    	    			}
    	    			in.close();
    	    			conn.disconnect();
    	    		}
    	    		else {
    	    			newsContent = "";
    	    		}
    	    		
    	    		if(!"".equals(newsContent)) {
    	    			// The body is split on "|": field 1 is the news id, field 2 the title and
    	    			// field 3 the content. For example, "x|105|T|C" pushes "T" with body "C"
    	    			// and stores "105".
    	    			String[] msg = newsContent.split("\\|");
    	    			// A push happens only when the id differs from the last one stored, so the
    	    			// same news is notified once.
    	    			if(prefsEdit.getString("NewsPush_NewsId", "").equals(msg[1])) {
    	    	    		LogAuto.log(TAG, "无最新重大新闻");
    	    	    	}
    	    			else {
    	    				String title = "热讯    " + msg[2];
    	    				String content = msg[3];
    	    				int newsId = Integer.valueOf(msg[1]);
    	    				
    	    				Commond.pushNews(context, title, content, newsId);
    	    				
    	    	    		//保存新闻推送记录;
    	    	    		editor.putString("NewsPush_NewsId", msg[1]);
    	    	    		// The id is saved after the notification is posted.
    	    	    		editor.commit();
    	    				
    	    				LogAuto.log(TAG, "新闻获取成功");
    	    			}
    	    		}
    	    		else {
    	    			LogAuto.log(TAG, "新闻获取失败");
    	    		}
    	    	} catch (MalformedURLException e) {
    	    		LogAuto.error(TAG, "Commond  getNews:" + e);
    	    	} catch (IOException e) {
    	    		LogAuto.error(TAG, "Commond  getNews:" + e);
    	    	}
    		}
    	}).start();
    }
    
    //新闻发布推送
    public static void pushNews(Context context, String title, String content, int newsId) {
    	// The notification opens ActivityContentComment with the news id and pageSt 17. Its fixed
    	// id 0 makes each push replace the previous one.
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setClass(context, ActivityContentComment.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle bundle = new Bundle();
		bundle.putInt("nid", newsId);
		bundle.putInt("pageSt", 17); //Push进去的新闻内容页
		intent.putExtras(bundle);
		
		// A stored "mExiting" of 1 marks all four guide pages as passed before the notification is
		// posted.
		int newsPushFrom = Commond.getCacheInt(context, "mExiting"); //Commond.mExiting---0-从非MainScreen 大于0从MainScreen中退出
		if(newsPushFrom == 1)
			Commond.guideHasPass1 = Commond.guideHasPass2 = Commond.guideHasPass3 = Commond.guideHasPass4 = 1; //从修订软件直接启动新闻使用
		
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
		// 0, so tapping opens the latest news.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = title + content;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.setLatestEventInfo(context, title, content, mPendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(0, notification);
    }
    
    //天气同步
 	public static void weather(Context context, String city, String temperature, String carwash, String picurl) {
 		// Stores the weather values and shows them at once through weatherDisp.
 		CITY = city;
 		TEMPERATURE = temperature;
 		CARWASH = carwash;
 		PICURL = picurl;
 		
 		weatherDisp(context);
 	}
 	
 	public static void weather(String city, String temperature, String carwash, String picurl) {
 		// Stores the values without touching any view and sets CHANGEST so a later display can
 		// pick them up.
 		CITY = city;
 		TEMPERATURE = temperature;
 		CARWASH = carwash;
 		PICURL = picurl;
 		
 		CHANGEST = true;
 	}
 	
 	public static void weather(Context context) {
 		// Clears CHANGEST, then shows the stored values.
 		CHANGEST = false;
 		
 		weatherDisp(context);
 	}
    
 	public static void weatherDisp(final Context context) {
 		// Nothing is shown until both CITY and PICURL are set; the drawing runs on mHandler's
 		// thread.
 		if(!CITY.equals("") && !PICURL.equals("")) {
 			mHandler.post(new Runnable() {
 				public void run() {
 					TextView weather_text = (TextView)((Activity)context).findViewById(R.id.weather_text);
 					weather_text.setText(CITY + " " + TEMPERATURE + " " + CARWASH);
 					ImageView weather_pic = (ImageView)((Activity)context).findViewById(R.id.weather_pic);
 					if(PICURL.equals("cloud.png")) {
 						weather_pic.setImageResource(R.drawable.cloud);
 					}else if(PICURL.equals("cloud_night.png")) {
 						weather_pic.setImageResource(R.drawable.cloud_night);
 					}else if(PICURL.equals("dark_cloud.png")) {
 						weather_pic.setImageResource(R.drawable.dark_cloud);
 					}else if(PICURL.equals("fog.png")) {
 						weather_pic.setImageResource(R.drawable.fog);
 					}else if(PICURL.equals("rain.png")) {
 						weather_pic.setImageResource(R.drawable.rain);
 					}else if(PICURL.equals("snow.png")) {
 						weather_pic.setImageResource(R.drawable.snow);
 					}else if(PICURL.equals("sun.png")) {
 						weather_pic.setImageResource(R.drawable.sun);
 					}else if(PICURL.equals("sun_night.png")) {
 						weather_pic.setImageResource(R.drawable.sun_night);
 					}else {
 						weather_pic.setImageResource(R.drawable.dark_cloud);
 					}
 					LinearLayout weather_layout = (LinearLayout)((Activity)context).findViewById(R.id.weather_layout);
 		            weather_layout.setVisibility(View.VISIBLE);
 				}
 			});
 		}
 	}
 	
 	public static void LiveRoomChatNum(final Activity activity,final int num) {
     	mHandler.post(new Runnable() {
			public void run() {
				TextView zb_text_num = (TextView)activity.findViewById(R.id.title_text_comment);
				RelativeLayout zb_num = (RelativeLayout)activity.findViewById(R.id.broadcast_num);
				
				// Layouts lacking either view are skipped without error.
				if(zb_text_num==null || zb_num==null)
					return;
		    	
		    	if(num>0) {
		    		zb_num.setVisibility(View.VISIBLE);
		    		// Counts up to 100 are shown as is and larger ones as "100+"; zero or negative
		    		// hides the badge but keeps its space.
		    		if(num<=100)
		    			zb_text_num.setText(Integer.toString(num));
		    		else
		    			zb_text_num.setText("100+");
		    		
		    		LogAuto.log(TAG, "直播室聊天条数");
		    	}
		    	else {
		    		zb_num.setVisibility(View.INVISIBLE);
		    	}
			}
		});
    }
 	
 	public static void refleshPage(final Activity activity) {
 		mHandler.post(new Runnable() {
			public void run() {
    			LogAuto.log(TAG, "回调函数 javascript:window.refleshPage()");
			}
		});
 	}
 	
 	public static void LiveRoomChange(final Activity activity,final String roomStr) {
 		mHandler.post(new Runnable() {
			public void run() {
		    	LogAuto.log("bbb", "回调函数 javascript:window.changeRoom('"+roomStr+"')");
			}
		});
 		
 	}
 	
 	public static void SetUserName(final Activity activity,final String username,final String mobileno) {
     	mHandler.post(new Runnable() {
			public void run() {
		    	LogAuto.log(TAG, "回调函数 javascript:window.liveNickSubmit('"+username+"','"+mobileno+"')");
			}
		});
    }
 	
 	public static void UserName(final Activity activity,final String name) {
 		mHandler.post(new Runnable() {
			public void run() {
				Button nickNamebtn = (Button)activity.findViewById(R.id.btnNickName);
				nickNamebtn.setText(name);
		    	
			}
		});
 	}

	public static void LiveCommentSubmit(Activity activity,String str) {
	}
	
	public static void showSoftInput(Activity activity) {
		// toggleSoftInput flips the keyboard's state, so it hides the keyboard if it is already
		// showing.
		InputMethodManager input = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void showSoftInputChatRoom(final Activity activity,final String roomStr) {
		mHandler.post(new Runnable() {
			public void run() {
		    	// Swaps the first bottom bar for the input bar, focuses the comment field, stores
		    	// the room string and toggles the keyboard.
		    	LinearLayout bottom_layout1 = (LinearLayout)activity.findViewById(R.id.bottom_layout1);
		    	LinearLayout bottom_layout2 = (LinearLayout)activity.findViewById(R.id.bottom_layout2);
				EditText comment_content = (EditText)activity.findViewById(R.id.comment_content);
				bottom_layout1.setVisibility(View.GONE);
				bottom_layout2.setVisibility(View.VISIBLE);
				
				comment_content.setFocusable(true);
				comment_content.requestFocus();
		    	// CHATROOMSTR is set on the handler thread, so readers on other threads may see
		    	// the old value until run finishes.
		    	Commond.CHATROOMSTR = roomStr;
		    	
		    	if(activity != null){
			    	InputMethodManager input = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    	input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    	}
			}
		});
	}
	
 	//新闻推送开关
 	public static void newspush1(Context context,String onoff) {
 		
 	  	try {
 		     if(context!=null) {
 		    	 LogAuto.log(TAG, "newspush()  onoff:"+onoff); //调试处理
 		    	 
 		    	 // The raw value is always stored; only "on" and "off" also update NEWSPUSH and
 		    	 // broadcast pageSt 5 or 4, and other values are just saved.
 		    	 Commond.setCacheStr(context, "NewsPush_Cached", onoff); //存储推送状态---init初始状态on
 		    	 
 		    	 if(onoff.equals("on")) {
 		    		 Commond.NEWSPUSH = true;
			    	 Intent intent = new Intent();
			   		 Bundle bundle = new Bundle();
			   	     bundle.putString("urlToGo", "");
			   	     bundle.putInt("pageSt", 5); //新闻推送模式
			   	     intent.putExtras(bundle);
			   	     intent.setAction("android.intent.action.MainScreen");
			   		 context.sendBroadcast(intent);//发送广播		    		 
		    	 }
		    	 else if(onoff.equals("off")) {
		    		 Commond.NEWSPUSH = false;
		    		 Intent intent = new Intent();
			   		 Bundle bundle = new Bundle();
			   	     bundle.putString("urlToGo", "");
			   	     bundle.putInt("pageSt", 4); //新闻推送模式
			   	     intent.putExtras(bundle);
			   	     intent.setAction("android.intent.action.MainScreen");
			   		 context.sendBroadcast(intent);//发送广播
		    	 }
		    	 
		    	 LogAuto.log(TAG, "NEWSPUSH1:" + Commond.NEWSPUSH); //调试处理
 		     }
 	     } catch(Exception e) {
 		     LogAuto.error(TAG, "newspush1() ex:" + e);
 	     }
 	}
 	
 	//获取搜索关键字
 	public static void getSearchKey(Context context,Handler handler) {
 		// Blocks on the network, so it must run off the main thread. On success it sends what = 1
 		// with the first ";"-separated token, quotes removed. On an exception no message is sent.
 		Message message = Message.obtain();
 		message.what = 1;
 		try {
    		String newsContent = "";
    		URL newsUrl = new URL("http://news.example/Interface/ISearchKey.ashx?t=32");
    		
    		HttpURLConnection conn = (HttpURLConnection)newsUrl.openConnection();
    		conn.setRequestMethod("GET");
    		conn.setConnectTimeout(5000);
    		
    		if(conn.getResponseCode() == 200) {
    			InputStreamReader in = new InputStreamReader(conn.getInputStream());
    			BufferedReader br = new BufferedReader(in);
    			String readLine = null;
    			while((readLine = br.readLine()) != null) { 
    				newsContent += readLine;
    			}
    			in.close();
    			conn.disconnect();
    		}
    		else {
    			newsContent = "";
    		}
    		
    		if(!"".equals(newsContent) && !"null".equalsIgnoreCase(newsContent)) {
    			// For example, the body "\"car\";\"suv\"" gives "car".
    			String[] msg = newsContent.split(";");

    			message.obj = msg[0].replace("\"", "");
    			LogAuto.log(TAG, "搜索关键字获取成功："+message.obj);
    		}
    		else {
    			message.obj = "";
    			LogAuto.log(TAG, "搜索关键字获取失败");
    		}
    		// A non-200 response or a "null" body still sends the message with "" as obj.
    		handler.sendMessage(message);
    	} catch (MalformedURLException e) {
    		LogAuto.error(TAG, "Commond  getSearchKey:" + e);
    	} catch (IOException e) {
    		LogAuto.error(TAG, "Commond  getSearchKey:" + e);
    	} catch(Exception e) {
    		LogAuto.error(TAG, "Commond  getSearchKey:" + e);
    	}
 	}
 	
 	/**
 	 * ListView点击实况直播
 	 * @param json
 	 * @return
 	 */
 	public static NewsItemPage.NewsItem GetLiveInfo(String json) throws Exception {
 		
		LogAuto.log("ddd", "GetLiveInfo()");
		
		// Wraps the raw JSON as the item's content and fills the other fields with zero or empty
		// values; nothing is parsed.
		NewsItemPage.NewsItem item = null;
		try {
			item = new NewsItemPage.NewsItem();
			item.setTid(0);
			item.setId(0);
			item.setTitle("");
			item.setContent(json);
			item.setPicurl("");
			item.setPid(0);
			item.setTime("");
		} catch(Exception e) {
			LogAuto.error(TAG, "GetLiveInfo()  e:"+e);
			item = null;
		}
		
		return item;
 	}

 	/**
 	 * 解析"d"数组中的三条数据
 	 * @param jsonstr
 	 * @return
 	 */
 	public static NewsItemPage.NewsItem GetFinanceInfo(String jsonstr) throws Exception {
 		
		LogAuto.log("ddd", "GetFinanceInfo()");
		
		try {
			// Requires a "d" array with exactly three objects; any other length, or any parse
			// error, returns null.
			JSONObject json = new JSONObject(jsonstr);
			JSONArray jsonArray = json.getJSONArray("d");
			if(jsonArray.length()==3){
				NewsItemPage.NewsItem item = new NewsItemPage.NewsItem();
				
				JSONObject data1 = jsonArray.getJSONObject(0);
				// Each object is flattened to "i|tp|c|cp" and placed in title, content and picurl
				// in array order.
				item.setTitle(data1.getString("i")+"|"+data1.getString("tp")+"|"+data1.getString("c")+"|"+data1.getString("cp"));
				
				JSONObject data2 = jsonArray.getJSONObject(1);
				item.setContent(data2.getString("i")+"|"+data2.getString("tp")+"|"+data2.getString("c")+"|"+data2.getString("cp"));
				
				JSONObject data3 = jsonArray.getJSONObject(2);
				item.setPicurl(data3.getString("i")+"|"+data3.getString("tp")+"|"+data3.getString("c")+"|"+data3.getString("cp"));
				
				item.setTime("");
				
				return item;
			}
		}catch(Exception e) {
			LogAuto.error(TAG, "GetListViewItemListInfo()  e:"+e);
		}
		return null;
 	}
 	
 	/**
 	 * 获取下载用文件名称
 	 * @param picpath
 	 * @return
 	 */ 
 	public static String GetPicname(String picpath, String tid, String id) {
 		// Builds a local file name prefixed with tid and id; "temp" is returned when no rule
 		// matches.
 		String picname = "temp";
 		String[] splitpath = null;
 		// For paths containing either of these two markers, the name is the last path segment
 		// without its extension, such as tid_id_abc for ".../abc.jpg".
 		if(picpath.contains("img.example")||picpath.contains("iphonepm")) {
 			int slashPosition = picpath.lastIndexOf("/");
 			int pointPosition = picpath.lastIndexOf(".");
 			if(slashPosition>0 && pointPosition>0) {
	 			picname = tid+"_"+id+"_"+picpath.substring(slashPosition+1, pointPosition);
 			}
 		}
 		else {
 			splitpath = picpath.split("/");
 			if(splitpath.length == 8) {
 				int pointPosition = splitpath[7].lastIndexOf(".");
 				if(pointPosition > 0)
 					splitpath[7] = splitpath[7].substring(0, pointPosition);
 				picname = tid+"_"+id+"_"+splitpath[4]+"_"+splitpath[5]+"_"+splitpath[6]+"_"+splitpath[7];
 			}
 			else if(splitpath.length == 9) {
 				int pointPosition = splitpath[8].lastIndexOf(".");
 				if(pointPosition > 0)
 					splitpath[8] = splitpath[8].substring(0, pointPosition);
 				picname = tid+"_"+id+"_"+splitpath[5]+"_"+splitpath[6]+"_"+splitpath[7]+"_"+splitpath[8];
 			}
 			else {
 				// Other depths use the last segment with its extension kept, for example
 				// tid_id_e.jpg.
 				picname = tid+"_"+id+"_"+splitpath[splitpath.length-1];
 			}
 		}
 		
 		return picname;
 	}
 	
 	//分享
 	public static void ShareData(String shareTitle,String shareContent,String sharePicPath,String shareTid,String shareId) {
		// Stores all share fields in statics; nothing else happens here.
		SHARE_TITLE = shareTitle;
		SHARE_CONTENT = shareContent;
		SHARE_PICPATH = sharePicPath;
		SHARE_TID = shareTid;
		SHARE_ID = shareId;
	}
 	
 	/**
 	 * 分享编辑图片下载
 	 * @param picpath
 	 * @param picname
 	 */ 
 	public static void SharePicDownload(String picpath, String picname){
 		// Starts a download only when both the path and the name are non-blank.
 		if(!isNullOrBlank(picpath) && !isNullOrBlank(picname)) {
 			task = new YoktheAsyncTask();
 			task.execute(new String[]{"OffLineDLListViewPic",picpath,picname});
 		}
 	}
 	
 	/**
	 * 屏幕自适应 (refreshes children)图片自适应手机尺寸
	 * @param activity
	 */
	public static void ContentPic(final Activity activity){
		mHandler.post(new Runnable() {
			public void run() {
	    		LogAuto.log(TAG, "回调函数 javascript:window.screenResize()");
			}
		});
	}
	
	public static void TongjiContentPage(final Activity activity,final String ver,final String imei,final String fid,final String screen,final String fg,final String token){
		mHandler.post(new Runnable() {
			public void run() {
	    		
				LogAuto.log("bbb", "回调函数 javascript:window.getAppVer('"+ver+"','"+imei+"','"+fid+"','"+screen+"','"+fg+"','***')");
				
				LogAuto.log("bbb", "TongjiContentPage() ver:"+ver+" imei:"+imei+" fid:"+fid+" screen:"+screen+" fg:"+fg);
			}
		});
	}
	
	public static Bitmap getResource(String path) {
    	// Two-level lookup: the on-card image cache keyed by the decimal hashCode of the path
    	// (possibly negative), then the network. A network hit is saved back to the card when one
    	// is present.
    	if(path == null || path.equals("")) return null;
    	
    	boolean isHas = FileUtils.getInstance().isSDCard();
    	Bitmap bmp = null;
    	String value = Integer.toString(path.hashCode());
    	
    	if(path != null && !"".equals(path) && isHas) {
    		try {
    			bmp = ImageUtil.getImage(value);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// A cache miss or a cache read error both fall through to the network fetch.
    	if(bmp == null) {
    		try {
    			bmp = getImage(path);
    			if(path != null && !"".equals(path) && isHas && bmp != null) {
    				ImageUtil.saveImage(value, bmp);
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return bmp;
    }
    
	public static Bitmap getImage(String url) {
		// Uses a 2-second connect timeout and decodes the body directly; any non-200 response or
		// I/O error gives null.
		try {
			URL image = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) image.openConnection(); //初始化连接
			
			conn.setRequestMethod("GET"); //设置请求文件的方式 获得文件使用GET方式
			conn.setConnectTimeout(2000); //设置获得文件的时间上线
			conn.connect(); //打开连接
			
			if(conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				Bitmap b = BitmapFactory.decodeStream(is);
				Log.i("Commond","图片获取成功");
				
				return b;
			} else {
				Log.i("Commond","图片获取失败");
			}
			
			conn.disconnect();
			
		} catch (MalformedURLException e) {
        	LogAuto.error(TAG, "Commond  getNews:" + e);
        } catch (IOException e) {
        	LogAuto.error(TAG, "Commond  getNews:" + e);
        }
		
		return null;
	}
	
	/**
	 * 向URL发送请求并接收Json
	 * @param urlpath
	 * @return
	 */  
	public static String GetHttpData(String urlpath) {
		// Same request as the caching overload but with a 15-second timeout and no cache write;
		// any failure gives "".
		String result = ""; //取得的数据
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			/* 允许Input */
			conn.setDoInput(true);
			conn.setConnectTimeout(15000);
			/* 设定传送的method=GET */
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*");
			conn.connect();
			InputStream is = conn.getInputStream();
			result = convertStreamToString(is);
			is.close();
			conn.disconnect();
		} catch (Exception ex) {
			LogAuto.error(TAG, "GetHttpData() ex:" + ex.getMessage());
			result = "";
		}
		
        return result;
	}
	
	/**
     * 创建新闻临时文件夹
     */
    public static boolean CreateGoNewsDir() {
    	// Creates the base directory and then the temp directory, one level at a time; true means
    	// storage is mounted, not that mkdir succeeded.
    	boolean flag = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist) {
			String dir = Environment.getExternalStorageDirectory() + "/GOAuto/";
			File dirFile = new File(dir);
			if(!dirFile.exists()) {
				dirFile.mkdir();
			}
			
			dir = Environment.getExternalStorageDirectory() + "/GOAuto/.gotempfile/";
			File FileDir = new File(dir);
			if(!FileDir.exists()) {
				FileDir.mkdir();
			}
			
			flag = true;
		}
		return flag;
	}
    
    public static void Comment0(final Activity activity,final String id,final String FuncName) {
    	// id must be a decimal integer, or parseInt throws before anything is posted.
    	COMMENT_ID = Integer.parseInt(id);
		COMMENT_FUNCNAME = FuncName;
		LogAuto.log(TAG, "COMMENT_ID:"+Commond.COMMENT_ID+" COMMENT_FUNCNAME:"+Commond.COMMENT_FUNCNAME);
		
		mHandler.post(new Runnable() {
			public void run() {
		    	ImageButton commentpicsubmit = (ImageButton)activity.findViewById(R.id.commentpicsubmit);
		    	commentpicsubmit.setVisibility(View.GONE);      
		    	
		    	RelativeLayout comment_click = (RelativeLayout)activity.findViewById(R.id.comment_click);
		    	comment_click.setVisibility(View.GONE);
		    	
		    	RelativeLayout comment_num = (RelativeLayout)activity.findViewById(R.id.comment_num);
		    	comment_num.setVisibility(View.GONE);
		    	
		    	LinearLayout bottom_panel = (LinearLayout)activity.findViewById(R.id.bottom_panel);
		    	bottom_panel.setVisibility(View.VISIBLE);
		    	
		    	EditText commentstr = (EditText)activity.findViewById(R.id.commentstr);
		    	commentstr.setFocusable(true);
		    	commentstr.requestFocus();
				
				// Toggling right after requestFocus opens the keyboard for the comment field.
				InputMethodManager imm = (InputMethodManager)commentstr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} 
		});
    }
    
    public static void Comment1(final Activity activity,final String id,final String FuncName) {
    	// Like Comment0, but also makes bottom_con_linear visible when the layout has it, and it
    	// does not hide comment_num.
    	COMMENT_ID = Integer.parseInt(id);
		COMMENT_FUNCNAME = FuncName;
		LogAuto.log(TAG, "COMMENT_ID:"+Commond.COMMENT_ID+" COMMENT_FUNCNAME:"+Commond.COMMENT_FUNCNAME);
		
		mHandler.post(new Runnable() {
			public void run() {
		    	RelativeLayout comment_click = (RelativeLayout)activity.findViewById(R.id.comment_click);
		    	comment_click.setVisibility(View.GONE);
		    	
		    	ImageButton commentpicsubmit = (ImageButton)activity.findViewById(R.id.commentpicsubmit);
		    	commentpicsubmit.setVisibility(View.GONE);   
		    	
		    	LinearLayout bottom_panel = (LinearLayout)activity.findViewById(R.id.bottom_panel);
		    	bottom_panel.setVisibility(View.VISIBLE);
		    	
		    	EditText commentstr = (EditText)activity.findViewById(R.id.commentstr);        
	    		LinearLayout bottom_con_linear = (LinearLayout)activity.findViewById(R.id.bottom_con_linear);
	    		
	    		// A layout without this bar skips the step.
	    		if(bottom_con_linear != null && bottom_con_linear.getVisibility() != View.VISIBLE) {
	    			bottom_con_linear.setVisibility(View.VISIBLE);
	    		}
	    		commentstr.setFocusable(true);
				commentstr.requestFocus();
				
				InputMethodManager imm = (InputMethodManager)commentstr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
    }
    
    public static void Comment2(final Activity activity,final int id,final String FuncName,final String contents) {
	  	mHandler.post(new Runnable() {
			public void run() {
			   	// The counter text must be a plain integer, since it is parsed and increased by
			   	// one, for example "7" becomes "8".
			   	LogAuto.log(TAG, "回调函数 javascript:window.callComment('" + id + "','" + contents + "')");
			   	TextView title_text_comment = (TextView)activity.findViewById(R.id.title_text_comment);
			   	if(title_text_comment != null) {
			   		int num = Integer.parseInt((String)title_text_comment.getText());
			   		num = num +1;
			   		title_text_comment.setText(Integer.toString(num));
			   	}
			}
		});
	}
    
    public static void Comment3(final ActivityContentComment activity,final int id,final String FuncName,final String contents) {
    	  	mHandler.post(new Runnable() {
    			public void run() {
    				// Same counter increase as Comment2, typed for ActivityContentComment.
    				LogAuto.log(TAG, "回调函数 javascript:window.callComment('" + id + "','" + contents + "')");
    			   	TextView title_text_comment = (TextView)activity.findViewById(R.id.title_text_comment);
    			   	if(title_text_comment != null) {
    			   		int num = Integer.parseInt((String)title_text_comment.getText());
    			   		num = num +1;
    			   		title_text_comment.setText(Integer.toString(num));
    			   	}
    			}
    		});
    	}
    /**
     * 重新布局ListView高度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
		
		// Sums the measured height of every item plus the dividers, so the list can sit at full
		// height inside a scrolling parent. For example, three items of 50 px with 2 px dividers
		// give 150 + 2·2 = 154.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, letting each item report its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
    
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        try {
        	// Measures only the first item of each row, assuming equal row heights, and ignores
        	// spacing; any exception leaves the height unchanged.
        	ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
            	// numColumns must be positive. For example, seven items in three columns measure
            	// items 0, 3 and 6, which is three rows.
            	if (i % numColumns == 0) {
                    View listItem = listAdapter.getView(i, null, gridView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        } catch(Exception ex) { }
    }
    
    //显示图片
 	public static void showPic(Context context,ImageView imageView,String id,String url){
 		showPic(context, imageView, id, url, false);
  	}
 	
 	//显示图片
 	public static void showPic(Context context,ImageView imageView,String id,String url,boolean bomb){
 		// A blank url does nothing. A cached file in the temp directory is decoded directly;
 		// otherwise the view is tagged and handed to the list loader.
 		if(!isNullOrBlank(url)){
 			// The file name comes from the same GetPicname rule the downloaders use, so a cached
 			// picture is found under the name it was saved with.
 			String picname = GetPicname(url, Integer.toString(Commond.TID), id); //下载文件名称
 			File tempdir = new File(Commond.SdCardTempDir);
 			File tempFile = new File(Commond.SdCardTempDir+picname+".jpg");
 			if(tempdir.exists()&&tempFile.exists()) {
	 			try{
	 				BitmapFactory.Options options = new BitmapFactory.Options();
	 		        options.inPurgeable = true;
	 		        options.inSampleSize = 5;
	 		        Bitmap bitmap = BitmapFactory.decodeFile(Commond.SdCardTempDir+picname+".jpg");
	 		        Drawable d = new BitmapDrawable(bitmap);
	 		        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	 		        if(bomb){              		
		                Bitmap bm = ImageUtil.drawableToBitmap(d);
		                if(bm!=null){
		                	Bitmap cur = null;
		                	// With bomb set, pictures are enlarged by 1.8 on screens at least 480
		                	// px wide, which depends on GetScreen having filled Screen_Width.
		                	if(Screen_Width>=480)
		                		cur = ImageUtil.resizeImage(bm, 1.8d);
		                	else
		                		cur = bm;
		                	
		                	imageView.setImageBitmap(cur);
		                }
	 		        }
	 		        else {
	 		        	imageView.setImageDrawable(d);
	 		        }
	 			}catch(Exception e){
	 				imageView.setImageDrawable(null);
	 				System.gc();
	 			}
 			} else {
 				// The tag packs "TID|id|url" onto the view before it is passed to the loader.
 				imageView.setTag(Commond.TID + "|" + id + "|" + url);
		    	/**异步线程下载长篇图片*/
		    	ListViewAsyncImageLoader asyncImageLoader = new ListViewAsyncImageLoader(context, bomb);
		    	asyncImageLoader.loadDrawable(imageView);
 			}
 		}
  	}
 	
 	//取得图片
 	public static Drawable getPic(String id,String url){
 		// Decodes the cached temp file when present; otherwise it asks AsyncImageLoader with
 		// "TID|id|url". The result may be null, and bounds are set only on a non-null drawable.
 		Drawable d = null;
 		if(!isNullOrBlank(url)){
 			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
 			String picname = GetPicname(url, Integer.toString(Commond.TID), id); //下载文件名称
 			File tempdir = new File(Commond.SdCardTempDir);
 			File tempFile = new File(Commond.SdCardTempDir+picname+".jpg");
 			if(tempdir.exists()&&tempFile.exists()){
 				Bitmap bitmap = BitmapFactory.decodeFile(Commond.SdCardTempDir+picname+".jpg");
 				d = new BitmapDrawable(bitmap);
	        }else{
	        	// The packed string keeps the TID and id so the loader has the same parts used to
	        	// name the file.
	        	String encodeURL=Commond.TID+"|"+id+"|"+url;
	        	d = asyncImageLoader.loadDrawable(encodeURL);
	        }
	        if(d!=null)
	        	d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
 		}
 		return d;
 	}
 	
 	public static String makeNextPage(String geturl, int id, String pageStr) {
 		// Replaces the value of the pageStr parameter in the URL, or appends it when the parameter
 		// is absent.
 		String newurl = geturl;
 		String n1 = "&" + pageStr + "=";
 		String n2 = "?" + pageStr + "=";
 		int isi = geturl.indexOf(n1);
 		String sep = n1;
		// Looks for the "&name=" form first and falls back to "?name=".
		if(isi < 1) {
			isi = geturl.indexOf(n2);
			sep = n2;
		}
 		if(isi > 1) {
 			try {
 				// Keeps any parameters after the old value. For example, "list?a=1&n=3&b=2" with
 				// id 4 becomes "list?a=1&n=4&b=2".
 				int end = geturl.indexOf("&", isi + sep.length());
 				newurl = geturl.substring(0 , isi) + sep + id + (end < 0 ? "" : geturl.substring(end));
 			} catch(Exception ex) {
				LogAuto.error(TAG, "id error ex:" + ex);
			}
 		}
 		else {
 			// With no existing parameter it appends "&name=id", for example "list?a=1" with id 2
 			// gives "list?a=1&n=2".
 			newurl = geturl + n1 + id;
 		}
 		return newurl;
 	}
 	
 	public static String makeNextPage(String geturl, int id) {
 		// Uses "n" as the page parameter name.
 		return makeNextPage(geturl, id, "n");
 	}
 	
 	//启动浏览器
 	public static void goToBrowser(Context activity, Uri uri) {
 		Intent namebar = 
 				new Intent(Intent.ACTION_VIEW,uri);
 		// The intent names the stock browser component explicitly, so startActivity throws
 		// ActivityNotFoundException on devices without it.
 		namebar.setClassName("com.android.browser","com.android.browser.BrowserActivity");
 		activity.startActivity(namebar);
 	}
 	
 	/**
 	 * 获取图片名称
 	 * @param picpath
 	 * @param position
 	 * @return
 	 */
 	public static String GetPicname(String picpath,int position){
 		String picname = "temp";
 		
		// For example, ".../x/abc.jpg" at position 2 gives "paodiao2_abc"; a path without both a
		// "/" and a "." past index 0 gives "temp".
		int slashPosition = picpath.lastIndexOf("/");
		int pointPosition = picpath.lastIndexOf(".");
		if(slashPosition>0 && pointPosition>0) {
			picname = "paodiao"+position+"_"+picpath.substring(slashPosition+1,pointPosition);
		}
		
		return picname;
	}
}
/**
 * Builds an alert from JSON with "title", "message", "btn1" and "btn2", where each button has
 * "text" and "onclick". btn1 becomes the negative button and btn2 the positive one.
 */
class AlertRunnable implements Runnable {

	private String json;
	private Context context;
	
	AlertRunnable(String json, Context context){
		
		this.json = json;
		this.context = context;
		
	}
	
	@Override
	public void run() {
		
		// The dialog is created before parsing, so if the JSON is malformed it is still shown with
		// whatever fields were set before the error.
		AlertDialog alert = new AlertDialog.Builder(context).create();
		try{
			
			JSONObject obj = new JSONObject(json);
            alert.setTitle(obj.getString("title"));
            alert.setMessage(obj.getString("message"));

            JSONObject btn1 = obj.getJSONObject("btn1");
            // Each click re-parses the stored JSON on mHandler's thread rather than capturing
            // values from this parse.
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, btn1.getString("text"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {

            		Commond.mHandler.post(new Runnable() {
            			public void run() {
		            		try {
		            			JSONObject btn1 = new JSONObject(json).getJSONObject("btn1");
		            			String callback = btn1.getString("onclick");
		            			// Both a null value and the literal text "null" mean the button
		            			// has no callback.
		            			if(callback!=null && !"null".equalsIgnoreCase(callback)){
		            				LogAuto.log("Commond", "回调函数 javascript:window."+callback+"()");
		            			}else LogAuto.log("Commond", "btn1没有回调");
		            		} catch (JSONException e) {
		            			LogAuto.error("Commond", "Commond  ex:"+e);
		            		}
            			}
            		});
            		
            		return;
            	}
            });
            
            final JSONObject btn2 = obj.getJSONObject("btn2");
            // The positive button mirrors btn1's handling, reading "onclick" from "btn2".
            alert.setButton(DialogInterface.BUTTON_POSITIVE, btn2.getString("text"), new DialogInterface.OnClickListener() {
                // 点击“确认”后的操作
                public void onClick(DialogInterface dialog, int whichButton) {
                	Commond.mHandler.post(new Runnable() {
            			public void run() {
			            	try {
			        			JSONObject btn2 = new JSONObject(json).getJSONObject("btn2");
			        			String callback = btn2.getString("onclick");
			        			if(callback!=null && !"null".equalsIgnoreCase(callback)){
			        				LogAuto.log("Commond", "回调函数 javascript:window."+callback+"()");
			        			}else LogAuto.log("Commond", "btn2没有回调");
			        		} catch (JSONException e) {
			        			LogAuto.error("Commond", "Commond  ex:"+e);
			        		}
            			}
            		});
                }
            });
            
        } catch(JSONException e) {
        	
         }
		// Shown after the catch, so even a parse failure ends with a visible dialog.
		alert.show();
        
	}

}
