/*
 * BaseQuickAdapter for third-party login entries; the caller supplies the item layout and list,
 * and convert fills each row's name from its config.
 */
package com.selmelia.android.powersdk.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selmelia.android.powersdk.base.bean.PwrThirdLoginConfig;
import com.selmelia.android.powersdk.login.R;

import java.util.List;

/**
 * 登录页的第三方登录列表
 */
public class PwrThirdLoginAdapter extends BaseQuickAdapter<PwrThirdLoginConfig, BaseViewHolder> {

    public PwrThirdLoginAdapter(int layoutResId, List<PwrThirdLoginConfig> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PwrThirdLoginConfig item) {
        // The item layout must contain a view with id pwr_third_login_name.
        holder.setText(R.id.pwr_third_login_name, item.getName());
    }
}
