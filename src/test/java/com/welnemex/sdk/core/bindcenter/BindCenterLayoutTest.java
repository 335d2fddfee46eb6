/*
 * Tests the account bind center dialog through its views: the format checks, the area code picker,
 * sending a code to the scripted server and binding with it, and what Confirm does in each bound
 * state. The countdown of the send button is shared across dialog instances, so the After step
 * dismisses every shown dialog and idles the main looper past the full countdown before the next
 * test.
 */
package com.welnemex.sdk.core.bindcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.garvetia.legacy.mmo.game.TestGame;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.FloatPermissionDialog;
import com.welnemex.sdk.core.ui.dialog.UserAccountCenterDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BindCenterLayoutTest {
    @Rule
    public final TestGame game = new TestGame();

    private UserAccountCenterDialog dialog;

    /** Closes the dialogs (quicker to idle) and runs the static countdowns out, back to 120. */
    @After
    public void runOutCountdowns() {
        for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) shown.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
    }

    @Test
    public void bindAPhoneWithAServerCodeThenMoveToTheMailTab() {
        game.login();
        open();
        EditInputView phone = input(R.id.layout_user_bindcenter_bindphone_eiv);
        EditInputView mail = input(R.id.layout_user_bindcenter_bindemail_eiv);
        Button send = dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        Button confirm = dialog.findViewById(R.id.layout_user_bindcenter_confirm_btn);

        // Each tab checks the format of its own input before any request is sent, so a phone
        // number with letters and a malformed mail address both stop at a toast.
        phone.setInputText("12ab");
        send.performClick();
        assertEquals("Phone number format error", ShadowToast.getTextOfLatestToast());
        click(R.id.layout_user_bindcenter_label_bindemail_tv);
        mail.setInputText("not-a-mail");
        send.performClick();
        assertEquals("Mail address format error", ShadowToast.getTextOfLatestToast());
        click(R.id.layout_user_bindcenter_label_bindphone_tv);

        // The area code starts at "+1"; picking "CN +86" sets both the shown value and the country
        // tag.
        assertEquals("+1", phone.getEtAreaCodeValue());
        phone.getEtAreaCodeTv().performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof FloatPermissionDialog);
        TestGame.withText(picker.getWindow().getDecorView(), "CN +86").performClick();
        assertEquals("+86", phone.getEtAreaCodeValue());
        assertEquals("CN", phone.getEtAreaCodeTv().getTag());

        phone.setInputText("5551234");
        send.performClick();
        // The first text after sending is "119S": the button shows the seconds left and stays
        // disabled while the countdown runs.
        game.waitFor(() -> "119S".equals(send.getText().toString()));
        assertEquals("119S", send.getText().toString());
        assertFalse(send.isEnabled());
        // The scripted server keys sent codes by the area code without the plus, then "#", then
        // the number.
        String code = game.server.codeSentTo("86#5551234");
        assertNotNull(code);

        input(R.id.layout_user_bindcenter_vercode_eiv).setInputText(code);
        confirm.performClick();
        // The wait covers both the log and the disabled input, because the view only updates after
        // the response.
        game.waitFor(() -> game.logged("auth.bindPhone -> ok") && !phone.isEnabled());
        assertEquals("5551234", SdkUserInfo.getInstance().getBindPhone());
        assertFalse(phone.isEnabled());
        assertEquals("Tap to bind mail", confirm.getText().toString());

        // Once the phone is bound, the same button switches to the mail tab and leaves the mail
        // input editable.
        confirm.performClick();
        assertEquals(View.VISIBLE, mail.getVisibility());
        assertEquals(View.GONE, phone.getVisibility());
        assertTrue(mail.isEnabled());
    }

    @Test
    public void confirmGoesBackSwitchesTabOrSubmitsByWhatIsBound() {
        game.login();
        SdkUserInfo user = SdkUserInfo.getInstance();
        user.setBindPhone("5551234");
        user.setBindMail("a@b.co");
        open();
        // Both bound: Confirm closes the dialog.
        click(R.id.layout_user_bindcenter_confirm_btn);
        assertFalse("both bound: back", dialog.isShowing());

        user.setBindMail("");
        open();
        // Only the phone bound: Confirm moves to the mail tab.
        click(R.id.layout_user_bindcenter_confirm_btn);
        assertEquals("phone bound: mail tab", View.VISIBLE, input(R.id.layout_user_bindcenter_bindemail_eiv).getVisibility());
        dialog.dismiss();

        user.setBindPhone("");
        user.setBindMail("a@b.co");
        open();
        // Only the mail bound, starting from the mail tab: Confirm moves to the phone tab.
        click(R.id.layout_user_bindcenter_label_bindemail_tv);
        click(R.id.layout_user_bindcenter_confirm_btn);
        assertEquals("mail bound: phone tab", View.VISIBLE, input(R.id.layout_user_bindcenter_bindphone_eiv).getVisibility());
        dialog.dismiss();

        user.setBindMail("");
        open();
        // Nothing bound and no code sent: Confirm only shows a toast.
        click(R.id.layout_user_bindcenter_confirm_btn);
        assertEquals("Please get a verification code first", ShadowToast.getTextOfLatestToast());
        input(R.id.layout_user_bindcenter_bindphone_eiv).setInputText("5550000");
        click(R.id.layout_user_bindcenter_sendcode_btn);
        // The default area code "+1" gives the key "1#5550000".
        game.waitFor(() -> null != game.server.codeSentTo("1#5550000"));
        input(R.id.layout_user_bindcenter_vercode_eiv).setInputText("wrong");
        click(R.id.layout_user_bindcenter_confirm_btn);
        // A wrong code makes bindPhone fail; after settle nothing is stored, the input stays
        // editable and the button keeps "Confirm".
        game.waitFor(() -> game.logged("auth.bindPhone -> error"));
        game.settle();
        assertEquals("", user.getBindPhone());
        assertTrue(input(R.id.layout_user_bindcenter_bindphone_eiv).isEnabled());
        assertEquals("Confirm", ((Button) dialog.findViewById(R.id.layout_user_bindcenter_confirm_btn)).getText().toString());
    }

    @Test
    public void aReopenedDialogFollowsTheRunningCountdown() {
        game.login();
        open();
        input(R.id.layout_user_bindcenter_bindphone_eiv).setInputText("5551234");
        Button first = dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        first.performClick();
        game.waitFor(() -> "119S".equals(first.getText().toString()));
        // The countdown keeps running after dismiss, so the reopened dialog's button picks up the
        // seconds left, and idling 3 s lowers it by exactly 3, for example from 117S to 114S.
        dialog.dismiss();

        open();
        Button send = dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        int left = Integer.parseInt(send.getText().toString().replace("S", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((left - 3) + "S", send.getText().toString());
    }

    private void open() {
        // Each call builds a new dialog into the field, so the helpers below always act on the
        // latest one.
        dialog = UserAccountCenterDialog.newInstance(game.unity).build();
        dialog.show();
    }

    private EditInputView input(int id) {
        return dialog.findViewById(id);
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }
}
