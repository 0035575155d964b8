/*
 * Base page that wires each screen from its generic type arguments. onCreate injects route extras,
 * then initViewDataBinding finds the class that extends PWRBaseActivity directly and reads V and
 * VM from its superclass type. It inflates V through its static inflate(LayoutInflater), or falls
 * back to the layout id, and constructs VM with the Application. ButterKnife binding and initView
 * run only after the content view exists.
 */
package com.selmelia.android.powersdk.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 页面基类：注入路由参数，设置布局（V 为生成的绑定类时用它的 inflate），绑定 ButterKnife，
 * 以泛型 VM 创建 viewModel，再调用 initView
 */
public abstract class PWRBaseActivity<V extends ViewDataBinding, VM extends PWRBaseViewModel> extends Activity {

    protected V binding;

    protected VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so route fields are filled before initContentView and initView read
        // them.
        ARouter.getInstance().inject(this);
        initViewDataBinding(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding(Bundle savedInstanceState) {
        Class<?> cls = getClass();
        // Walking up lets deeper subclasses find the type arguments declared by the direct
        // subclass; those arguments must be concrete classes, or the casts below fail.
        while (cls.getSuperclass() != PWRBaseActivity.class) {
            cls = cls.getSuperclass();
        }
        Type[] args = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments();
        // initContentView is called even when the binding's inflate is used, but its result is
        // only used on the fallback path.
        int layoutId = initContentView(savedInstanceState);
        try {
            // Declaring V as ViewDataBinding itself selects the plain layout path; any other V
            // needs a public static inflate(LayoutInflater), because getMethod finds public
            // methods only.
            Method inflate = args[0] == ViewDataBinding.class ? null : ((Class<?>) args[0]).getMethod("inflate", LayoutInflater.class);
            if (inflate != null) {
                binding = (V) inflate.invoke(null, getLayoutInflater());
                setContentView(binding.getRoot());
            } else {
                setContentView(layoutId);
            }
            // VM needs a public constructor that takes an Application; any reflection failure
            // aborts onCreate as an IllegalStateException.
            viewModel = (VM) ((Class<?>) args[1]).getConstructor(Application.class).newInstance(getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int variableId = initVariableId();
        // A variable id of 0 means no binding, and on the plain layout path binding stays null, so
        // nothing is set.
        if (binding != null && variableId != 0) {
            binding.setVariable(variableId, viewModel);
        }
    }

    /**
     * @return 布局 id
     */
    protected abstract int initContentView(Bundle savedInstanceState);

    /**
     * @return viewModel 在布局中的变量 id，0 为不绑定
     */
    protected abstract int initVariableId();

    public void initView() {
    }

    @Override
    public void onBackPressed() {
        // Back presses go through onBackPress so subclasses can override it; the default just
        // finishes.
        onBackPress();
    }

    protected void onBackPress() {
        finish();
    }

    public PwrPreferenceModel getPreferenceModel() {
        return PwrPreferenceModel.instance(this);
    }

    public PwrLoginedUser getLoginedUser() {
        return LoginedUserUtils.getLoginedUser(this);
    }
}
