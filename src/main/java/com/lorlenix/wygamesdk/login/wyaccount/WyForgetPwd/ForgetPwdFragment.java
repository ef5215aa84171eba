/*
 * Offers password recovery by phone. onCreateView binds the single button and adapts the layout.
 * onClick builds a RecoverPwdFragment, creates a RecoverPwdPresenter for it with a
 * RecoverPwdRemoteDataSource, and adds the fragment into the shared wy_content_fl container.
 * Clicks on any other view are ignored.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdPresenter;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdRemoteDataSource;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * 忘记密码: recover it with the bound phone, or call customer service (BaseFragment shows the number).
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_forget_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_forget_pwd_ll", "id"));
        Button recoverButton = (Button) view.findViewById(ResourceUtils.getResId("wy_recover_by_phone_btn", "id"));
        recoverButton.setOnClickListener(this);
        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(recoverButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_recover_by_phone_btn", "id")) {
            RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
            // The presenter is not kept in a field here. It is created before the fragment is
            // added, so it already exists when the recovery page is shown.
            new RecoverPwdPresenter(fragment, new RecoverPwdRemoteDataSource());
            // A new fragment and presenter are built on every click, so repeated clicks add one
            // recovery page each time.
            FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
        }
    }
}
