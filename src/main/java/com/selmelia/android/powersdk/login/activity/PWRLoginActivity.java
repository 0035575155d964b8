/*
 * Login screen: it loads a login configuration through a routed service, builds the row of
 * login-mode tabs from that configuration, and sends credentials to the view model with the
 * password RSA-encrypted by the config's public key. Startup runs initWidgets (region spinner and
 * first config fetch) and then initEvent (input watchers and the region-change listener); each
 * successful config fetch runs initLogin, which picks the starting mode through initLoginMode.
 * Pressing login checks the agreement box and fetches the config again, then starts either the
 * SMS-code flow (doVcodeLogin) or the password flow (doLogin), whose error data can lead to phone
 * binding, an SMS step, a captcha retry or a password reset. The fields loginMode, uid, publicKey,
 * username and the two isRequest flags carry state between these steps, and a three-tap gesture on
 * the welcome text toggles the hidden region chooser.
 */
package com.selmelia.android.powersdk.login.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.activity.PWRBaseActivity;
import com.selmelia.android.powersdk.base.bean.PwrImgVerifyCode;
import com.selmelia.android.powersdk.base.bean.PwrLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.bean.PwrThirdLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.constant.SetPasswordType;
import com.selmelia.android.powersdk.base.enums.GetVcodeEnums;
import com.selmelia.android.powersdk.base.enums.PwrLoginModelEnum;
import com.selmelia.android.powersdk.base.enums.PwrSendVcodeModelEnum;
import com.selmelia.android.powersdk.base.enums.VerifyCodeEnums;
import com.selmelia.android.powersdk.base.interfaces.PWRBaseApiListener;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteService;
import com.selmelia.android.powersdk.base.util.Base64ToBitmapUtils;
import com.selmelia.android.powersdk.base.util.PWRActivityManager;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.PwrRSAUtils;
import com.selmelia.android.powersdk.base.util.PwrRouteUtil;
import com.selmelia.android.powersdk.component.interfaces.PWRCommonCallBack;
import com.selmelia.android.powersdk.component.interfaces.PwrSingleClickListener;
import com.selmelia.android.powersdk.component.log.PWRLog;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.component.ui.GridSpaceItemDecoration;
import com.selmelia.android.powersdk.component.ui.button.PWRCountDownButton;
import com.selmelia.android.powersdk.component.ui.dialog.PwrBottomDialogUtil;
import com.selmelia.android.powersdk.component.ui.dialog.PwrCommonTipDialogUtil;
import com.selmelia.android.powersdk.component.ui.dialog.PwrLoadingUtil;
import com.selmelia.android.powersdk.component.ui.dialog.PwrSlideUtil;
import com.selmelia.android.powersdk.component.ui.indicator.PwrIndicatorView;
import com.selmelia.android.powersdk.component.ui.input.PWRDelEditText;
import com.selmelia.android.powersdk.component.ui.slideview.PwrSlideImageView;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PWRImageCodeDialogUtils;
import com.selmelia.android.powersdk.component.util.PWRUiUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;
import com.selmelia.android.powersdk.component.util.text.PWRSpannableUtil;
import com.selmelia.android.powersdk.login.R;
import com.selmelia.android.powersdk.login.R2;
import com.selmelia.android.powersdk.login.adapter.PwrThirdLoginAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Route(path = RouterConstant.ROUTE_LOGIN_MAIN)
public class PWRLoginActivity extends PWRBaseActivity<ViewDataBinding, PWRLoginViewModel> {
	private static final String TAG = "PWRLoginActivity";

	/**
	 * Dual-factor SMS code input; its text counts toward checkLoginBtn and is sent as "smsCode" by
	 * doLogin.
	 */
	@BindView(R2.id.smCodeEt)
	EditText smCodeEt;
	// 获取短信
	@BindView(R2.id.getSmCodeBtn)
	PWRCountDownButton getSmCodeBtn;
	/**
	 * Account input; its text is sent as "d1" in password logins and as "phoneNumber" in the
	 * SMS-code flow.
	 */
	@BindView(R2.id.accountEt)
	PWRDelEditText accountEt;
	/**
	 * Read by checkAgreeProtocol before any login or third-party route; the continue button of the
	 * terms dialog ticks it.
	 */
	@BindView(R2.id.agree)
	CheckBox agree;
	@BindView(R2.id.agreeTv)
	TextView agreeTv;
	/**
	 * Password input; its text is encrypted with publicKey before every request that sends it.
	 */
	@BindView(R2.id.pwdEt)
	PWRDelEditText pwdEt;
	// 登录按钮
	@BindView(R2.id.loginBtn)
	Button loginBtn;
	
	/**
	 * Shown only when requestLogin is true; its click runs the same path as the back button.
	 */
	@BindView(R2.id.returnRl)
	RelativeLayout returnRl;
	@BindView(R2.id.togglePwd)
    ToggleButton togglePwd;
	/**
	 * Holds one entry per PwrWebsiteConfig; a selection updates websiteConfig, the stored region
	 * and the gateway.
	 */
	@BindView(R2.id.spinnerArea)
	Spinner spinnerArea;// 区域
	@BindView(R2.id.login_icon)
	ImageView loginIcon;// 登录图片
	// 底部登录按钮组
	@BindView(R2.id.login_select)
	LinearLayout loginSelect;
	@BindView(R2.id.phone_login)
	PwrIndicatorView phoneLogin;// 手机号登录选项
	@BindView(R2.id.email_login)
	PwrIndicatorView emailLogin;// 邮箱登录选项
	@BindView(R2.id.account_login)
	PwrIndicatorView accountLogin;// 账号登录选项
	@BindView(R2.id.idcard_login)
	PwrIndicatorView idcardLogin; // 身份证登录选项
	@BindView(R2.id.uKey_login)
	PwrIndicatorView uKeyLogin;// 双因子登录选项
	/**
	 * Shown only when the config reports hasVcode.
	 */
	@BindView(R2.id.vcode_login)
	TextView vcodeLogin; // 验证码登录选项
	/**
	 * Shown only when the config's forgot entry is non-null.
	 */
	@BindView(R2.id.forget_password)
	TextView forgetPass; // 忘记密码
	/**
	 * Divider shown only when the vcode option and the forgot-password link are both visible.
	 */
	@BindView(R2.id.line)
	View line; // 分割线

	/**
	 * Every touch on this text goes to touchEvent, which counts multi-finger taps.
	 */
	@BindView(R2.id.welcome_tx)
	TextView welcomeTx;

	/**
	 * 注册
	 */
	@BindView(R2.id.registerTv)
	TextView registerTv;

	/**
	 * Image-code and SMS-code row, visible only in DualFactorLogin mode.
	 */
	@BindView(R2.id.sendSmCodeLl)
	LinearLayout sendSmCodeLl;
	@BindView(R2.id.verifyCodeEt)
	EditText verifyCodeEt;// 图形验证码输入
	@BindView(R2.id.verifyCodeImg)
	ImageView verifyCodeImg;// 图形验证码图片
	/**
	 * At most one loading dialog is tracked; showLoading dismisses the old one before storing the
	 * new one.
	 */
	private Dialog loadingDialog;// 加载框

	@BindView(R2.id.pwd_login_bottom)
	LinearLayout pwdBottom;
	@BindView(R2.id.vcode_login_bottom)
	TextView vcodeBottom;
	/**
	 * Password input block, hidden in the SMS-code mode and shown again by initLoginMode.
	 */
	@BindView(R2.id.pwrInput)
	RelativeLayout pwrInput;
	/**
	 * Shown only while the "isDebugOpen" preference is true.
	 */
	@BindView(R2.id.regionLayout)
	LinearLayout regionLayout;// 环境选择布局

	/**
	 * When true, the back button is shown and onBackPress sets a result before finishing.
	 */
	@Autowired
	boolean requestLogin;

	@Autowired
	String tabTag;

	/**
	 * True once the user picks a different region on this screen; cleared in initView and
	 * onNewIntent, passed to later routes, and turned into result 111 on back.
	 */
	private boolean reloadTab; // 是否重新加载全部tab

	@Autowired
	String webUrl;

	@Autowired(name = "hideNavigationBar")
	boolean hideNavigation;
	
	/**
	 * When true, initView closes all other activities but the top one.
	 */
	@Autowired
	boolean isTopActivity;

	/**
	 * With showTipDialog true and non-blank tipContent, a notice dialog opens when the screen
	 * starts.
	 */
	@Autowired
	boolean showTipDialog;// 是否需要在登录界面增加通知弹框
	@Autowired
	String tipContent; // 登录界面弹框通知内容

	/**
	 * Region chosen in the spinner; doAfterLogin reads its region id, so it has to be set before
	 * any login completes, which initWidgets does.
	 */
	private PwrWebsiteConfig websiteConfig;

	/**
	 * Longest gap, in milliseconds, between two counted taps of the debug gesture.
	 */
	public static final long CLICK_DELAY_TIME = 2000L;
	/**
	 * Time of the last counted tap; 0 means no sequence is in progress.
	 */
	private long lastClickTime = 0;
	private int count = 0;

	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private final List<PwrThirdLoginConfig> thirdLoginConfigList = new ArrayList<>();
	@BindView(R2.id.thirdLoginRecyclerView)
	RecyclerView thirdLoginRecyclerView;
	private PwrThirdLoginAdapter thirdLoginAdapter;
	private GridLayoutManager gridLayoutManager;
	private GridSpaceItemDecoration gridSpaceItemDecoration;

	/**
	 * Shared list from PwrWebsiteConfig; positions in it match spinner positions, since the
	 * adapter is built from it.
	 */
	private final List<PwrWebsiteConfig> pwrWebsiteConfigs = PwrWebsiteConfig.pwrWebsiteConfigs;
	/**
	 * Taken from the last non-null config; a null config keeps the previous key.
	 */
	private String publicKey;
	private String registerUrl;

	/**
	 * Random per initView run; sent with the image-code request, the SMS request and the
	 * dual-factor login so the server can match them.
	 */
	private String uid;
	/**
	 * One of the PwrLoginModelEnum values; decides which fields checkLoginBtn requires and which
	 * fields doLogin sends.
	 */
	private int loginMode;
	/**
	 * Set while an SMS-code request is in flight so repeated taps send only one; cleared on every
	 * callback and on exceptions.
	 */
	private boolean isRequestSmCode;
	/**
	 * Same guard for image-code requests made by refreshVerifyCode.
	 */
	private boolean isRequestImgCode;

	/**
	 * Account of the latest send or login attempt; doAfterLogin and the vcode routes read it.
	 */
	private String username;

	@Override
	protected int initVariableId() {
		return 0;
	}

	@Override
	protected int initContentView(Bundle savedInstanceState) {
		return R.layout.pwr_ac_login;
	}

	@Override
	public void initView() {
		super.initView();
		
		
		// A fresh screen starts with no pending region change.
		reloadTab = false;

		if(isTopActivity) {
			// Only for a top-level entry; other activities are closed so this one is left alone.
			PWRActivityManager.finishAllExcludeTop();
		}

		isRequestSmCode = false;
		isRequestImgCode = false;

		// New id on each initView run, so the image code and SMS code fetched on this screen share
		// it.
		uid = UUID.randomUUID().toString();

		// initWidgets sets the spinner adapter and websiteConfig before initEvent attaches the
		// listeners that read them.
		initWidgets();

		initEvent();

		showTipDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A reused instance starts again with no pending region change.
		reloadTab = false;
	}
	
	@Override
	protected void onBackPress() {
		// Result 111 tells the caller that a region change happened; RESULT_CANCELED is set when
		// login was requested and the region did not change; with requestLogin false no result is
		// set.
		if(requestLogin && reloadTab) {
			setResult(111);
		}else if(requestLogin) {
			setResult(RESULT_CANCELED);
		}
		
		PWRLoginActivity.this.finish();
	}
	
	/**
	 * 登录界面确认框
	 */
	private void showTipDialog() {
		// Shown only when both the flag and a non-blank message came with the route; the
		// isFinishing check skips showing a dialog on a screen already closing.
		if(this.showTipDialog && !PwrValidateUtil.isBlank(tipContent)) {
			
			if(this.isFinishing()) {
				return;
			}
			
			Dialog dialog = PwrCommonTipDialogUtil.getDialog(PWRLoginActivity.this, tipContent, new PwrCommonTipDialogUtil.OkOnclickListener() {
				
				@Override
				public void onClick(View view, DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initWidgets() {

		// The background is found by resource name at runtime instead of through an R constant.
		int id = getResources().getIdentifier("ic_login_bg", "mipmap", getPackageName());
		loginIcon.setImageResource(id);

		// Applies the debug flag to the region chooser and sets up logging before the spinner is
		// filled.
		refreshRegionView();

		// ArrayAdapter shows each PwrWebsiteConfig by its toString in the R.id.text view of the
		// item layout.
		ArrayAdapter<PwrWebsiteConfig> adapter = new ArrayAdapter<>(this, R.layout.pwr_spinner_item, R.id.text,
				pwrWebsiteConfigs);
		spinnerArea.setAdapter(adapter);

		// Index of the stored region in pwrWebsiteConfigs, or 0 when the stored id matches no
		// entry.
		int selectedRegion = getSelectedRegion();
		spinnerArea.setSelection(selectedRegion, true);

		spinnerArea.setPrompt("选择环境");// 设置提示

		// Read back right after selection so websiteConfig is set before any callback fires.
		websiteConfig = (PwrWebsiteConfig) spinnerArea.getSelectedItem();

		// On success the config goes to the view model, login tabs and third-party buttons are
		// rebuilt, and the register link is shown only when the config has a URL.
		getConfig(new PWRBaseApiListener<PwrLoginConfig>() {
			@Override
			public void onSuccess(PwrLoginConfig object) {
				viewModel.setLoginConfig(object);
				initLogin();

				refreshThirdLoginConfigs();
				refreshThirdLoginView();

				// A null config gives an empty URL, which makes the register text INVISIBLE so its
				// space in the layout is kept.
				registerUrl = object != null ? object.getRegisterUrl() : "";
				registerTv.setVisibility(PwrValidateUtil.isBlank(registerUrl) ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onFail(String errMsg) {
				// Falls back to the locally stored config so the screen still gets login tabs.
				dealRequestErrorConfig(errMsg);
			}
		});

		returnRl.setVisibility(requestLogin ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

		// Changing the transformation method moves the cursor, so the field takes focus again and
		// the cursor is put back at the end.
		togglePwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                togglePwd.setBackgroundResource(R.mipmap.pwr_pass_show);
                //显示密码
                pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                togglePwd.setBackgroundResource(R.mipmap.pwr_pass_hide);
                //隐藏密码
                pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdEt.requestFocus();
            pwdEt.requestFocusFromTouch();
            //把光标设置到最后
            if (pwdEt.getText() != null) {
                pwdEt.setSelection(pwdEt.getText().toString().length());
            }
        });

		pwdEt.setNeedRightBound(true);

		// All four input watchers call checkLoginBtn, so the button state follows any edit in the
		// account, password, image-code or SMS-code field.
		accountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkLoginBtn();
			}
		});
		pwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkLoginBtn();
			}
		});
		verifyCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkLoginBtn();
			}
		});

		smCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkLoginBtn();
			}
		});

		// 台头欢迎语添加点击事件
		welcomeTx.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				// Returning true consumes every touch, so the text never passes the event on.
				return true;
			}
		});

		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// With no previous config the old id is "", so a first selection counts as a
				// change whenever the new id is non-empty; a null old id never counts as a change.
				String oldRegionId = "";
				if (websiteConfig != null) {
					oldRegionId = websiteConfig.getRegionId();
				}

				// 处理选中的环境
				websiteConfig = pwrWebsiteConfigs.get(position);

				String newRegionId = websiteConfig.getRegionId();
				boolean change = oldRegionId != null && !oldRegionId.equals(newRegionId);
				
				// Overwritten on each selection, so going from region A to B and back to A leaves
				// it true, because the last step still changes the id.
				reloadTab = change;

				String powerGateway = websiteConfig.getPowerGateway();
				// Region and gateway are stored before the config request below, which runs with
				// the new environment values already set.
				spinnerAreaAction(newRegionId, powerGateway);

				// 刷新文件上传组件环境变量
				resetFileUploadConfig();

				// 获取配置
				getConfig(new PWRBaseApiListener<PwrLoginConfig>() {
					@Override
					public void onSuccess(PwrLoginConfig object) {
						// Same handling as the first fetch in initWidgets, but the third-party
						// list is refreshed before the login tabs.
						viewModel.setLoginConfig(object);
						refreshThirdLoginConfigs();
						refreshThirdLoginView();
						initLogin();
						registerUrl = object != null ? object.getRegisterUrl() : "";
						registerTv.setVisibility(PwrValidateUtil.isBlank(registerUrl) ? View.INVISIBLE : View.VISIBLE);
					}

					@Override
					public void onFail(String errMsg) {

						dealRequestErrorConfig(errMsg);

					}
				});

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 注册按钮点击事件
		registerTv.setOnClickListener(new PwrSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The text is INVISIBLE when registerUrl is blank, so this runs only when a URL
				// was configured.
				PwrRouteUtil.jumpWebView(registerUrl);
			}
		});

		returnRl.setOnClickListener(new PwrSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				onBackPress();
			}
		});
		
	}

	/**
	 * Finds the routed upload-reset service and does nothing when none is registered under the
	 * path.
	 */
	private void resetFileUploadConfig() {
		String path = "/upload/resetConfig";
		PwrRouteService routeService = (PwrRouteService) ARouter.getInstance().build(path).navigation();
		if (routeService == null) {
			return;
		}

		routeService.run(null, "", null, null);
	}

	/**
	 * Finds the routed config service; without one the callback gets onFail at once, so callers
	 * fall back the same way as for a network failure.
	 */
	private void getConfig(final PWRBaseApiListener<PwrLoginConfig> callBack) {

		String path = "/page/loginConfig";
		PwrRouteService routeService = (PwrRouteService) ARouter.getInstance().build(path).navigation();

		if (routeService == null) {
			if (callBack != null) {
				callBack.onFail("没有对应的方法");
			}
			return;
		}

		routeService.run(this, "", null, new PwrCommonCallBack() {

			@Override
			public void onSuccess(PwrResults result) {

				// A null result becomes a null config, which reaches callBack.onSuccess as null.
				PwrLoginConfig config = (result != null) ? (PwrLoginConfig) result.getObject() : null;

				PWRLogUtil.info(TAG, "配置获取成功：" + JSONObject.toJSONString(config));

				// publicKey changes only when a config arrives, so a null config keeps the key
				// from the last fetch.
				publicKey = config != null ? config.getPublicKey() : publicKey;
				if (callBack != null) {
					callBack.onSuccess(config);
				}
			}

			@Override
			public void onFailed(PwrResults result) {

				if (callBack != null) {
					// A null result is reported with an empty message.
					callBack.onFail(result != null ? result.getMessage() : "");
				}

			}
		});
	}

	private void refreshThirdLoginConfigs() {
		// Cleared first so tabs from a previous region's config do not remain when the new config
		// has none.
		thirdLoginConfigList.clear();
		PwrLoginConfig config = viewModel.getLoginConfig();
		if (config != null && !PwrValidateUtil.isEmpty(config.getThirdLogin())) {
			thirdLoginConfigList.addAll(config.getThirdLogin());
		}
	}

	private void refreshThirdLoginView() {

		// An empty list hides the grid and leaves any existing adapter and decoration in place.
		if (PwrValidateUtil.isEmpty(thirdLoginConfigList)) {
			thirdLoginRecyclerView.setVisibility(View.GONE);
			return;
		}

		int maxSpanCount = 3;
		// At most three columns, for example 5 entries give 3 columns and 2 entries give 2.
		int spanCount = Math.min(thirdLoginConfigList.size(), maxSpanCount);
		thirdLoginRecyclerView.setVisibility(View.VISIBLE);

		// The adapter, layout manager and decoration are created once; later calls reuse them and
		// only update the data and span count.
		if (thirdLoginAdapter == null) {
			thirdLoginAdapter = new PwrThirdLoginAdapter(R.layout.pwr_item_third_login, thirdLoginConfigList);
			gridLayoutManager = new GridLayoutManager(this, spanCount);

			thirdLoginRecyclerView.setAdapter(thirdLoginAdapter);
			thirdLoginRecyclerView.setLayoutManager(gridLayoutManager);

			gridSpaceItemDecoration = new GridSpaceItemDecoration(spanCount, PWRUiUtil.dp2px(59), false);
			thirdLoginRecyclerView.addItemDecoration(gridSpaceItemDecoration);

			thirdLoginAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

					// Positions index thirdLoginConfigList, the same list instance the adapter
					// shows.
					PwrThirdLoginConfig thirdLoginConfig = thirdLoginConfigList.get(position);
					if (thirdLoginConfig == null) {
						return;
					}

					int type = thirdLoginConfig.getType();
					// Only type 1 opens the third-party login route, and only after the agreement
					// check; any other type shows an upgrade message.
					if (1 == type) {
						checkAgreeProtocol(new PwrCommonCallBack() {
							@Override
							public void onSuccess(PwrResults result) {

								ARouter.getInstance().build("/login/third").withSerializable("data", thirdLoginConfig)
										.withBoolean("requestLogin", requestLogin).withString("tabTag", tabTag)
										.withBoolean("reloadTab", reloadTab).withString("webUrl", webUrl)
										.withBoolean("hideNavigationBar", hideNavigation).navigation();
							}

							@Override
							public void onFailed(PwrResults result) {

							}
						});

					} else {
						PWRToastUtil.showToastLong(PWRLoginActivity.this, "暂不支持该登录方式，请升级客户端");
					}
				}
			});
		} else {
			thirdLoginAdapter.setList(thirdLoginConfigList);
			// The decoration is removed and added back around the span change so the RecyclerView
			// applies the new count.
			thirdLoginRecyclerView.removeItemDecoration(gridSpaceItemDecoration);
			gridSpaceItemDecoration.setSpanCount(spanCount);
			thirdLoginRecyclerView.addItemDecoration(gridSpaceItemDecoration);

			gridLayoutManager.setSpanCount(spanCount);
		}

		int screenWidth = PWRUiUtil.getScreenWidth();
		int itemWidth = 36; // 网格项宽度dp
		int space = 59; // 网格间距dp

		// Total grid width in dp, for example 3 columns give 3*36 + 2*59 = 226 dp and 1 column
		// gives 36 dp.
		int totalGridWidth = spanCount * itemWidth + (spanCount - 1) * space;
		// Centres the grid with a left margin, for example on a 1080 px screen where dp2px(226) is
		// 678 the margin is (1080 - 678) / 2 = 201 px.
		int leftMargin = (screenWidth - PWRUiUtil.dp2px(totalGridWidth)) / 2;

		// The cast needs the RecyclerView's parent to be a LinearLayout; the params object is
		// changed in place.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thirdLoginRecyclerView.getLayoutParams();

		layoutParams.setMargins(leftMargin/* 左边距px */, PWRUiUtil.dp2px(63)/* 上边距px */, 0 /* 右边距px */,
				0 /* 下边距px */);
	}

	private void checkAgreeProtocol(PwrCommonCallBack callBack) {

		// With the box unticked, the terms dialog appears and the callback runs only if the user
		// presses continue; closing the dialog any other way leaves the login untouched, and
		// onFailed is never called here.
		if (!agree.isChecked()) {

			PwrBottomDialogUtil.showAlert(PWRLoginActivity.this, "请阅读以下条款", getProAndPriTx(), "同意并继续", new PwrSingleClickListener() {

				@Override
				public void onSingleClick(View v) {

					agree.setChecked(true);
					if (callBack != null) {
						callBack.onSuccess(new PwrResults(true));
					}
				}
			});
		} else {
			if (callBack != null) {
				callBack.onSuccess(new PwrResults(true));
			}
		}
	}

	/**
	 * The error is only logged; the screen keeps working with the locally stored config, and the
	 * third-party list keeps its previous contents.
	 */
	private void dealRequestErrorConfig(String errMsg) {
		PWRLogUtil.error(TAG, errMsg);

		PwrLoginConfig loginConfig = viewModel.getLocalLoginConfig();
		viewModel.setLoginConfig(loginConfig);
		initLogin();
	}

	private void spinnerAreaAction(String newRegionId, String powerGateway) {

		// The region id is stored under "pwr.selectedRegion", the same key getSelectedRegion reads
		// on the next start.
		getPreferenceModel().putString("pwr.selectedRegion", newRegionId);
		PwrEnvConfigManager.getInstance().setPowerAppGateway(powerGateway);
		PwrEnvConfigManager.getInstance().setEnvId(newRegionId);
	}

	private void checkLoginBtn() {

		String userName = getInputUserName();
		String pass = getInputPassword();

		String imgCode = getInputImgCode();
		String smsCode = getInputSmsCode();

		// The button is disabled first and enabled again only when one of the three cases below
		// holds.
		loginBtn.setEnabled(false);
		loginBtn.setBackgroundResource(R.drawable.pwr_bigblue_rectangle_button_disable);

		// SMS-code mode needs only a non-empty phone number, for example "1" is enough to enable
		// the button.
		boolean isVcode = loginMode == PwrLoginModelEnum.VCodeLogin.getValue() && userName.length() > 0;
		// Dual-factor mode needs all four fields non-empty; a missing SMS code keeps the button
		// disabled.
		boolean isDualFactor = loginMode == PwrLoginModelEnum.DualFactorLogin.getValue()
				&& userName.length() > 0 && pass.length() > 0 && imgCode.length() > 0 && smsCode.length() > 0;
		// Every other mode needs the account and password.
		boolean isNormal = loginMode != PwrLoginModelEnum.VCodeLogin.getValue()
				&& loginMode != PwrLoginModelEnum.DualFactorLogin.getValue() && userName.length() > 0
				&& pass.length() > 0;

		if (isVcode || isDualFactor || isNormal) {
			loginBtn.setEnabled(true);
			loginBtn.setBackgroundResource(R.drawable.pwr_bigblue_rectangle_button_enable);
		}
	}

	private void initLogin() {

		// Every tab is hidden first, so only the tabs the current config allows are shown below.
		loginSelect.setVisibility(View.GONE);
		uKeyLogin.setVisibility(View.GONE);
		phoneLogin.setVisibility(View.GONE);
		accountLogin.setVisibility(View.GONE);
		emailLogin.setVisibility(View.GONE);
		idcardLogin.setVisibility(View.GONE);

		// When the config allows no single login type, one combined input is used and the tab row
		// stays hidden.
		if (!viewModel.hasPhone() && !viewModel.hasAc() && !viewModel.hasId() && !viewModel.hasEmail()
				&& !viewModel.hasDualFactor()) {

			if (viewModel.hasAcPhIdEm()) {
				initLoginMode(PwrLoginModelEnum.AcPhIdEmLogin.getValue());
			} else if (viewModel.hasAcPhEm()) {
				initLoginMode(PwrLoginModelEnum.AcPhEmLogin.getValue());
			} else if (viewModel.hasAcPhId()) {
				initLoginMode(PwrLoginModelEnum.AcPhIdLogin.getValue());
			} else {
				// When no combined type is reported either, the widest combination is used as the
				// default.
				initLoginMode(PwrLoginModelEnum.AcPhIdEmLogin.getValue());
			}

		} else {
			loginSelect.setVisibility(View.VISIBLE);
			// Counts the visible tabs; the first allowed type in the order dual factor, phone,
			// account, email, id becomes the starting mode, since each later branch checks that no
			// earlier type is allowed.
			int counts = 0;
			if (viewModel.hasDualFactor()) {
				uKeyLogin.setVisibility(View.VISIBLE);
				initLoginMode(PwrLoginModelEnum.DualFactorLogin.getValue());
				counts++;
			}
			if (viewModel.hasPhone()) {
				counts++;
				phoneLogin.setVisibility(View.VISIBLE);
				if (!viewModel.hasDualFactor()) {
					initLoginMode(PwrLoginModelEnum.PhoneLogin.getValue());
				}
			}
			if (viewModel.hasAc()) {
				counts++;
				accountLogin.setVisibility(View.VISIBLE);
				if (!viewModel.hasDualFactor() && !viewModel.hasPhone()) {
					initLoginMode(PwrLoginModelEnum.AccountLogin.getValue());
				}
			}
			if (viewModel.hasEmail()) {
				counts++;
				emailLogin.setVisibility(View.VISIBLE);
				if (!viewModel.hasDualFactor() && !viewModel.hasPhone() && !viewModel.hasAc()) {
					initLoginMode(PwrLoginModelEnum.EmailLogin.getValue());
				}
			}
			if (viewModel.hasId()) {
				counts++;
				idcardLogin.setVisibility(View.VISIBLE);
				if (!viewModel.hasDualFactor() && !viewModel.hasPhone() && !viewModel.hasAc()
						&& !viewModel.hasEmail()) {
					initLoginMode(PwrLoginModelEnum.IdCardLogin.getValue());
				}
			}

			// A single allowed type needs no tab row, for example phone only gives counts 1, so
			// the row is hidden while phone mode stays selected.
			if (counts <= 1) {
				loginSelect.setVisibility(View.GONE);
			}
		}

		if (viewModel.hasVcode()) {
			vcodeLogin.setVisibility(View.VISIBLE);
		} else {
			vcodeLogin.setVisibility(View.GONE);
		}

		if (viewModel.getForgot() != null) {
			forgetPass.setVisibility(View.VISIBLE);
		} else {
			forgetPass.setVisibility(View.GONE);
		}

		if (viewModel.hasVcode() && viewModel.getForgot() != null) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}

		// The agreement text gets clickable protocol and privacy links; LinkMovementMethod is
		// needed for the spans to receive taps.
		agreeTv.setText(getProAndPriTx());
		agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight stops a tapped link from showing a coloured box.
		agreeTv.setHighlightColor(getResources().getColor(R.color.pwr_transparent));
	}

	/**
	 * Links the two phrases inside the pwr_user_agreement string to the protocol and privacy URLs
	 * from the config; the agreement text and the terms dialog both use it.
	 */
	private SpannableString getProAndPriTx() {
		String protocolUrl = viewModel.getProtocolUrl();
		String privacyUrl = viewModel.getPrivacyUrl();

		return PWRSpannableUtil.createLink(this, getString(R.string.pwr_user_agreement),
				new String[] { "用户服务协议", "隐私政策" }, new String[] { protocolUrl, privacyUrl },
				getResources().getColor(R.color.pwr_main), true, linkCallback);
	}

	private final PWRCommonCallBack linkCallback = new PWRCommonCallBack() {
		@Override
		public void callback(String url, View v) {
			PWRLogUtil.debug(TAG, "点击隐私：" + url);
			// Only a non-blank URL is opened, so a config without that URL leaves the link inert.
			if (!PwrValidateUtil.isBlank(url)) {
				PwrRouteUtil.jumpWebView(url);
			}
		}
	};

	private void initLoginMode(int loginMode) {
		// The mode is stored before the fields are cleared, because setText fires the watchers and
		// checkLoginBtn then checks the new mode.
		this.loginMode = loginMode;
		accountEt.setText("");
		pwdEt.setText("");
		loginBtn.setText(R.string.pwr_login);

		// Every tab is deselected before the matching one is selected below.
		phoneLogin.setSelect(false);
		accountLogin.setSelect(false);
		emailLogin.setSelect(false);
		idcardLogin.setSelect(false);
		uKeyLogin.setSelect(false);

		// Restores the password layout that vcodeLogin hides.
		pwrInput.setVisibility(View.VISIBLE);
		pwdBottom.setVisibility(View.VISIBLE);
		sendSmCodeLl.setVisibility(View.GONE);
		vcodeBottom.setVisibility(View.GONE);

		if (loginMode == PwrLoginModelEnum.DualFactorLogin.getValue()) {
			uKeyLogin.setSelect(true);
			// 初始化双因子手机号等
			verifyCodeEt.setText("");
			smCodeEt.setText("");
			// Clears both code fields and asks for a new image code tied to uid; a request still
			// in flight makes this call do nothing.
			refreshVerifyCode(null);

			accountEt.setHint("请输入账号");
			sendSmCodeLl.setVisibility(View.VISIBLE);

		} else if (loginMode == PwrLoginModelEnum.PhoneLogin.getValue()) {
			phoneLogin.setSelect(true);
			accountEt.setHint(R.string.pwr_phone_hint);
		} else if (loginMode == PwrLoginModelEnum.AccountLogin.getValue()) {
			accountLogin.setSelect(true);
			accountEt.setHint(R.string.pwr_ac_hint);
		} else if (loginMode == PwrLoginModelEnum.EmailLogin.getValue()) {
			emailLogin.setSelect(true);
			accountEt.setHint(R.string.pwr_email_hint);
		} else if (loginMode == PwrLoginModelEnum.IdCardLogin.getValue()) {
			idcardLogin.setSelect(true);
			accountEt.setHint(R.string.pwr_id_hint);
		} else if (loginMode == PwrLoginModelEnum.AcPhIdEmLogin.getValue()) {
			// The combined modes use one input, so the tab row is hidden even if initLogin made it
			// visible.
			loginSelect.setVisibility(View.GONE);
			accountEt.setHint(R.string.pwr_phacemid_hint);
		} else if (loginMode == PwrLoginModelEnum.AcPhEmLogin.getValue()) {
			loginSelect.setVisibility(View.GONE);
			accountEt.setHint(R.string.pwr_phacem_hint);
		} else if (loginMode == PwrLoginModelEnum.AcPhIdLogin.getValue()) {
			loginSelect.setVisibility(View.GONE);
			accountEt.setHint(R.string.pwr_phacid_hint);
		} else {
			// An unknown mode is only logged, and the screen keeps the plain password layout set
			// above.
			PWRLogUtil.error("Unexpected value: " + loginMode);
		}
	}

	@OnClick(R2.id.phone_login)
	public void phoneLogin(View view) {
		initLoginMode(PwrLoginModelEnum.PhoneLogin.getValue());
	}

	@OnClick(R2.id.email_login)
	public void emailLogin(View view) {
		initLoginMode(PwrLoginModelEnum.EmailLogin.getValue());
	}

	@OnClick(R2.id.account_login)
	public void accountLogin(View view) {
		initLoginMode(PwrLoginModelEnum.AccountLogin.getValue());
	}

	@OnClick(R2.id.idcard_login)
	public void idcardLogin(View view) {
		initLoginMode(PwrLoginModelEnum.IdCardLogin.getValue());
	}

	@OnClick(R2.id.uKey_login)
	public void uKeyLogin(View view) {
		initLoginMode(PwrLoginModelEnum.DualFactorLogin.getValue());
	}

	@OnClick(R2.id.vcode_login)
	public void vcodeLogin(View view) {
		// The field is cleared before loginMode changes; the button is then disabled explicitly
		// and enabled again only when the watcher sees a phone number.
		accountEt.setText("");
		loginMode = PwrLoginModelEnum.VCodeLogin.getValue();
		// SMS-code mode has no tabs; the vcode_login_bottom link is the way back to password
		// login.
		loginSelect.setVisibility(View.GONE);
		accountEt.setHint(R.string.pwr_phone_hint);
		loginBtn.setText(R.string.pwr_get_vcode);
		loginBtn.setBackgroundResource(R.drawable.pwr_bigblue_rectangle_button_disable);

		pwrInput.setVisibility(View.GONE);
		pwdBottom.setVisibility(View.GONE);
		sendSmCodeLl.setVisibility(View.GONE);
		vcodeBottom.setVisibility(View.VISIBLE);

		loginBtn.setEnabled(false);
	}

	@OnClick(R2.id.vcode_login_bottom)
	public void passLogin(View view) {
		// Re-runs the tab selection from the current config, which restores the password layout
		// and the starting mode.
		initLogin();
	}

	/**
	 * 刷新验证码
	 * 
	 * @param view 验证码视图
	 */
	public void refreshVerifyCode(View view) {

		// Repeated taps while a request is running are ignored.
		if (isRequestImgCode) {
			return;
		}

		isRequestImgCode = true;
		try {
			// "isLanding" 1 appears in every request this screen sends from its own inputs.
			Map<String, Object> map = new HashMap<>();
			map.put("uid", uid);
			map.put("loginMode", loginMode);
			map.put("isLanding", 1);
			viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
				@Override
				public void onSuccess(PwrImgVerifyCode imgVerifyCode) {
					// 数字验证码
					if (imgVerifyCode.getVerifyCodeWay() == VerifyCodeEnums.CODE.getValue()) {
						// The image comes as raw Base64 and is given a PNG data-URI prefix before
						// decoding; only the CODE way updates the picture, and other ways leave it
						// as it was.
						String base64 = "data:image/png;base64," + imgVerifyCode.getImage();
						Bitmap bitmap = Base64ToBitmapUtils.setImage(base64);
						if (bitmap != null) {
							verifyCodeImg.setImageBitmap(bitmap);
						} else {
							// A failed decode clears the picture instead of keeping an old code.
							verifyCodeImg.setImageResource(R.color.pwr_transparent);
						}
					}

					isRequestImgCode = false;

				}

				@Override
				public void onFail(String errMsg) {
					isRequestImgCode = false;
					PWRToastUtil.showToastShort(PWRLoginActivity.this,
							PwrValidateUtil.isBlank(errMsg) ? "获取图形验证码失败，请稍后重试" : errMsg);
				}

				@Override
				public void onError(PWRHttpExceptionHandle.ResponseException e) {
					isRequestImgCode = false;
					PWRToastUtil.showToastShort(PWRLoginActivity.this, "获取图形验证码失败，请稍后重试");
				}
			}, map);
		} catch (Exception e) {
			// An exception before the request is sent clears the flag so the next tap can retry.
			isRequestImgCode = false;
		}
	}

	/**
	 * 发送验证码给登录的手机号
	 */
	public void sendSmCode(View view) {

		// Account, password and image code are checked in that order, and the first empty one gets
		// a toast.
		if (PwrValidateUtil.isBlank(getInputUserName())) {
			PWRToastUtil.showToastShort(PWRLoginActivity.this, "请输入账号");
			return;
		}

		if (PwrValidateUtil.isBlank(getInputPassword())) {
			PWRToastUtil.showToastShort(PWRLoginActivity.this, "请输入密码");
			return;
		}

		String imgCode = getInputImgCode();
		if (PwrValidateUtil.isBlank(imgCode)) {
			PWRToastUtil.showToastShort(PWRLoginActivity.this, "请输入验证码");
			return;
		}

		// Checked after validation, so a blocked tap still shows the toasts for empty fields.
		if (isRequestSmCode) {
			return;
		}

		isRequestSmCode = true;
		try {
			Map<String, Object> map = new HashMap<>();

			username = getInputUserName();
			// Uses the key from the last config fetch; the same "d1"/"d2" fields as the login
			// request are sent.
			String password = PwrRSAUtils.encryptByPublicKey(getInputPassword(), publicKey);

			map.put("d1", username);
			map.put("d2", password);
			map.put("loginMode", loginMode);
			map.put("code", imgCode);// 获取短信是输入的图形验证码
			map.put("uid", uid);
			map.put("isLanding", 1);// 是否登陆页面
			viewModel.getVcode(new PWRUcApiListener<String>() {
				@Override
				public void onSuccess(String object) {
					// The countdown starts only after the server accepted the request, so a failed
					// send leaves the button usable.
					getSmCodeBtn.countDown();
					isRequestSmCode = false;
				}

				@Override
				public void onError(PWRHttpExceptionHandle.ResponseException e) {
					PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
					isRequestSmCode = false;
				}

				@Override
				public void onFail(String errMsg) {
					PWRLogUtil.error(errMsg);
					PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
					isRequestSmCode = false;
				}
			}, map);
		} catch (Exception e) {
			e.printStackTrace();
			isRequestSmCode = false;
		}

	}

	@OnClick(R2.id.loginBtn)
	public void login(View view) {
		// Login runs only after the agreement is accepted, either already ticked or through the
		// dialog.
		checkAgreeProtocol(new PwrCommonCallBack() {
			@Override
			public void onSuccess(PwrResults result) {
				loginBusiness();
			}

			@Override
			public void onFailed(PwrResults result) {

			}
		});
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showLoading(String msg) {

		// A blank message falls back to the default text.
		String loadingMsg = PwrValidateUtil.isBlank(msg) ? "请稍后..." : msg;
		dismissLoading();
		loadingDialog = PwrLoadingUtil.showLoading(PWRLoginActivity.this, loadingMsg);
	}

	private String getInputUserName() {
		// A null Editable gives "", so length checks in checkLoginBtn never see null; the other
		// three getters follow the same rule.
		Editable text = accountEt.getText();
		return text != null ? text.toString() : "";
	}

	private String getInputPassword() {
		Editable text = pwdEt.getText();
		return text != null ? text.toString() : "";
	}

	private String getInputImgCode() {
		Editable text = verifyCodeEt.getText();
		return text != null ? text.toString() : "";
	}

	private String getInputSmsCode() {
		Editable text = smCodeEt.getText();
		return text != null ? text.toString() : "";
	}

	private void loginBusiness() {

		// The config is fetched again before logging in so publicKey and the third-party list are
		// current.
		showLoading("");

		getConfig(new PWRBaseApiListener<PwrLoginConfig>() {
			@Override
			public void onSuccess(PwrLoginConfig object) {
				viewModel.setLoginConfig(object);
				refreshThirdLoginConfigs();
				refreshThirdLoginView();

				if (loginMode == PwrLoginModelEnum.VCodeLogin.getValue()) {
					// The SMS flow opens its own dialogs, so the loading dialog is closed before
					// it starts; the password flow closes it in doLogin's callbacks.
					dismissLoading();
					doVcodeLogin(); // 验证码登录
				} else {
					doLogin();
				}

			}

			@Override
			public void onFail(String errMsg) {
				// Login stops when the config cannot be fetched; this path has no local fallback.
				dismissLoading();
				PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
			}
		});
	}

	/**
	 * 免密登录
	 */
	private void doVcodeLogin() {

		Map<String, Object> getVerifyCodeImgMap = new HashMap<>();
		// Only the phone number and the SMS-code mode identify this request; uid is not sent.
		username = getInputUserName();

		getVerifyCodeImgMap.put("loginMode", PwrLoginModelEnum.VCodeLogin.getValue()); // 特殊字段
		getVerifyCodeImgMap.put("phoneNumber", username); // 特殊字段

		viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
			@Override
			public void onSuccess(PwrImgVerifyCode imgVerifyCode) {
				int verifyCodeWay = imgVerifyCode.getVerifyCodeWay();
				// The server chooses the captcha: IMAGE gives a slider puzzle and CODE gives a
				// typed code; any other value shows nothing.
				if (verifyCodeWay == VerifyCodeEnums.IMAGE.getValue()) {
					// One-element array so the callbacks below can replace the expected abscissa
					// after changeImg loads a new puzzle.
					int[] code = { imgVerifyCode.getAbscissa() };
					String bigImageBase64 = "data:image/png;base64," + imgVerifyCode.getBigImage();
					String smallImageBase64 = "data:image/png;base64," + imgVerifyCode.getSmallImage();
					PwrSlideUtil.showCommonDialog(PWRLoginActivity.this, imgVerifyCode.getAbscissa(),
							imgVerifyCode.getOrdinate(), Base64ToBitmapUtils.setImage(bigImageBase64),
							Base64ToBitmapUtils.setImage(smallImageBase64), new PwrSlideUtil.Callback() {
								@Override
								public void onSuccess(Dialog dialog) {
									dialog.dismiss();

									Map<String, Object> map = new HashMap<String, Object>();

									map.put("phoneNumber", username);
									map.put("isChecked", 1);
									map.put("type", "login");
									// Sends code[0], the abscissa of the puzzle that is currently
									// shown.
									map.put("code", code[0]);

									viewModel.getVcode(new PWRUcApiListener<String>() {
										@Override
										public void onSuccess(String object) {

											// After the code is sent, the vcode page gets the
											// phone number and the caller's route parameters to
											// finish the login.
											ARouter.getInstance().build("/login/vcode").withString("account", username)
													.withInt("toType", PwrSendVcodeModelEnum.Phone.getValue())
													.withBoolean("requestLogin", requestLogin).withString("tabTag", tabTag)
													.withBoolean("reloadTab", reloadTab).withString("webUrl", webUrl)
													.withBoolean("hideNavigationBar", hideNavigation).navigation();
										}

										@Override
										public void onError(PWRHttpExceptionHandle.ResponseException e) {
											PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
										}

										@Override
										public void onFail(String errMsg) {
											PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
										}
									}, map);

									
								}

								@Override
								public void onFail() {

								}

								@Override
								public void changeImg(PwrSlideImageView slideImageView) {
									// A new puzzle is fetched with the same request map as the
									// first one.
									viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
										@Override
										public void onSuccess(PwrImgVerifyCode object) {
											code[0] = object.getAbscissa();
											slideImageView.setXY(object.getAbscissa(), object.getOrdinate());
											slideImageView.setImageBitmap(Base64ToBitmapUtils
													.setImage("data:image/png;base64," + object.getBigImage()));
											slideImageView.setVerifyBitmap(Base64ToBitmapUtils
													.setImage("data:image/png;base64," + object.getSmallImage()));
											slideImageView.setReDraw();
										}

										@Override
										public void onError(PWRHttpExceptionHandle.ResponseException e) {
											PWRToastUtil.showToastShort(PWRLoginActivity.this, "获取图形验证码失败，请稍后重试");
										}

										@Override
										public void onFail(String errMsg) {

										}
									}, getVerifyCodeImgMap);
								}
							});
				} else if (verifyCodeWay == VerifyCodeEnums.CODE.getValue()) {
					String codeImgBase64 = "data:image/png;base64," + imgVerifyCode.getImage();
					Bitmap bitmap = Base64ToBitmapUtils.setImage(codeImgBase64);
					// The typed-code dialog gets the phone number as text and the decoded code
					// image.
					PWRImageCodeDialogUtils.show(PWRLoginActivity.this, true, username, bitmap, new PWRImageCodeDialogUtils.CallbackListener() {
						@Override
						public void changeCode(ImageView imageCode) {
							viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
								@Override
								public void onSuccess(PwrImgVerifyCode object) {
									String codeImgBase64 = "data:image/png;base64," + object.getImage();
									Bitmap bitmap = Base64ToBitmapUtils.setImage(codeImgBase64);
									imageCode.setImageBitmap(bitmap);

								}

								@Override
								public void onFail(String errMsg) {
									PWRLogUtil.error(errMsg);
								}

								@Override
								public void onError(PWRHttpExceptionHandle.ResponseException e) {
									PWRLogUtil.error(e.message);
								}
							}, getVerifyCodeImgMap);
						}

						@Override
						public void doOk(ImageView imageCode, Dialog dialog, String inputText) {

							Map<String, Object> map = new HashMap<String, Object>();

							map.put("phoneNumber", username);
							map.put("isChecked", 1);
							map.put("type", "login");
							map.put("code", inputText);

							viewModel.getVcode(new PWRUcApiListener<String>() {
								@Override
								public void onSuccess(String object) {
									// The dialog closes only on success, so after a failure the
									// user can type again or load a new code.
									dialog.dismiss();

									ARouter.getInstance().build("/login/vcode").withString("account", username)
											.withInt("toType", PwrSendVcodeModelEnum.Phone.getValue())
											.withBoolean("requestLogin", requestLogin)
											.withString("tabTag", tabTag).withBoolean("reloadTab", reloadTab).withString("webUrl", webUrl)
											.withBoolean("hideNavigationBar", hideNavigation).navigation();
								}

								@Override
								public void onFail(String errMsg) {
									PWRLogUtil.error(errMsg);
									PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
								}

								@Override
								public void onError(PWRHttpExceptionHandle.ResponseException e) {
									PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
								}
							}, map);

						}
					});
				}
			}

			@Override
			public void onError(PWRHttpExceptionHandle.ResponseException e) {
				PWRToastUtil.showToastShort(PWRLoginActivity.this, "获取图形验证码失败，请稍后重试");
			}

			@Override
			public void onFail(String errMsg) {
				PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
			}
		}, getVerifyCodeImgMap);

	}

	private void doLogin() {
		// The account is stored for doAfterLogin before the request goes out.
		username = getInputUserName();
		// The encrypted password is captured once and reused in retry requests and as "oldPwd" on
		// the later routes.
		String password = PwrRSAUtils.encryptByPublicKey(getInputPassword(), publicKey);
		Map<String, Object> map = new HashMap<>();
		map.put("d1", username);
		map.put("d2", password);
		map.put("loginMode", loginMode);

		// Dual factor adds the image code, SMS code, "way" 1 and uid; every other mode sends "way"
		// 0.
		if (PwrLoginModelEnum.DualFactorLogin.getValue() == loginMode) {
			map.put("code", getInputImgCode());
			map.put("smsCode", getInputSmsCode());
			map.put("way", 1);
			map.put("uid", uid);
		} else {
			map.put("way", 0);
		}
		map.put("isLanding", 1);
		viewModel.login(this, new PWRUcApiListener<PwrLoginedUser>() {
			@Override
			public void onSuccess(PwrLoginedUser pwrLoginedUser) {

				// On success the loading dialog closes before the post-login steps run.
				dismissLoading();

				doAfterLogin(pwrLoginedUser);
			}

			@Override
			public void onFail(String errMsg) {
				dismissLoading();

				PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);

			}

			@Override
			public void onError(PWRHttpExceptionHandle.ResponseException e) {
				
				PWRLogUtil.error(e);
				
				dismissLoading();
				// Error details arrive in e.data; every extracted field stays "" when it is not a
				// JSONObject.
				Object obj = e.data;
				String errorCode = "";
				String cookie = "";
				String mobile = "";
				String errorMsg = "";

				if (obj instanceof JSONObject) {
					errorCode = PwrJsonUtil.getNotNullString((JSONObject) obj, "errorCode");
					cookie = PwrJsonUtil.getNotNullString((JSONObject) obj, "mobileCookie");
					mobile = PwrJsonUtil.getNotNullString((JSONObject) obj, "phoneNumber");
					errorMsg = PwrJsonUtil.getNotNullString((JSONObject) obj, "errMsg");
				}

				// errorCode stays "" when e.data is not a JSONObject, and then the default branch shows
				// e.message. "1" and "3" lead to phone binding or an SMS step, "4" to a captcha
				// retry, and "2" to a password reset.
				switch (errorCode) {
				
					case "1":
					case "3":
						PWRToastUtil.showToastShort(PWRLoginActivity.this, errorMsg);
		
						// Without a phone number the user goes to phone binding with type 2.
						if (PwrValidateUtil.isBlank(mobile)) {
		
							ARouter.getInstance().build("/page/settings/account/phone").withInt("type", 2).navigation();
						} else {
		
							// Copies are kept so the callback below can pass the cookie as
							// Authorization and the phone number as account.
							final String authorization = cookie;
							final String phoneNumber = mobile;
		
							viewModel.sendVerificationCode(cookie, new PWRUcApiListener<String>() {
								@Override
								public void onSuccess(String object) {
		
									// The vcode page gets the cookie, phone number and encrypted
									// password with the FIRST_LOGIN type.
									ARouter.getInstance().build("/login/vcode")
	
									// 重置密码需要传递的参数
											.withString("Authorization", authorization).withString("account", phoneNumber)
											.withString("oldPwd", password).withInt("type", GetVcodeEnums.FIRST_LOGIN.getValue())
											.navigation();
								}
		
								@Override
								public void onFail(String errMsg) {
									PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
								}
		
								@Override
								public void onError(PWRHttpExceptionHandle.ResponseException e) {
									PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
								}
							});
						}
		
						break;
		
					case "4": // 验证码
		
						// The captcha request identifies the user by name, encrypted password and
						// mode.
						Map<String, Object> getImgMap = new HashMap<>();
						
						username = getInputUserName();
						getImgMap.put("userName", username);
						getImgMap.put("password", password);
						getImgMap.put("loginMode", loginMode);
		
						viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
							@Override
							public void onSuccess(PwrImgVerifyCode imgVerifyCode) {
								int verifyCodeWay = imgVerifyCode.getVerifyCodeWay();
								if (verifyCodeWay == VerifyCodeEnums.IMAGE.getValue()) {
									// Same one-element array as in doVcodeLogin, so changeImg can
									// update the abscissa that the retry sends.
									int[] code = { imgVerifyCode.getAbscissa() };
									String bigImageBase64 = "data:image/png;base64," + imgVerifyCode.getBigImage();
									String smallImageBase64 = "data:image/png;base64," + imgVerifyCode.getSmallImage();
									PwrSlideUtil.showCommonDialog(PWRLoginActivity.this, imgVerifyCode.getAbscissa(),
											imgVerifyCode.getOrdinate(), Base64ToBitmapUtils.setImage(bigImageBase64),
											Base64ToBitmapUtils.setImage(smallImageBase64), new PwrSlideUtil.Callback() {
												@Override
												public void onSuccess(Dialog dialog) {
													// The retry sends the original credentials with the
													// captcha value and "way" 1.
													Map<String, Object> map = new HashMap<>();
		
													map.put("d1", username);
													map.put("d2", password);
													map.put("loginMode", loginMode);
													map.put("code", code[0]);
													map.put("way", 1);
													map.put("isLanding", 1);
		
													viewModel.login(PWRLoginActivity.this, new PWRUcApiListener<PwrLoginedUser>() {
														@Override
														public void onSuccess(PwrLoginedUser object) {
															// The slider dialog closes only after a successful
															// retry; on failure it stays open for another
															// attempt.
															doAfterLogin(object);
															dialog.dismiss();
														}
		
														@Override
														public void onFail(String errMsg) {
															PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
														}
		
														@Override
														public void onError(PWRHttpExceptionHandle.ResponseException e) {
															PWRLogUtil.debug(e.message);
															PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
														}
													}, map);
												}
		
												@Override
												public void onFail() {
													// A failed slide only shows a toast; no request is
													// sent.
													PWRToastUtil.showToastShort(PWRLoginActivity.this, "验证失败");
												}
		
												@Override
												public void changeImg(PwrSlideImageView slideImageView) {
													viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
														@Override
														public void onSuccess(PwrImgVerifyCode object) {
															// A new puzzle replaces the expected abscissa and
															// redraws the slider view.
															code[0] = object.getAbscissa();
															slideImageView.setXY(object.getAbscissa(), object.getOrdinate());
															slideImageView.setImageBitmap(Base64ToBitmapUtils
																	.setImage("data:image/png;base64," + object.getBigImage()));
															slideImageView.setVerifyBitmap(Base64ToBitmapUtils
																	.setImage("data:image/png;base64," + object.getSmallImage()));
															slideImageView.setReDraw();
														}
		
														@Override
														public void onError(PWRHttpExceptionHandle.ResponseException e) {
															PWRToastUtil.showToastShort(PWRLoginActivity.this, "获取图形验证码失败，请稍后重试");
														}
		
														@Override
														public void onFail(String errMsg) {
		
														}
													}, getImgMap);
												}
											});
								} else if (verifyCodeWay == VerifyCodeEnums.CODE.getValue()) {
									// 数字验证码
									String codeImgBase64 = "data:image/png;base64," + imgVerifyCode.getImage();
									Bitmap bitmap = Base64ToBitmapUtils.setImage(codeImgBase64);
									// Typed-code captcha for the retry, with the same change-code
									// and confirm handling as doVcodeLogin.
									PWRImageCodeDialogUtils.show(PWRLoginActivity.this, true, username, bitmap,
											new PWRImageCodeDialogUtils.CallbackListener() {
												@Override
												public void changeCode(ImageView imageCode) {
													viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
														@Override
														public void onSuccess(PwrImgVerifyCode object) {
															String codeImgBase64 = "data:image/png;base64," + object.getImage();
															Bitmap bitmap = Base64ToBitmapUtils.setImage(codeImgBase64);
															imageCode.setImageBitmap(bitmap);
		
														}
		
														@Override
														public void onFail(String errMsg) {
															PWRLogUtil.error(errMsg);
														}
		
														@Override
														public void onError(PWRHttpExceptionHandle.ResponseException e) {
															PWRLogUtil.error(e.message);
														}
													}, getImgMap);
												}
		
												@Override
												public void doOk(ImageView imageCode, Dialog dialog, String inputText) {
		
													// Same retry map as the slider branch, with the
													// typed text as the code.
													Map<String, Object> map = new HashMap<String, Object>();
		
													map.put("d1", username);
													map.put("d2", password);
													map.put("loginMode", loginMode);
													map.put("code", inputText);
													map.put("way", 1);
													map.put("isLanding", 1);
		
													viewModel.login(PWRLoginActivity.this, new PWRUcApiListener<PwrLoginedUser>() {
														@Override
														public void onSuccess(PwrLoginedUser pwrLoginedUser) {
		
															// Unlike the slider retry, this dialog closes on
															// success, failure and error alike.
															dialog.dismiss();
		
															doAfterLogin(pwrLoginedUser);
														}
		
														@Override
														public void onFail(String errMsg) {
															dialog.dismiss();
															PWRToastUtil.showToastShort(PWRLoginActivity.this, errMsg);
		
														}
		
														@Override
														public void onError(PWRHttpExceptionHandle.ResponseException e) {
															dialog.dismiss();
															PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
														}
													}, map);
		
												}
											});
		
								}
		
							}
		
							@Override
							public void onError(PWRHttpExceptionHandle.ResponseException e) {
								PWRToastUtil.showToastShort(PWRLoginActivity.this, "获取图形验证码失败，请稍后重试");
							}
		
							@Override
							public void onFail(String errMsg) {
		
							}
						}, getImgMap);
		
						break;
						
					case "2": // 密码过于简单
		
						// The password page gets the encrypted password as "oldPwd" and the cookie
						// as Authorization.
						PWRToastUtil.showToastShort(PWRLoginActivity.this, "密码过于简单，请修改密码");
						ARouter.getInstance().build("/page/settings/account/pwd")
								.withInt("type", SetPasswordType.PASSWORD_BY_RESET.getValue()).withString("oldPwd", password)
								.withString("Authorization", cookie).navigation();
						break;
		
					default:
						// Unknown or missing codes show the exception message.
						PWRToastUtil.showToastShort(PWRLoginActivity.this, e.message);
						break;
				}
			}
		}, map);
	}

	/**
	 * 忘记密码
	 */
	@OnClick(R2.id.forget_password)
	public void forgetPas(View view) {
		// Opens the forgot-password route with no parameters.
		ARouter.getInstance().build("/login/forgetpass").navigation();
	}

	private void doAfterLogin(PwrLoginedUser pwrLoginedUser) {

		// Uses the selected region id and the account from the last attempt; on success the main
		// page opens, and on failure a toast appears only when a message is present.
		PwrLoginModel.doAfterLogin(getLoginedUser(), pwrLoginedUser, this.websiteConfig.getRegionId(), this.username,
				new PwrCommonCallBack() {

					@Override
					public void onSuccess(PwrResults result) {
						goToMain();
					}

					@Override
					public void onFailed(PwrResults result) {
						if (result != null && !PwrValidateUtil.isBlank(result.getMessage())) {
							PWRToastUtil.showToastShort(PWRLoginActivity.this, result.getMessage());
						}
					}
				});
	}

	private void goToMain() {
		// Passes the caller's route parameters and reloadTab on to the main page.
		PwrLoginModel.goMainPage(this, requestLogin, true, tabTag, reloadTab, webUrl, hideNavigation);
	}

	// 触摸事件的处理函数
	private void touchEvent(MotionEvent event) {
		// Only ACTION_POINTER_DOWN is counted, that is an extra finger touching while another is
		// down; all other actions are ignored.
		int fingerCount = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			long currentTime = System.currentTimeMillis();
			// The first tap of a sequence sets the time so its gap is 0 and it counts as tap 1.
			if (lastClickTime == 0) {
				lastClickTime = currentTime;
			}
			// Gaps are measured from the previous tap, for example taps at 0, 1500 and 3000 ms all
			// count and the third toggles the flag, while a gap of 2100 ms restarts the count at
			// 1.
			if (currentTime - lastClickTime <= CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				count++;
				PWRLogUtil.debug(TAG, "手指数：" + fingerCount);
				PWRLogUtil.debug(TAG, "点击次数：" + count);
				if (count >= 3) {// 连续点击3下触发事件，
					// Three taps flip the stored "isDebugOpen" flag and show or hide the region
					// chooser at once.
					boolean isDebugOpen = PwrPreferenceModel.instance(PWRLoginActivity.this)
							.getBoolean("isDebugOpen", false);
					PwrPreferenceModel.instance(PWRLoginActivity.this).putBoolean("isDebugOpen",
							!isDebugOpen);
					refreshRegionView();
					// Both counters are reset so the next toggle needs three new taps.
					lastClickTime = 0;
					count = 0;
				}
			} else {
				lastClickTime = currentTime;
				count = 1;
				PWRLogUtil.debug(TAG, "手指数：" + fingerCount);
				PWRLogUtil.debug(TAG, "点击次数：" + count);
			}
			break;
		default:
			break;
		}
	}

	private void initRegion() {
		// Moves the spinner to the stored region, or to the first entry when no stored id matches.
		int selectedRegion = getSelectedRegion();

		// 设置当前选中的环境
		spinnerArea.setSelection(selectedRegion);
	}

	private int getSelectedRegion() {
		// Reads the same key spinnerAreaAction writes, with RELEASE_REGION as the default when
		// nothing is stored.
		String regionId = getPreferenceModel().getString("pwr.selectedRegion", PwrWebsiteConfig.RELEASE_REGION);
		int idx = 0;
		// Linear search for the first entry whose region id matches.
		for (int i = 0; i < pwrWebsiteConfigs.size(); i++) {
			if (regionId.equals(pwrWebsiteConfigs.get(i).getRegionId())) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	private void refreshRegionView() {
		boolean isDebugOpen = getPreferenceModel().getBoolean("isDebugOpen", false);
		// Logging is set up again at debug level in debug builds and at info level otherwise, each
		// time the region view is refreshed.
		PWRLog log = new PWRLog(PWRContextUtil.isDebug() ? PWRLog.LEVEL_DEBUG : PWRLog.LEVEL_INFO, PWRContextUtil.getApplication());
		log.cleanLog();
		PWRLogUtil.initLog(log);

		// The debug flag only decides whether the chooser is visible; when shown, the spinner is
		// moved to the stored region.
		if (isDebugOpen) {
			regionLayout.setVisibility(View.VISIBLE);
			initRegion();
		} else {
			regionLayout.setVisibility(View.GONE);
		}
	}
}
