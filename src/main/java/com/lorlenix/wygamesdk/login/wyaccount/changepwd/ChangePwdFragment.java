/*
 * Change-password screen. It inflates its layout by resource name and wires the close button, the
 * finish button and two password-visibility toggles to onClick. Finish hands control to the bound
 * presenter, which reads the trimmed passwords back through the getters, so the presenter must be
 * bound before that button is tapped. The close button and the observer's success path both end in
 * restoreFloatBall. While the fragment is resumed, the root view holds focus and carries a
 * ChangePwdKeyListener.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class ChangePwdFragment extends BaseFragment implements ChangePwdContract.ChangePwdView, View.OnClickListener {
    private TextView titleView, accountView;
    private EditText oldPwdEdit, newPwdEdit;
    private ImageView newPwdToggle, oldPwdToggle, backButton, closeButton;
    private Button finishButton;
    private ChangePwdContract.ChangePwdPresenter presenter;
    /**
     * Both flags start false, which matches masked input. Each toggle tap swaps the icon and
     * transformation first, then flips its flag, so the flag and the display stay in step.
     */
    private boolean oldPwdVisible = false, newPwdVisible = false;

    private LinearLayout changePwdLayout;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    public void bindPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public String getOldPassword() {
        // Trimmed, so leading and trailing spaces are neither sent nor counted toward the
        // presenter's minimum-length check. For example, "  abc  " counts as 3.
        return oldPwdEdit.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return newPwdEdit.getText().toString().trim();
    }

    /**
     * Reports a login result of true with null and an empty string, then shows the float-ball
     * sidebar.
     */
    @Override
    public void restoreFloatBall() {
        //没点浮球，浮球显示出来
        WyGameHandler.onLoginResult(true, null, "");
        FloatingMagnetView.showFloatBallSidebar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initViews has already assigned titleView by now.
        titleView.setText(getString(ResourceUtils.getResId("wy_change_pwd_title", "string")));
    }

    @Override
    public void onClick(View view) {
        // Each id is looked up by name at click time, using the same names initViews passed to
        // findViewById. Renaming a resource means changing both places.
        if (view.getId() == ResourceUtils.getResId("wy_finish_btn", "id")) {
            presenter.submit();
        } else if (view.getId() == ResourceUtils.getResId("wy_close_change_pwd_iv", "id")) {
            restoreFloatBall();
        } else if (view.getId() == ResourceUtils.getResId("wy_iv_psd_un_look", "id")) {
            // False means masked. The first tap shows the look icon and plain text through
            // HideReturnsTransformationMethod. The next tap restores the unlook icon and
            // PasswordTransformationMethod.
            if (!newPwdVisible) {
                newPwdToggle.setImageResource(ResourceUtils.getResId("wy_iv_psd_look", "drawable"));
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdToggle.setImageResource(ResourceUtils.getResId("wy_iv_psd_unlook", "drawable"));
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdVisible = !newPwdVisible;
        } else if (view.getId() == ResourceUtils.getResId("wy_iv_old_psd_un_look", "id")) {
            if (!oldPwdVisible) {
                oldPwdToggle.setImageResource(ResourceUtils.getResId("wy_iv_psd_look", "drawable"));
                oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPwdToggle.setImageResource(ResourceUtils.getResId("wy_iv_psd_unlook", "drawable"));
                oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            oldPwdVisible = !oldPwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        // This class declares no onTouch, so the touch handling passed here comes from
        // BaseFragment.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        changePwdLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_change_pwd_ll", "id"));
        titleView = (TextView) view.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        accountView = (TextView) view.findViewById(ResourceUtils.getResId("wy_account_tv", "id"));
        oldPwdEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_old_pwd_tv", "id"));
        newPwdEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_new_pwd_tv", "id"));
        newPwdToggle = (ImageView) view.findViewById(ResourceUtils.getResId("wy_iv_psd_un_look", "id"));
        oldPwdToggle = (ImageView) view.findViewById(ResourceUtils.getResId("wy_iv_old_psd_un_look", "id"));
        finishButton = (Button) view.findViewById(ResourceUtils.getResId("wy_finish_btn", "id"));
        closeButton = (ImageView) view.findViewById(ResourceUtils.getResId("wy_close_change_pwd_iv", "id"));
        backButton = (ImageView) view.findViewById(ResourceUtils.getResId("wy_back_iv", "id"));
        // The back arrow is hidden, which leaves close as the exit wired here.
        backButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
        oldPwdToggle.setOnClickListener(this);
        MarqueTextView.attachFocusListener(newPwdEdit);
        // Shows CustomerConfig.account, the same static value the observer later saves the new
        // password under.
        accountView.setText(CustomerConfig.account);
        ViewUtils.adaptLayout(changePwdLayout);
        ViewUtils.adaptView(finishButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Making the root view focusable in touch mode and requesting focus lets it receive key
        // events, so the listener set next can see the back key. This runs again on every resume.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new ChangePwdKeyListener(this));
    }

    @Override
    public void setPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        // Called from the presenter's constructor.
        bindPresenter(presenter);
    }


}
