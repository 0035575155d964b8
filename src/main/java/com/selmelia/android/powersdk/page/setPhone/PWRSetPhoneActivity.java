/*
 * Lets the user enter a new phone number and, after passing a picture check, asks the view model
 * to send a verification code to it. The confirm button stays disabled while the input is empty.
 * On tap, the number's format is checked and verification data is requested for it. The server's
 * verifyCodeWay then picks either a slider puzzle or a typed image code. The routed type chooses
 * the final call: sendCodeByModifyPwd for the modify-password case, and sendCodeSetPhone with the
 * previous phone otherwise.
 */
package com.selmelia.android.powersdk.page.setPhone;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.selmelia.android.powersdk.base.activity.PWRBaseActivity;
import com.selmelia.android.powersdk.base.bean.PwrImgVerifyCode;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.enums.PwrLoginModelEnum;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.util.Base64ToBitmapUtils;
import com.selmelia.android.powersdk.component.interfaces.PWRInputChangeEvent;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.component.ui.dialog.PwrSlideUtil;
import com.selmelia.android.powersdk.component.ui.dialog.PwrWarnUtil;
import com.selmelia.android.powersdk.component.ui.slideview.PwrSlideImageView;
import com.selmelia.android.powersdk.component.util.PWRImageCodeDialogUtils;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.page.BR;
import com.selmelia.android.powersdk.page.R;
import com.selmelia.android.powersdk.page.R2;
import com.selmelia.android.powersdk.page.databinding.PwrAcSetPhoneBinding;
import com.selmelia.android.powersdk.base.enums.VerifyCodeEnums;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with ARouter under ROUTE_SETTINGS_PHONE. type and prePhone are Autowired, so they are
 * filled from this route's extras, and clickConfirm compares type with AuthPhoneType values.
 */
@Route(path = RouterConstant.ROUTE_SETTINGS_PHONE)
public class PWRSetPhoneActivity extends PWRBaseActivity<PwrAcSetPhoneBinding, PWRSetPhoneVM> implements PWRInputChangeEvent {

    /**
     * 认证类型
     */
    @Autowired
    int type;
    /**
     * 已有的手机号
     */
    @Autowired
    String prePhone;


    @Override
    protected int initContentView(Bundle savedInstanceState) {
        // Layout that holds inputPhone and btnConfirm, both reached through the binding.
        return R.layout.pwr_ac_set_phone;
    }

    @Override
    protected int initVariableId() {
        // Binding variable id that the base activity binds the view model to.
        return BR.setPhone;
    }

    @Override
    public void initView() {
        // super.initView runs first. The view model then gets type, and this activity registers
        // for input changes so that inputChanged can switch the button.
        super.initView();
        viewModel.setType(type);
        binding.inputPhone.setInputChangedEvent(this);
    }

    @Override
    public void inputChanged() {
        // This checks only for an empty input; the phone format is checked on tap in clickConfirm.
        binding.btnConfirm.setEnabled(!TextUtils.isEmpty(binding.inputPhone.getInput()));
    }

    @OnClick(R2.id.btn_confirm)
    public void clickConfirm() {
        // A badly formed number stops here with a warning and sends no request.
        if (!PwrValidateUtil.checkPhone(binding.inputPhone.getInput())) {
            PwrWarnUtil.showWarn(this, "输入手机号格式错误");
            return;
        }

        // Both branches request the same verification data and show the same dialogs. They differ
        // only in which view model call sends the code and in its arguments.
        if (type == AuthPhoneType.AUTH_PHONE_BY_MODIFY_PWD.getValue()) {
            // 获取图形验证码数据
            Map<String, Object> data = new HashMap<>();
            // data is built once per tap and reused by every refresh below. Refreshed puzzles are
            // therefore requested for the number entered at tap time, while the send calls read
            // the input field again when they run.
            data.put("loginMode", PwrLoginModelEnum.VCodeLogin.getValue());
            data.put("phoneNumber", binding.inputPhone.getInput());
            viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                @Override
                public void onSuccess(PwrImgVerifyCode object) {
                    // A verifyCodeWay other than IMAGE or CODE matches neither branch, so no
                    // dialog appears and nothing is sent.
                    int verifyCodeWay = object.getVerifyCodeWay();
                    // 滑块验证
                    if (verifyCodeWay == VerifyCodeEnums.IMAGE.getValue()) {
                        // 滑块目标的 x 坐标，验证通过后随请求提交
                        int[] code = new int[]{object.getAbscissa()};
                        // The one-element array lets the anonymous callbacks, which may capture
                        // only effectively final locals, replace the target x. For example, if the
                        // first puzzle has abscissa 120 and a new image has 85, code[0] becomes 85
                        // and a successful slide submits 85.
                        PwrSlideUtil.showCommonDialog(PWRSetPhoneActivity.this, object.getAbscissa(),
                                object.getOrdinate(),
                                Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getBigImage()),
                                Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getSmallImage()), new PwrSlideUtil.Callback() {
                                    // 滑块验证成功回调
                                    @Override
                                    public void onSuccess(Dialog dialog) {
                                        // The dialog closes before the send call. The x submitted
                                        // is the latest value in code[0], not the one passed when
                                        // the dialog opened.
                                        dialog.dismiss();
                                        viewModel.sendCodeByModifyPwd(PWRSetPhoneActivity.this, binding.inputPhone.getInput(), code[0]);
                                    }

                                    // 更换滑块图片回调
                                    @Override
                                    public void changeImg(PwrSlideImageView slideImageView) {
                                        // A refresh fetches a new puzzle with the same data and
                                        // redraws the open slider view in place; it does not open
                                        // a new dialog.
                                        viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                                            @Override
                                            public void onSuccess(PwrImgVerifyCode pwrImgVerifyCode) {
                                                // code[0] and setXY change together, so the
                                                // submitted x always matches the target now drawn.
                                                code[0] = pwrImgVerifyCode.getAbscissa();
                                                slideImageView.setXY(pwrImgVerifyCode.getAbscissa(), pwrImgVerifyCode.getOrdinate());
                                                slideImageView.setImageBitmap(Base64ToBitmapUtils.setImage("data:image/png;base64," +
                                                        pwrImgVerifyCode.getBigImage()));
                                                slideImageView.setVerifyBitmap(Base64ToBitmapUtils.setImage("data:image/png;base64," +
                                                        pwrImgVerifyCode.getSmallImage()));
                                                // setReDraw is called after the coordinates and both
                                                // bitmaps are set, so the redraw uses the new
                                                // puzzle.
                                                slideImageView.setReDraw();
                                            }

                                            // A failure message during refresh is ignored, and the
                                            // old puzzle stays on screen.
                                            @Override
                                            public void onFail(String errorMsg) {

                                            }

                                            @Override
                                            public void onError(PWRHttpExceptionHandle.ResponseException error) {
                                                // A transport or HTTP error shows a short toast, and
                                                // the dialog stays open.
                                                PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, "获取图形验证码失败，请稍后重试");
                                            }
                                        }, data);
                                    }

                                    // A failed slide does nothing here, so the user can try again
                                    // in the same dialog.
                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }
                    // 普通验证码验证
                    else if (verifyCodeWay == VerifyCodeEnums.CODE.getValue()) {
                        // The image arrives as bare Base64, so a PNG data URI prefix is added
                        // before decoding, as it is for the slider images.
                        Bitmap image = Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getImage());
                        PWRImageCodeDialogUtils.show(PWRSetPhoneActivity.this, true, binding.inputPhone.getInput(), image, new PWRImageCodeDialogUtils.CallbackListener() {
                            @Override
                            public void changeCode(ImageView imageCode) {
                                // A refresh swaps only the bitmap in the given ImageView. A
                                // failure or error is logged, not shown.
                                viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                                    @Override
                                    public void onSuccess(PwrImgVerifyCode object) {
                                        Bitmap result = Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getImage());
                                        imageCode.setImageBitmap(result);
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        PWRLogUtil.error(errorMsg);
                                    }

                                    @Override
                                    public void onError(PWRHttpExceptionHandle.ResponseException error) {
                                        PWRLogUtil.error(error.message);
                                    }
                                }, data);
                            }

                            @Override
                            public void doOk(ImageView imageCode, Dialog dialog, String input) {
                                dialog.dismiss();
                                // The text the user typed is sent as the code, in place of the
                                // slider x used in the IMAGE branch.
                                viewModel.sendCodeByModifyPwd(PWRSetPhoneActivity.this, binding.inputPhone.getInput(), input);
                            }
                        });

                    }
                }

                @Override
                public void onFail(String message) {
                    // A failure message from the server is shown as is, while a transport error
                    // below gets a fixed message.
                    PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, message);
                }

                @Override
                public void onError(PWRHttpExceptionHandle.ResponseException error) {
                    PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, "获取图形验证码失败，请稍后重试");
                }
            }, data);


        } else {
            // 获取图形验证码数据
            Map<String, Object> data = new HashMap<>();
            // Same request as in the modify-password branch, again holding the number entered at
            // tap time.
            data.put("loginMode", PwrLoginModelEnum.VCodeLogin.getValue());
            data.put("phoneNumber", binding.inputPhone.getInput());
            viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                @Override
                public void onSuccess(PwrImgVerifyCode object) {
                    int verifyCodeWay = object.getVerifyCodeWay();
                    // 滑块验证
                    if (verifyCodeWay == VerifyCodeEnums.IMAGE.getValue()) {
                        // 滑块目标的 x 坐标，验证通过后随请求提交
                        int[] code = new int[]{object.getAbscissa()};
                        PwrSlideUtil.showCommonDialog(PWRSetPhoneActivity.this, object.getAbscissa(),
                                object.getOrdinate(),
                                Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getBigImage()),
                                Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getSmallImage()), new PwrSlideUtil.Callback() {
                                    // 滑块验证成功回调
                                    @Override
                                    public void onSuccess(Dialog dialog) {
                                        dialog.dismiss();
                                        // Sends the new number, the previous number from routing,
                                        // and the latest slider x.
                                        viewModel.sendCodeSetPhone(binding.inputPhone.getInput(), prePhone, code[0]);
                                    }

                                    // 更换滑块图片回调
                                    @Override
                                    public void changeImg(PwrSlideImageView slideImageView) {
                                        viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                                            @Override
                                            public void onSuccess(PwrImgVerifyCode pwrImgVerifyCode) {
                                                // Updated together with setXY, as in the
                                                // modify-password branch, so the submitted x matches
                                                // the redrawn target.
                                                code[0] = pwrImgVerifyCode.getAbscissa();
                                                slideImageView.setXY(pwrImgVerifyCode.getAbscissa(), pwrImgVerifyCode.getOrdinate());
                                                slideImageView.setImageBitmap(Base64ToBitmapUtils.setImage("data:image/png;base64," +
                                                        pwrImgVerifyCode.getBigImage()));
                                                slideImageView.setVerifyBitmap(Base64ToBitmapUtils.setImage("data:image/png;base64," +
                                                        pwrImgVerifyCode.getSmallImage()));
                                                slideImageView.setReDraw();
                                            }

                                            // A failure message during refresh is ignored, and the
                                            // current puzzle stays.
                                            @Override
                                            public void onFail(String message) {

                                            }

                                            @Override
                                            public void onError(PWRHttpExceptionHandle.ResponseException error) {
                                                PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, "获取图形验证码失败，请稍后重试");
                                            }
                                        }, data);
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }
                    // 普通验证码验证
                    else if (verifyCodeWay == VerifyCodeEnums.CODE.getValue()) {
                        Bitmap image = Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getImage());
                        PWRImageCodeDialogUtils.show(PWRSetPhoneActivity.this, true, binding.inputPhone.getInput(), image, new PWRImageCodeDialogUtils.CallbackListener() {
                            @Override
                            public void changeCode(ImageView imageCode) {
                                viewModel.getImgVerifyCode(new PWRUcApiListener<PwrImgVerifyCode>() {
                                    @Override
                                    public void onSuccess(PwrImgVerifyCode object) {
                                        Bitmap result = Base64ToBitmapUtils.setImage("data:image/png;base64," + object.getImage());
                                        imageCode.setImageBitmap(result);
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        PWRLogUtil.error(errorMsg);
                                    }

                                    @Override
                                    public void onError(PWRHttpExceptionHandle.ResponseException error) {
                                        PWRLogUtil.error(error.message);
                                    }
                                }, data);
                            }

                            @Override
                            public void doOk(ImageView imageCode, Dialog dialog, String input) {
                                dialog.dismiss();
                                // The typed code goes to sendCodeSetPhone together with the new
                                // number and prePhone.
                                viewModel.sendCodeSetPhone(binding.inputPhone.getInput(), prePhone, input);
                            }
                        });

                    }
                }

                @Override
                public void onFail(String message) {
                    PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, message);
                }

                @Override
                public void onError(PWRHttpExceptionHandle.ResponseException error) {
                    // A transport error gets the same fixed toast as a failed refresh.
                    PWRToastUtil.showToastShort(PWRSetPhoneActivity.this, "获取图形验证码失败，请稍后重试");
                }
            }, data);
        }
    }


}
