/*
 * Bridges an H5 page in a WebView to native features. The page either posts a JSON message whose
 * "method" field names a public one-String method, which postMessage invokes by reflection on the
 * runtime class, or it calls the @JavascriptInterface methods that take plain arguments. Each
 * handler parses the JSON and hands its "data" part to a routed service, EventBus or a utility.
 * When the request carried callbackId and callbackFunction, the handler answers through callBack,
 * which builds a JS call and passes it to the subclass's loadJavaScript. Chat, share, video, wxb
 * and pay services are looked up through ARouter on first use and cached in fields, and
 * createWeikeJs must set weikeJsBase before dealByAction uses it.
 */
package com.selmelia.android.powersdk.web.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.media.PicturePick;
import com.selmelia.android.powersdk.base.activity.PWRBaseModel;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.enums.SessionTypeEnum;
import com.selmelia.android.powersdk.base.event.PwrRequestLoginMsg;
import com.selmelia.android.powersdk.base.event.PwrSwitchTabBarMsg;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteCustomService;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteService;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.PWRActivityManager;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.PwrNotifyUtil;
import com.selmelia.android.powersdk.base.util.PwrRouteUtil;
import com.selmelia.android.powersdk.component.interfaces.PWRCommonCallBack;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.component.permission.PWRPermissionUtil;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.component.util.PWRFileUtil;
import com.selmelia.android.powersdk.component.util.PWRUiUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.web.WeikeJsConstant;
import com.selmelia.android.powersdk.web.interfaces.IHeaderView;
import com.selmelia.android.powersdk.web.utils.AgentWebUtils;
import com.selmelia.android.powersdk.web.utils.WebLogUtils;
import com.selmelia.android.powersdk.web.utils.WebViewFileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * pwrapp与h5交互的功能在这里实现
 */
public abstract class WebJsInterfaceBase {
	/**
	 * Log tag passed to WebLogUtils and PWRLogUtil by every handler here.
	 */
	protected String	tag	= "WebJsInterfaceBase";
	/**
	 * Holds the referent strongly once taken from the weak reference, and stays null if that
	 * reference was null or already cleared. Handlers that need an Activity cast it, or else look
	 * up "PWRMainActivity" through PWRActivityManager.
	 */
	protected Context	context;
	/**
	 * Filled by createPayService on the first alipay or wechatPay call. If the route resolves
	 * nothing it stays null, and runPayService then does nothing.
	 */
	protected PwrRouteCustomService payService;
	/**
	 * Set by the subclass's createWeikeJs, which dealByAction calls while this is still null.
	 */
	protected WeikeJsBase weikeJsBase;

	/**
	 * Resolved once from "/video/startVideo" by startVideo and reused on later calls.
	 */
	protected PwrRouteService videoService;
	/**
	 * Resolved once from "/vizpower/start" by createWxbService. It stays null if the route
	 * resolves nothing, and then runWxbService returns without calling back.
	 */
	protected PwrRouteService wxbService;
	protected PwrRouteCustomService shareService;
	/**
	 * May be null. showHeader checks it before changing the header.
	 */
	protected IHeaderView iHeaderView;
	protected PwrRouteService chatService;
	
	/**
	 * Receives location requests forwarded by getLocation. The argument is the whole parsed
	 * request, or null when the JSON did not parse, so the implementer can answer the page later
	 * through callBack.
	 */
	public interface Callback{
		void getLocation(JSONObject jsonObject);
	}

	/**
	 * While this is null, getLocation requests are dropped and the page gets no reply.
	 */
	protected Callback	callback;

	/**
	 * Accepts a JS identifier or a dotted path of identifiers. For example "dd.callAppFunction"
	 * and "$cb" match, while "a(1)", "x;y" or "a..b" do not, so callBack only ever puts a plain
	 * name in front of its parentheses.
	 */
	private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Only the object the weak reference points to is kept, not the reference itself.
	 */
	public WebJsInterfaceBase(WeakReference<Context> contextWeakReference, IHeaderView iHeaderView) {
		if (contextWeakReference != null) {
			this.context = contextWeakReference.get();
		}

		this.iHeaderView = iHeaderView;
	}

	/**
	 * Resolves "/im/chat/jump" on first use. If navigation returns null, the lookup runs again on
	 * the next call.
	 */
	protected PwrRouteService getChatService() {
		if(chatService == null) {
			chatService = (PwrRouteService) ARouter.getInstance().build("/im/chat/jump").navigation();
		}

		return chatService;
	}

	/**
	 * Same lazy lookup as getChatService, for the "/share/share" route used by sharePicture and
	 * shareHtml.
	 */
	protected PwrRouteCustomService getShareService() {
		if(shareService == null) {
			shareService = (PwrRouteCustomService) ARouter.getInstance().build("/share/share").navigation();
		}

		return shareService;
	}
	
	/**
	 * h5需要android完成操作后，返回给h5页面的数据，通过该方法返回给h5
	 * @param jsonObject	h5的callbackId、callbackFunction
	 * @param data			返回给h5的参数
	 */
	public void callBack(JSONObject jsonObject, JSONObject data) {
		// A null request, for example when parsing failed in getLoginToken, means the page gets no
		// reply at all.
		if (jsonObject == null) {
			return;
		}
		
		try {
			String callbackId = jsonObject.getString("callbackId");
			String callbackFunction = jsonObject.getString("callbackFunction");
			
			// The name is checked before anything else, so an invalid name stops the reply even
			// when callbackId is present.
			if (callbackFunction == null || !JS_FUNCTION_NAME.matcher(callbackFunction).matches()) {
				WebLogUtils.e(tag, ">>>>callbackFunction格式不正确");
				return;
			}
			
			// A request without callbackId gets no reply, even when the function name is valid, so
			// the page must send both fields.
			if (!TextUtils.isEmpty(callbackId)) {
				JSONObject resultJson = new JSONObject();
				resultJson.put("callbackId", callbackId);
				// A null data becomes {}, so the page always receives a "data" object.
				data = data == null ? new JSONObject() : data;
				resultJson.put("data", data);
				
				//转义后放入单引号字符串，避免数据中的引号和反斜杠破坏js
				String resultStr = resultJson.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
				String js = callbackFunction + "('" + resultStr + "')";
				// This runs on whichever thread the handler runs on, including the bridge thread
				// for messages that arrive through postMessage.
				loadJavaScript(js);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从回调结果中取出h5的回调信息和返回数据，再回调给h5
	 * @param result
	 */
	private void beforeCallback(JSONObject result) {
		if (result == null) {
			return;
		}
		
		JSONObject jsonObject = result.getJSONObject("jsonObject");
		JSONObject data = result.getJSONObject("callbackData");
		callBack(jsonObject, data);
	}
	
	/**
	 * 此方法不能做任何的UI操作，因为它执行时的线程并不是UI线程
	 * @param json
	 */
	@JavascriptInterface
	public void postMessage(String json) {
		WebLogUtils.e(tag, ">>>>"+json);
		try {
			// Any parse or lookup failure below ends in the catch, so a malformed message is only
			// logged.
			JSONObject jsonObject = JSONObject.parseObject(json);
			String methodName = jsonObject.getString("method");
			
			if(PwrValidateUtil.isBlank(methodName)) {
				WebLogUtils.e(tag, ">>>>桥接调用的方法名为空！");
				return;
			}
			
			// getClass returns the runtime subclass, so its public methods can be reached too.
			// getMethod finds only public methods with exactly one String parameter, for example
			// {"method":"toast","data":{"msg":"hi"}} calls toast(json). The handler receives the
			// whole message, not only "data". An unknown name throws NoSuchMethodException, which
			// is caught and logged.
			Class<?> webInterface = getClass();
			Method method = webInterface.getMethod(methodName, String.class);
			method.invoke(this, json);

		} catch (Exception e) {
			e.printStackTrace();
			WebLogUtils.e(tag, ">>>>invoke" + e.getMessage());
		}

	}
	
	/**
	 * 弹出toast框类似于Android中的Toast相同
	 * @param json	{"data":{"msg":""}}
	 */
	public void toast(String json) {
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			String msg = data.getString("msg");
			if (!TextUtils.isEmpty(msg)) {
				PWRToastUtil.showToastLong(context, msg);
			}
			callBack(jsonObject, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 当前页关闭
	 */
	public void closeWindow(String data) {
		// Ignores its argument and sends no reply. With a context that is not an Activity, it does
		// nothing.
		if(context!=null && context instanceof Activity){
			((Activity)context).finish();
		}
	}

	/**
	 * 打开新窗口
	 */
	public void openWindow(String json) {
		// getBooleanValue and getIntValue give false and 0 for absent keys, so only "url" is
		// really needed. If "data" is missing, the method returns without a reply.
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			if (data == null) {
				return;
			}
			
			String url = PwrJsonUtil.getNotNullString(data, "url");
			boolean hideNavigationBar = data.getBooleanValue("hideNavigationBar");
			int reload = data.getIntValue("refresh");
			int copy = data.getIntValue("copy");
			int open = data.getIntValue("open");
			PwrRouteUtil.jumpWebView(url, hideNavigationBar, reload, copy, open);
			callBack(jsonObject, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件到本地
	 */
	public void loadDistCurrent(String json) {
		// The download result reaches the page through shareCallback, then beforeCallback, then
		// callBack. Because shareCallback.onFailed is empty, a failed download gets no reply.
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			WebViewFileUtil.loadFile(jsonObject, jsonObject.getJSONObject("data"), shareCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载文件到本地 ，开启新页面
	 */
	public void loadDistNewPage(String json) {
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			WebViewFileUtil.loadFile(jsonObject, jsonObject.getJSONObject("data"), new PwrCommonCallBack() {
				@Override
				public void onSuccess(PwrResults result) {
					String localPath = ((JSONObject) result.getObject()).getJSONObject("callbackData").getString("localPath");
					if (!PwrValidateUtil.isBlank(localPath)) {
						PwrRouteUtil.jumpWebView("file://" + localPath);
					}
					shareCallback.onSuccess(result);
				}

				@Override
				public void onFailed(PwrResults result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开外部浏览器
	 */
	public void openOutBrowser(String json) {
		// Opens the URL with an ACTION_VIEW intent, so the system picks the handling app. A blank
		// URL skips the intent, but the page still gets a reply.
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			String url = PwrJsonUtil.getNotNullString(jsonObject.getJSONObject("data"), "url");
			if (!PwrValidateUtil.isBlank(url)) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			callBack(jsonObject, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳第三方应用
	 */
	public void startOutApp(String json) {
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			// Wraps "data" in a one-element array tagged with the start-outer-app action type,
			// which is the array form dealByAction passes to weikeJsBase. The reply is sent right
			// away, not after the app starts. A missing "data" throws here and only gets logged.
			data.put("actionType", WeikeJsConstant.WEBVIEW_COMMAND_REQUEST_START_OUTER_APP);
			JSONArray actions = new JSONArray();
			actions.add(data);
			dealByAction(actions.toJSONString(), null);
			callBack(jsonObject, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放音频或者视频
	 */
	@JavascriptInterface
	public void startVideo(final String json) {
		// Also reachable through postMessage, because it is public and takes one String.
		if(videoService == null) {
			videoService = (PwrRouteService) ARouter.getInstance().build("/video/startVideo").navigation();
		}

		final JSONObject jsonObject = JSON.parseObject(json);
		videoService.run(context, "", jsonObject, null);

		// Registers the listener on the main thread. Each progress notification sends a separate
		// reply {"time":n} to the same page callback, so one request can produce many replies.
		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				//注册回调，获取当前播放时长
				PwrNotifyUtil.getInstance().register("video_progress_callback", new PwrNotifyUtil.NotifyListen() {
					@Override
					public void run(Map<String, Object> params) {
						if(params == null) {
							return;
						}
						// Expects an Integer under "time" in the notified params.
						int time = (int) params.get("time");
						JSONObject data = new JSONObject();
						data.put("time", time);
						callBack(jsonObject, data);
					}
				});
			}
		});
	}
	
	/**
	 * 跳转掌上微课，结果回调给h5
	 * @param json
	 * @param wxbProtocol
	 */
	public void startWxb(final String json, String wxbProtocol) {
		// Takes two parameters, so postMessage cannot reach it; the startVizpower wrappers call it
		// instead. Both success and failure reply to the page with the result object. If no
		// service resolves, no reply is sent.
		try {
			final JSONObject jsonObject = JSONObject.parseObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			//传activity
			data.put("activity", context);

			createWxbService();

			runWxbService(wxbProtocol, data, new PwrCommonCallBack() {
				
				@Override
				public void onSuccess(PwrResults pwrResults) {
					JSONObject data = null;
					if(pwrResults != null) {
						data = (JSONObject) pwrResults.getObject();
					}
					callBack(jsonObject, data);
				}
				
				@Override
				public void onFailed(PwrResults pwrResults) {
					JSONObject data = null;
					if(pwrResults != null) {
						data = (JSONObject) pwrResults.getObject();
					}
					callBack(jsonObject, data);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转掌上微课-登录
	 * @param json
	 */
	@JavascriptInterface
	public void startVizpower(String json) {
		// Sends the LOGIN protocol string to the wxb service.
		startWxb(json, "android.intent.category.VIZPOWER.LOGIN");
	}

	/**
	 * 跳转掌上微课-开始录制
	 * @param json
	 */
	@JavascriptInterface
	public void startVizpowerRun(final String json) {
		// Sends the RUN protocol string to the wxb service.
		startWxb(json, "android.intent.category.VIZPOWER.RUN");
	}

	/**
	 * 跳转掌上微课-开始录制
	 * @param json
	 */
	@JavascriptInterface
	public void startVizpowerWrf(String json) {
		// Sends the same RUN protocol as startVizpowerRun.
		startWxb(json, "android.intent.category.VIZPOWER.RUN");
	}

	/**
	 * 跳转掌上微课-UND
	 * @param json
	 */
	@JavascriptInterface
	public void startVizpowerUnd(final String json) {
		// Sends the UND protocol string to the wxb service.
		startWxb(json, "android.intent.category.VIZPOWER.UND");
	}

	/**
	 * 相应跳到对应tab页
	 * @param json
	 */
	@JavascriptInterface
	public void switchTabbar(String json) {
		// Posts a PwrSwitchTabBarMsg event; whichever EventBus subscriber receives it does the
		// switching. tabId is 0 when absent, and no reply goes to the page.
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			int tabId = data.getIntValue("tabId");
			JSONObject param = data.getJSONObject("param");
			PwrSwitchTabBarMsg msg = new PwrSwitchTabBarMsg(tabId, param);
			EventBus.getDefault().post(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点击登录，回调用 ,跳登录
	 * @param json
	 */
	public void doLogin(final String json) {
		// Unlike most handlers, it tolerates bad or empty JSON: the login request is still posted,
		// with an empty URL and the navigation bar shown. It never replies to the page.
		JSONObject data = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = JSONObject.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			data = jsonObject.getJSONObject("data");
		}

		String aloneUrl = "";
		boolean hideNavigationBar = false;
		if (data != null) {
			// getString returns null when "webURLString" is absent, so the event may carry null
			// instead of "".
			aloneUrl = data.getString("webURLString");
			hideNavigationBar = data.getBooleanValue("hideNavigationBar");
		}

		try {
			EventBus.getDefault().post(new PwrRequestLoginMsg(aloneUrl, hideNavigationBar));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取登录token
	 * @param json
	 */
	public void getLoginToken(final String json) {
		// If parsing fails, jsonObject stays null and callBack sends nothing.
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(json);
		} catch (Exception e) {
		}

		String token = "";
		PwrLoginedUser loginedUser = LoginedUserUtils.getLoginedUser(null);
		if(loginedUser != null && loginedUser.isLogin()) {
			token = loginedUser.getMobileCookie();
		}

		JSONObject data = new JSONObject();
		data.put("token", token);
		// For example, a logged-in user with cookie "abc" gets {"token":"abc","status":"success"}.
		// A logged-out user gets {"token":"","status":"fail"}.
		String status = PwrValidateUtil.isBlank(token) ? "fail" : "success";
		data.put("status", status);

		callBack(jsonObject, data);
	}

	/**
	 * 获取登录token后更新后返回token
	 * @param json
	 */
	public void getLoginTokenAfterRefresh(final String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(json);
		} catch (Exception e) {
		}

		// Prefilled with the current token and "fail", so the onFail and onError paths report the
		// old token with a fail status.
		final JSONObject data = new JSONObject();
		String token = "";
		PwrLoginedUser loginedUser = LoginedUserUtils.getLoginedUser(null);
		if(loginedUser != null && loginedUser.isLogin()) {
			token = loginedUser.getMobileCookie();
		}
		data.put("token", token);
		data.put("status", "fail");

		final JSONObject jsonObjF = jsonObject;
		PWRBaseModel model = new PWRBaseModel();
		Map<String, Object> paramsOfApi = new HashMap<>();
		// The refresh request is sent with isLanding=1 and with the refresh cookie as the
		// Authorization header. A logged-out user still triggers the request, with an empty header
		// value.
		paramsOfApi.put("isLanding", 1);
		Map<String, Object> mapMobileApiHead = new HashMap<>();
		String refreshToken = "";
		if(loginedUser != null && loginedUser.isLogin()) {
			refreshToken = loginedUser.getRefreshCookie();
		}
		mapMobileApiHead.put("Authorization", refreshToken);
		model.refreshToken(new PWRUcApiListener<PwrLoginedUser>() {
			@Override
			public void onSuccess(PwrLoginedUser pwrApiData) {
				// The token is replaced only when user data came back. Status becomes "success"
				// only if the new mobile cookie is not blank.
				if(pwrApiData != null) {
					data.put("token", pwrApiData.getMobileCookie());
				}
				String status = pwrApiData!= null && !PwrValidateUtil.isBlank(pwrApiData.getMobileCookie()) ? "success" : "fail";
				data.put("status", status);
				callBack(jsonObjF, data);
			}

			@Override
			public void onFail(String errorMsg) {
				callBack(jsonObjF, data);
			}

			@Override
			public void onError(PWRHttpExceptionHandle.ResponseException e) {
				PWRLogUtil.error(tag, e.getMessage(), true);
				callBack(jsonObjF, data);
			}
		}, paramsOfApi, mapMobileApiHead);
	}
	
	////////////////地图///////////////////////
	
	/**
	 * 获取定位信息
	 * @param json	{"data":{"adCode":111111,"address":"局部街道","city":"北京","creatTime":1555740219000,"district":"东城区","lat":11.111,"lon":22.22,"province":"北京","street":"安福胡同","streetNum":"1-13号"},"bizCode":"000000","errorMessage":"","success":true,"callbackfunction":"dd.callAppFunction","callbackid":"onLoadmap_1555740217390_f3e4b672-9e83-4b67-8b58-7a72d4d73099","appName":"setData"}
	 */
	public void getLocation(String json) {
		JSONObject jsonObject = null;
		try{
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
		}


		// No reply is sent here; answering the page is left to the Callback implementer.
		if(callback != null) {
			callback.getLocation(jsonObject);
		}
	}
	
	/**
	 * 分享图片
	 * @param json
	 */
	public void sharePicture(String json) {
		// A parse failure passes null to the share service. Results return through shareCallback,
		// and failures get no reply.
		JSONObject jsonObject = null;
		try{
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
		}

		getShareService().sharePicture(context, jsonObject, shareCallback);
	}
	
	/**
	 * 分享html
	 * @param json
	 */
	public void shareHtml(String json) {
		JSONObject jsonObject = null;
		try{
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
		}
		// Same flow as sharePicture, using the service's shareHtml.
		getShareService().shareHtml(context, jsonObject, shareCallback);
	}
	
	/**
	 * 保存图片
	 * @param json
	 */
	public void savePicture(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
		}

		// Stops without a reply when the request or its "data" is missing, because there is
		// nothing to address a reply to or nothing to save.
		if(jsonObject == null) {
			PWRLogUtil.error(tag, "savePicture---data为空", true);
			return;
		}
		JSONObject data = jsonObject.getJSONObject("data");
		if(data == null) {
			PWRLogUtil.error(tag, "savePicture---data为空", true);
			return;
		}

		final JSONObject jsonObjF = jsonObject;
		// Prefilled as a failure, so every path that does not end in a successful save reports
		// "保存失败".
		final JSONObject result = new JSONObject();
		result.put("msg", "保存失败");
		result.put("status", "fail");

		String base64Image = PwrJsonUtil.getNotNullString(data, "base64Image");
		if(PwrValidateUtil.isBlank(base64Image)) {
			PWRLogUtil.error(tag, "savePicture---base64Image为空", true);
			callBack(jsonObject, result);
			return;
		}

		// The permission request needs an Activity: the context if it is one, otherwise the one
		// found by name, which may be null.
		Activity activity = null;
		if(context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = PWRActivityManager.findActivity("PWRMainActivity");
		}

		final Activity activityF = activity;
		// The permission request and its callback are run on the main thread.
		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PWRPermissionUtil.storagePermission(activityF, new PWRCommonCallBack() {
					@Override
					public void back(String s, View view) {
						if("ok".equals(s)) {
							String dcimPath = PWRFileUtil.getPublicDcimDir(WebJsInterfaceBase.this.context);
							File file = new File(dcimPath);
							if(!file.exists()) {
								file.mkdirs();
							}
							// No separator is inserted between the two parts, so the file lands
							// inside the DCIM folder only when dcimPath already ends with one. For
							// example, 12345 ms gives "12345.png".
							String fileName = "" + System.currentTimeMillis() + ".png";
							String filePath = dcimPath + fileName;
							boolean saved = PWRFileUtil.base64ToFile(base64Image, filePath);
							// The album is refreshed so the new image shows in the gallery. On a
							// failed write, the fail result set above is sent unchanged.
							if(saved) {
								PWRFileUtil.notifyRefreshAlbum(WebJsInterfaceBase.this.context, filePath);
								result.put("status", "success");
								result.put("msg", "保存成功");
							}

							callBack(jsonObjF, result);
						} else {
							PWRLogUtil.error(tag, "没有存储卡读写权限，无法保存图片", true);
							callBack(jsonObjF, result);
						}
					}
				});
			}
		});
	}
	
	/**
	 * h5文件相关操作
	 * @param json
	 */
	public void fileOperate(String json) {
		// Expects {"data":{"cmd":"load"|"open","data":{...}}}; only the inner "data" is passed to
		// WebViewFileUtil.
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
		}

		if(jsonObject == null) {
			PWRLogUtil.error(tag, "savePicture---data为空", true);
			return;
		}
		final JSONObject jsonObjF = jsonObject;
		final JSONObject dataF = jsonObject.getJSONObject("data");
		if(dataF == null) {
			PWRLogUtil.error(tag, "savePicture---data为空", true);
			return;
		}

		String cmd = PwrJsonUtil.getNotNullString(dataF, "cmd");
		final JSONObject dataObjF = dataF.getJSONObject("data");

		Activity activity = null;
		if(context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = PWRActivityManager.findActivity("PWRMainActivity");
		}


		// The logged message depends on cmd. Any cmd other than "load" uses the open-file text.
		String errorTip = "load".equals(cmd) ? "没有存储卡读写权限，无法下载文件" : "没有存储卡读写权限，无法打开文件";

		final Activity activityF = activity;

		JSONObject result = new JSONObject();
		result.put("status", "fail");

		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PWRPermissionUtil.storagePermission(activityF, new PWRCommonCallBack() {
					@Override
					public void back(String s, View view) {
						// With permission granted, the result is delivered through shareCallback.
						// A cmd other than "load" or "open" does nothing and sends no reply.
						if("ok".equals(s)) {
							if("load".equals(cmd)) {
								WebViewFileUtil.loadFile(jsonObjF, dataObjF, shareCallback);
							} else if("open".equals(cmd)) {
								WebViewFileUtil.openFile(WebJsInterfaceBase.this.context, jsonObjF, dataObjF, shareCallback);
							}

						} else {
							PWRLogUtil.error(tag, errorTip, true);

							// A denied "load" adds an empty localPath, so the page sees
							// {"status":"fail","localPath":""}.
							if("load".equals(cmd)) {
								result.put("localPath", "");
							}

							callBack(jsonObjF, result);
						}
					}
				});
			}
		});

	}
	
	/////////////支付费用///////////////////////
	/**
	 * 调用支付宝支付
	 */
	@JavascriptInterface
	public void alipay(String payInfo, String canAlipayQr, final String fn) {
		// canAlipayQr is true only for the string "true" in any case: "TRUE" gives true, "1" gives
		// false. fn goes to the pay service, and the JS it returns is run by payCallback.
		Log.e(">>>>alipay payInfo", payInfo);
		createPayService();
		runPayService("alipay", payInfo, "true".equalsIgnoreCase(canAlipayQr), fn);
	}
	
	/**
	 * 调用微信支付
	 */
	@JavascriptInterface
	public void wechatPay(final String payInfo, final String fn) {
		// Same flow as alipay under the "wxpay" key, with the QR flag always false.
		Log.e(">>>>wechatPay payInfo", payInfo);
		createPayService();
		runPayService("wxpay", payInfo, false, fn);
	}
	
	
	/**
	 * 收到值之后页面跳 微课
	 * @param json
	 */
	@JavascriptInterface
	public void onReceiveValue(String json) {
		// getString also turns an object or array under "data" into JSON text. When "data" is
		// present, it goes to weikeJsBase with a callback that replies to the page. Otherwise the
		// whole message is passed on with no callback.
		try {
			final JSONObject jsonObject = JSONObject.parseObject(json);
			String actionJson = jsonObject.getString("data");
			if(actionJson != null) {
				dealByAction(actionJson, new PwrCommonCallBack() {
					@Override
					public void onSuccess(PwrResults pwrResults) {
						JSONObject data = null;
						if(pwrResults != null) {
							data = (JSONObject) pwrResults.getObject();
						}
						callBack(jsonObject, data);
					}

					@Override
					public void onFailed(PwrResults pwrResults) {

					}
				});
			} else {
				dealByAction(json, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Relies on createWeikeJs to assign weikeJsBase; the call below uses it right after.
	 */
	private void dealByAction(String actionJson, PwrCommonCallBack callBack) {
		if(weikeJsBase == null) {
			createWeikeJs();
		}

		weikeJsBase.onReceiveValue(actionJson, callBack);
	}

	/////////////////////////web页面跳转方法///////////////////////////////
	/**
	 * 跳转网络页面
	 * @param url 跳转地址
	 */
	@JavascriptInterface
	public void navigateTo(String url, String hideNavigation) {
		if(PwrValidateUtil.isBlank(url)) {
			PWRLogUtil.debug(tag, "跳转地址为空", true);
			return;
		}
		int hideNavigationBar_i = 0;
		try {
			// Only a value that parses to 1 hides the bar. For example "1" hides it, while "true"
			// fails to parse, is logged, and leaves the bar shown.
			hideNavigationBar_i = Integer.parseInt(hideNavigation);
		} catch(Exception e) {
			e.printStackTrace();
		}
		boolean hideNavigationBar = hideNavigationBar_i == 1;
		PwrRouteUtil.jumpWebView(url, hideNavigationBar);
	}
	
	/**
	 * 关闭当前webview
	 */
	@JavascriptInterface
	public void windowClose() {
		closeWindow(null);
	}
	
	/**
	 * 预览图片
	 * @param json        {"index":0,"urls":["","","","",""]}
	 */
	@JavascriptInterface
	public void viewImages(String json) {
		// Unlike the postMessage handlers, this reads "urls" and "index" at the top level, not
		// under "data".
		if(PwrValidateUtil.isBlank(json)) {
			PWRLogUtil.error(tag, "json串为空", true);
			return;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(json);
		} catch(Exception e) {
			e.printStackTrace();

			PWRLogUtil.error(tag, "json转换出错", true);
			return;
		}

		if(jsonObject == null) {
			PWRLogUtil.error(tag, "json对象为空", true);
			return;
		}

		JSONArray jsonArray = jsonObject.getJSONArray("urls");
		if(PwrValidateUtil.isEmpty(jsonArray)) {
			PWRLogUtil.error(tag, "图片urls为空", true);
			return;
		}

		String jsonArrayS = jsonArray.toJSONString();
		// The cast relies on parseArray returning an ArrayList.
		ArrayList<String> list = (ArrayList<String>) JSONArray.parseArray(jsonArrayS, String.class);
		if(PwrValidateUtil.isEmpty(list)) {
			PWRLogUtil.error(tag, "图片urls为空", true);
			return;
		}

		// The index is clamped to the list. With 5 URLs, index 9 becomes 4 and -2 becomes 0; an
		// absent index reads as 0.
		int positionI = jsonObject.getIntValue("index");
		if(positionI < 0) {
			positionI = 0;
		} else if(positionI > list.size() - 1) {
			positionI = list.size() - 1;
		}

		//打开选择pick，完成后会自己关闭
		PicturePick.with(context)
				.setMediaType(3)//预览显示图片
				.setCurrentItem(positionI)//预览位置
				.setArrayListWeakReference(list)
				.pick(0);
	}
	
	
	/**
	 * 跳转单聊
	 * @param apUserId
	 * @param userName
	 * @param userAvatar
	 * @param mapType
	 */
	@JavascriptInterface
	public void singleChat(String apUserId, String userName, String userAvatar, String mapType) {
		// mapType only gates the call: a non-numeric or non-positive value, such as "abc" or "0",
		// stops here. It is not put into the chat parameters.
		if(PwrValidateUtil.isBlank(apUserId)) {
			PWRLogUtil.error(tag, "跳转单聊失败，原因：appUserId为空", true);
			return;
		}

		int type_i = 0;
		try {
			type_i = Integer.parseInt(mapType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(type_i <= 0) {
			PWRLogUtil.error(tag, "跳转单聊失败，原因：mapType必须大于0", true);
			return;
		}

		JSONObject param = new JSONObject();
		// Opens a fresh single session: no channel, no unread count, no popup, and goBack set to
		// true.
		param.put("sessionType", SessionTypeEnum.SINGLE.getValue());
		param.put("sessionId", apUserId);
		param.put("channelId", "");
		param.put("name", userName);
		param.put("avatar", userAvatar);
		param.put("goBack", true);
		param.put("isFromList", false);
		param.put("unreadNum", 0);
		param.put("showPop", false);

		getChatService().run(context, "", param, null);
	}

	/**
	 * 跳转群聊
	 * @param apGroupType
	 * @param apGroupId
	 * @param groupName
	 * @param groupAvatar
	 * @param mapType
	 */
	@JavascriptInterface
	public void groupChat(String apGroupType, String apGroupId, String groupName, String groupAvatar, String mapType) {
		// Same checks as singleChat, with the group id as sessionId and the group session type.
		if(PwrValidateUtil.isBlank(apGroupId)) {
			PWRLogUtil.error(tag, "跳转群聊失败，原因：apGroupId为空", true);
			return;
		}

		int type_i = 0;
		try {
			type_i = Integer.parseInt(mapType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(type_i <= 0) {
			PWRLogUtil.error(tag, "跳转群聊失败，原因：mapType必须大于0", true);
			return;
		}

		JSONObject param = new JSONObject();
		param.put("sessionType", SessionTypeEnum.GROUP.getValue());
		param.put("sessionId", apGroupId);
		param.put("channelId", "");
		param.put("name", groupName);
		param.put("avatar", groupAvatar);
		param.put("goBack", true);
		param.put("isFromList", false);
		param.put("unreadNum", 0);
		param.put("showPop", false);

		getChatService().run(context, "", param, null);
	}

	/**
	 * h5自定义header显示隐藏
	 * @param show
	 */
	@JavascriptInterface
	public void showHeader(boolean show) {
		WebLogUtils.e(tag, ">>>>show"+show);
		// Bridge calls arrive off the UI thread, so the view change is posted to it. GONE, unlike
		// INVISIBLE, also frees the header's layout space.
		AgentWebUtils.runInUiThread(()->{
			if(iHeaderView!=null){
				iHeaderView.changeHeaderStatus(show?View.VISIBLE:View.GONE);
			}
		});
	}

	//////////////////////错音本/////////////////////////////////
	@JavascriptInterface
	public void createWrongNotePicture(final String pathFormat, final String gradeCode, final String subjectCode, final String fn){
		// The wrong-note service is resolved again on each call, not cached. If no route resolves,
		// nothing happens. fn is passed along so the service can call the page back itself.
		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PwrRouteService wrongNoteService = (PwrRouteService) ARouter.getInstance().build("/wrongNote/createPic").navigation();
				if(wrongNoteService == null) {
					return;
				}

				JSONObject param = new JSONObject();
				param.put("pathFormat", pathFormat);
				param.put("gradeCode", gradeCode);
				param.put("subjectCode", subjectCode);
				param.put("fn", fn);

				wrongNoteService.run(context, "", param, null);
			}
		});
	}

	@JavascriptInterface
	public void addWrongNotePicture(final String pathFormat, final String fn) {
		// Same per-call lookup as createWrongNotePicture, for the "/wrongNote/addPic" route.
		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PwrRouteService wrongNoteService = (PwrRouteService) ARouter.getInstance().build("/wrongNote/addPic").navigation();
				if(wrongNoteService == null) {
					return;
				}

				JSONObject param = new JSONObject();
				param.put("pathFormat", pathFormat);
				param.put("fn", fn);

				wrongNoteService.run(context, "", param, null);
			}
		});
	}

	@JavascriptInterface
	public void editWrongNotePicture(final String json, final String fn) {
		// Passes the raw json string unparsed under "jsonData".
		PWRUiUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PwrRouteService wrongNoteService = (PwrRouteService) ARouter.getInstance().build("/wrongNote/editPic").navigation();
				if(wrongNoteService == null) {
					return;
				}

				JSONObject param = new JSONObject();
				param.put("jsonData", json);
				param.put("fn", fn);

				wrongNoteService.run(context, "", param, null);
			}
		});
	}

	/**
	 * Leaves wxbService unchanged once it is set. Otherwise it tries the route again on each call.
	 */
	protected void createWxbService() {
		if(wxbService != null) {
			return;
		}

		wxbService = (PwrRouteService) ARouter.getInstance().build("/vizpower/start").navigation();
	}

	private void runWxbService(String wxbProtocol, JSONObject data, PwrCommonCallBack callBack) {
		if(wxbService == null) {
			return;
		}

		JSONObject param = new JSONObject();
		param.put("param", data);
		param.put("wxbProtocol", wxbProtocol);
		// Passes a null context; the context travels inside param.param.activity instead.
		wxbService.run(null, "", param, callBack);
	}

	/**
	 * 在当前页面执行js
	 */
	protected abstract void loadJavaScript(String js);

	/**
	 * 创建当前页面的微课js交互对象
	 */
	protected abstract void createWeikeJs();

	private void createPayService() {
		if(payService != null) {
			return;
		}

		payService = (PwrRouteCustomService) ARouter.getInstance().build("/pay/pay").navigation();
	}

	/**
	 * Any plat other than "wxpay" or "alipay" is ignored. The wxpay path gets the raw context,
	 * while the alipay path gets an Activity, either the context or the one found by name.
	 */
	private void runPayService(String plat, String payinfo, boolean canAliQr, String fn) {
		if(payService == null) {
			return;
		}

		if("wxpay".equalsIgnoreCase(plat)) {
			payService.wxPay(context, payinfo, fn, payCallback);
		} else if("alipay".equalsIgnoreCase(plat)) {
			Activity activity = null;
			if(context != null && context instanceof Activity) {
				activity  = (Activity) context;
			} else {
				activity = PWRActivityManager.findActivity("PWRMainActivity");
			}
			payService.aliPay(activity, payinfo, canAliQr, fn, payCallback);
		}
	}

	/**
	 * Shared by the file and share handlers. The result object must be a JSONObject in the form
	 * beforeCallback reads. onFailed is empty, so failures send the page nothing.
	 */
	private final PwrCommonCallBack shareCallback = new PwrCommonCallBack() {
		@Override
		public void onSuccess(PwrResults result) {
			JSONObject obj = (JSONObject) result.getObject();
			beforeCallback(obj);
		}

		@Override
		public void onFailed(PwrResults result) {

		}
	};

	/**
	 * The pay result object is a complete JS string that is run as it is. It does not pass through
	 * callBack's name check or escaping.
	 */
	private final PwrCommonCallBack payCallback = new PwrCommonCallBack() {
		@Override
		public void onSuccess(PwrResults result) {
			String js = (String) result.getObject();
			loadJavaScript(js);
		}

		@Override
		public void onFailed(PwrResults result) {

		}
	};
}
