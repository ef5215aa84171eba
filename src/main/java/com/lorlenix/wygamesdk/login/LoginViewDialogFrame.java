package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.login.first.EmptyModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenterImpl;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * 登录界面. Type "0" login, "1" login after a switch of account, "2" change password, "3" bind phone,
 * "4" real name. Every screen ends through WyGameHandler.onLoginResult, which closes this dialog.
 */
public class LoginViewDialogFrame extends BaseDialogFragment {
    public static volatile LoginViewDialogFrame instance = null;
    /**
     * Set while a login dialog is open; WyGameHandler.onLoginResult clears it.
     */
    public static boolean isLogging = false;
    /**
     * False while a screen that is not a login (types 2-4) is open, so that its end is not
     * reported to the game as a login.
     */
    public static boolean notifyEnabled = true;
    private String type = "0";

    public static LoginViewDialogFrame getInstance() {
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, String type) {
        this.type = type;
        if (!"0".equals(type) && !"1".equals(type)) {
            notifyEnabled = false;
        }
        show(activity.getFragmentManager(), "login");
        setCancelable(false);
    }

    private Fragment createScreen() {
        if ("2".equals(type)) {
            ChangePwdFragment fragment = ChangePwdFragment.newInstance();
            new ChangePwdPresenterImpl(fragment, new ChangePwdModelImpl());
            return fragment;
        } else if ("3".equals(type)) {
            // Asked for by the player (web centre): no login account, and "not now" stays open.
            return new AskBindPhoneFragment();
        } else if ("4".equals(type)) {
            // Forced when CustomerConfig.forceRealName is "1".
            return new RealNameFragment();
        }
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSwitchAccount", "1".equals(type));
        fragment.setArguments(bundle);
        new LoginPresenterImpl(fragment, new EmptyModel());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtils.getResId("wy_transparent_theme", "style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getResId("wy_dialog_login", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction()
                .replace(ResourceUtils.getResId("wy_content_fl", "id"), createScreen())
                .commit();
    }

    /**
     * Also clears the shared instance, so the next getInstance builds a fresh dialog.
     */
    @Override
    public void dismiss() {
        instance = null;
        super.dismiss();
    }
}
