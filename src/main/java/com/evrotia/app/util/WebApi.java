/*
 * Forwards calls to Commond for one Activity: most methods log their arguments through LogAuto and
 * pass them, with the stored activity as context, to a matching Commond static method, returning
 * that method's result unchanged. The activity is fixed at construction and shared by every call.
 */
package com.evrotia.app.util;

import android.app.Activity;

public class WebApi {
	private static final String TAG = "WebApi";
	
	/**
	 * The activity given to the constructor; every forwarding method that needs a context passes
	 * this one.
	 */
	private Activity context;
	public WebApi(Activity mcontext) {
		this.context = mcontext;
	}
	
	/**
	 * 存储KEY-VALUE到sharedpreferences文件中
	 * @param strKey
	 * @param strValue
	 */
	public boolean SetCache(String strKey, String strValue){
		LogAuto.log(TAG, "WebApi SetCache() strKey:" + strKey + " strValue:" + strValue);
		// Returns Commond's result unchanged; the value itself is written to the log.
		return Commond.setCacheStr(context, strKey, strValue);
	}
	
	/**
	 * 能够从sharedpreferences文件中读取KEY所对应的VALUE
	 * @param strKey
	 */
	public String GetCache(String strKey){
		// Unlike the no-argument GetCache below, this overload reads a stored value by key.
		return Commond.getCacheStr(context, strKey);
	}
	
	public String GetFromDb(String strKey){
		LogAuto.log(TAG, "WebApi GetFromDb() strKey:" + strKey);
		return Commond.getFromDb(context, strKey);
	}
	
	/**
	 * The insert returns a long from Commond, while UpToDb and ExistInDb return booleans.
	 */
	public long SetToDb(String strKey, String strValue){
		LogAuto.log(TAG, "WebApi SetToDb() strKey:" + strKey + " strValue:" + strValue);
		return Commond.setToDb(context, strKey, strValue);
	}
	
	public boolean UpToDb(String strKey, String strValue){
		LogAuto.log(TAG, "WebApi UpToDb() strKey:" + strKey + " strValue:" + strValue);
		return Commond.upToDb(context, strKey, strValue);
	}
	
	public boolean ExistInDb(String strKey){
		LogAuto.log(TAG, "WebApi ExistInDb() strKey:" + strKey);
		return Commond.existInDb(context, strKey);
	}
	
	/**
	 * 通知客户端评论数
	 */
	public void ForContent(int num,String url){
		LogAuto.log(TAG, "num:" + num + " url:" + url);
		Commond.CommentCount(context,num,url);
	}

	/**
	 * 将一些信息进行分享
	 * 
	 */
	public void Share(String shareTitle, String shareContent) {
		LogAuto.log(TAG, "shareTitle:" + shareTitle + " shareContent:" + shareContent);
		Commond.ShareData(context,shareTitle,shareContent);
	}

	/**
	 * 显示提示信息 showmsg
	 */
	public void ShowInfo(String showmsg) {
		// Forwards without logging, unlike most methods here.
		Commond.ShowInfo(context,showmsg);
	}
	
	/**
	 * 评论
	 * id 评论对象的id
	 * FuncName js回调方法名
	 */
	public void Comment(String id,String FuncName) {
		LogAuto.log(TAG,"id:" + id + " FuncName:" + FuncName);
		// Forwards to Commond.Comment1 with the target id and the callback name.
		Commond.Comment1(context,id,FuncName);
	}
	
	/**
	 * 获取当前网络状态
	 */
	public int NetWork() {
		return Commond.NetWorkGet(context);
	}
	
	/**
	 * 获取缓存的大小
	 */
	public  String GetCache(){   
		// Queries Commond.Getpkginfo with the fixed name "com.evrotia.app.auto", not the
		// activity's own package name, and returns the string as the reported cache size.
		String str = Commond.Getpkginfo(context,"com.evrotia.app.auto");
		LogAuto.log(TAG, "CACHESIZE2:" + str);
        return str;
	}
	
	/**
	 * 清空缓存
	 */
	public void ClearCache() {
		Commond.ClearAllCache(context);
	}
	
	public void Select(String options, String callback, int selected){
		LogAuto.log(TAG, "Select()  options:"+options+" callback:"+callback+" selected:"+selected);
		Commond.SelDialog(context,options,callback,selected);
	}
	
	public void showLoadingProgress(){
		Commond.showLoadingProgress(context);
	}
	
	public void hideLoadingProgress(){
		Commond.hideLoadingProgress(context);
	}
	
	/**
	 * 通知客户端图片一些属性(地址与名字等)
	 */
	public void DownPic(String url,String fileName, int currentIndex, int totalCount, boolean isEnd){
		// The five-argument DownPic forwards to DownPicPre; the two-argument overload below
		// forwards to DownPicOneArticle.
		LogAuto.log(TAG,"DownPic() 通知客户端图片一些属性(地址与名字等) url:"+url+" fileName:"+fileName+" currentIndex:"+currentIndex+" totalCount:"+totalCount+" isEnd:"+isEnd);
		Commond.DownPicPre(context,url,fileName, currentIndex, totalCount, isEnd);
	}
	
	public void Process(String name,int total,int toIndex,int subtotal,int curIndex){
		// Forwards to OfflineDownProgress without logging.
		Commond.OfflineDownProgress(context,name,total,toIndex,subtotal,curIndex);
	}
	
	public void DownPic(String urlList, String callback){
		LogAuto.log(TAG,"DownPic() callback:"+callback+" urlList:"+urlList);
		Commond.DownPicOneArticle(context, urlList, callback);
	}
	
	public void SeriesPic(int sid){
		LogAuto.log(TAG,"SeriesPic() 车系图片 sid:"+sid);
		// No context is passed here; only the series id reaches Commond.
		Commond.SeriesPic(sid);
	}
	public void Swipe(String FuncName1,String FuncName2){
		// Both parameters are ignored; the fixed names "swipeLeft" and "swipeRight" are always
		// passed.
		Commond.GestureDetectorPic("swipeLeft", "swipeRight");
	}
	/**
	 * 弹出框
	 */
	public void AppAlert(String strJSONParam){
		LogAuto.log(TAG,"AppAlert()  strJSONParam:"+strJSONParam);
		Commond.AppAlert(context, strJSONParam);
	}
	
	public void onSingleTapUp(){
		LogAuto.log(TAG, "onSingleTapUp()");
		Commond.onSingleTapUp(context);
	}
	
	public String getImei(){
		LogAuto.log(TAG, "getImei()");
		return Commond.getImei(context);
	}
	
	public void Collected(int st){
		LogAuto.log(TAG, "Collect() st:"+st);
		Commond.Collected(context,st);
	}
	
	public void Attentioned(int st, int count){
		// Only st is logged, though count is forwarded too.
		LogAuto.log(TAG, "Attentioned() st:"+st);
		Commond.Attentioned(context,st,count);
	}
	/**
	 * 关闭当前Activity
	 */
	public void closeActivity(){
		LogAuto.log(TAG, "closeActivity()");
		Commond.closeActivity(context);
	}
	/**
	 * 通知客户端拨打电话
	 * @param phoneNum 电话号码
	 */
	public void phoneNum(String phoneNum){
		LogAuto.log(TAG, "phoneNum()  phoneNum:"+phoneNum);
		Commond.phoneNum(context, phoneNum);
	}
	public void Weather(String city,String temperature,String carwash,String picurl){
		LogAuto.log(TAG, "Weather() city:"+city+" temperature:"+temperature+" carwash:"+carwash+" picurl:"+picurl);
		// Weather and WeatherC log the same four values; Weather passes the activity to
		// Commond.weather, while WeatherC calls the overload without a context.
		Commond.weather(context,city,temperature,carwash,picurl);
	}
	public void WeatherC(String city,String temperature,String carwash,String picurl){
		LogAuto.log(TAG, "WeatherC() city:"+city+" temperature:"+temperature+" carwash:"+carwash+" picurl:"+picurl);
		Commond.weather(city,temperature,carwash,picurl);
	}
	
	public void LiveRoomChatNum(int num){
		LogAuto.log(TAG, "LiveRoomChatNum num:"+num);
		Commond.LiveRoomChatNum(context, num);
	}
	
	/**
	 * 调起键盘
	 */
	public void showKeyboard(){
		LogAuto.log(TAG, "showKeyboard");
		Commond.showSoftInput(context);
	}
	
	/**
	 * 调起键盘(聊天室)
	 */
	public void showKeyboardChatRoom(String str){
		LogAuto.log(TAG, "showKeyboardChatRoom() str:"+str);
		Commond.showSoftInputChatRoom(context,str);
	}
	
	public void UserName(String name){
		LogAuto.log(TAG, "name:"+name);
		Commond.UserName(context, name);
	}
	public void newspush1(String onoff) {
		// Forwards without logging.
		Commond.newspush1(context, onoff);
	}
}
