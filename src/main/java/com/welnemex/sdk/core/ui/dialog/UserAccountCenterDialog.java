/*
 * The account center: hosts the bind-center page, where the user binds a phone number or a mail
 * address. There is only one page, so going back closes the dialog. However the dialog goes
 * away, the automatic account-center popup is marked as answered.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.bindcenter.BindCenterLayout;
import com.welnemex.sdk.core.control.FloatBallControl;

public class UserAccountCenterDialog extends BaseDialog {

    private static final String TAG = "UserAccountCenterDialog";

    private boolean popupClosed = false;

    public static UserAccountCenterDialog newInstance(Activity act) {
        return new UserAccountCenterDialog(act);
    }

    private UserAccountCenterDialog(Activity act) {
        super(act);
        setCanceledOnTouchOutside(false);
    }

    public UserAccountCenterDialog build() {
        return this;
    }

    @Override
    protected void initLayout() {
        // BindCenterLayout.initView sets this dialog's content view.
        mLayout = new BindCenterLayout(this, superActivity, null);
        mLayout.init(this);
    }

    /**
     * Only one page is ever shown, so there is nothing to go back to.
     */
    public void goBack() {
        BlackLog.showLogD(TAG, "goBack -> dismiss");
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close button, goBack, the back key and any other dismissal all end up here.
        if (!popupClosed) {
            popupClosed = true;
            FloatBallControl.closeAutoUserAccountCenterPopup(superActivity);
        }
    }
}
