/*
 * Drives the add-bank-card flow under Robolectric against the stub backend. It starts from the
 * withdraw screen's card-list dialog and goes through the pay-password, card-number,
 * bank-and-phone and SMS screens, then checks the stored card and the refreshed dialog. The second
 * test starts each screen directly by intent to check the rules that keep the flow from going on.
 * The helpers rows and tapBank read a bank ListView through its adapter, building row views on
 * demand instead of relying on laid-out children.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.me.model.BankModel;
import com.lorsarix.alaxiu.me.view.MyBankCardListDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Add a bank card from withdraw's card list: pay password, card number, bank, bank phone by SMS, bank-card/add-with-verify. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {
    /**
     * Runs once before any test in the class, so both tests share the same AppRunner.backend()
     * setup.
     */
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    /**
     * Runs before every test, so each test begins from AppRunner.freshApp() and not from screens
     * or sign-in left by the other test.
     */
    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /** The banks (and pinyin headers) a bank list shows, in order; headers as "[X]". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            BankModel m = (BankModel) a.getItem(i);
            out.add(m.type == 0 ? "[" + m.getPinYin() + "]" : m.getName());
        }
        return out;
    }

    /** Taps the row the list's adapter draws for this bank. */
    static void tapBank(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BankModel) list.getAdapter().getItem(i)).getName())) {
                Wallet.click(list.getAdapter().getView(i, null, list));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addedCardShowsInWithdrawsList() {
        // The first argument is the starting balance and the second the pay password, the same one
        // typed on the pay-password screen below.
        User u = Wallet.signIn("100.00", "123456");
        Activity draw = DrawMoneyActivityTest.drawScreen();
        Wallet.click(draw, R.id.relative_charge_type);
        Dialog cards = Wallet.dialog();
        assertTrue(cards instanceof MyBankCardListDialog);
        Wallet.click(cards, R.id.linear_add);
        Activity auth = Wallet.open(draw);
        assertTrue(auth instanceof AuthPayPasswordBeforeAddBankCardActivity);
        // Typing the correct six digits triggers the check by itself; the success toast is awaited
        // before the next screen is taken.
        Wallet.typePassword(auth.findViewById(R.id.password_edit), "123456");
        Wallet.toast("支付密码验证成功。");

        Activity card = Wallet.open(auth);
        // The holder's name arrives prefilled and masked, and the typed card number is regrouped
        // into blocks of four as it is entered.
        assertEquals("张小*", Wallet.text(card, R.id.edit_name));
        Wallet.type(card, R.id.edit_num, "6225880212345678");
        assertEquals("6225 8802 1234 5678", Wallet.text(card, R.id.edit_num));
        Wallet.click(card, R.id.txt_sure);
        Activity info = Wallet.open(card);
        assertTrue(info instanceof AddBankInfoActivity);

        Wallet.click(info, R.id.relative_bank);
        Activity banks = Wallet.open(info);
        ListView list = banks.findViewById(R.id.listView);
        // The bank list fills asynchronously, so its rows are read only once the adapter has
        // items.
        Wallet.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> shown = rows(list);
        assertEquals("[B]", shown.get(0));
        // Banks are grouped under their pinyin letter: the list opens with the B header, and each
        // bank sits after its own letter's header and before the next letter's header.
        assertTrue(shown.indexOf("[Z]") < shown.indexOf("招商银行"));
        assertTrue(shown.indexOf("[J]") < shown.indexOf("交通银行") && shown.indexOf("交通银行") < shown.indexOf("[M]"));
        // Typing into the search field brings up the separate listView_search, which holds only
        // the matching bank and its header.
        Wallet.type(banks, R.id.edit_search, "招商");
        ListView search = banks.findViewById(R.id.listView_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals("[[Z], 招商银行]", rows(search).toString());
        tapBank(search, "招商银行");
        // Picking a bank closes the bank list and returns to the info screen, which then shows the
        // chosen name.
        assertEquals(info, Wallet.back(banks));
        assertEquals("招商银行", Wallet.text(info, R.id.txt_bank));

        Wallet.type(info, R.id.edit_phone, "13712345678");
        assertTrue(info.findViewById(R.id.txt_sure).isClickable());
        Wallet.click(info, R.id.txt_sure);
        Activity sms = Wallet.open(info);
        // The phone is shown with its first three and last two digits kept and the six between
        // masked.
        assertEquals("137******78收到的短信验证码", Wallet.text(sms, R.id.txt_phone));
        Wallet.type(sms, R.id.edit_sms, Wallet.sms("13712345678", "ADD_BANK_CARD"));
        Wallet.click(sms, R.id.txt_next);
        Wallet.toast("添加成功");
        // Four back steps unwind the SMS, bank-info, card-number and pay-password screens in the
        // order they were opened, landing on the withdraw screen.
        Activity back = Wallet.back(Wallet.back(Wallet.back(Wallet.back(sms))));
        assertEquals(draw, back);
        assertEquals(1, u.bankCards.size());
        assertEquals("6225880212345678", u.bankCards.get(0).code);
        LinearLayout rowsInDialog = cards.findViewById(R.id.linear_content);
        // The dialog opened at the start stays up and reloads. The test waits for two child rows,
        // the first being the new card.
        Wallet.waitFor(() -> rowsInDialog.getChildCount() == 2);
        // The row label is the bank name plus the last four digits of 6225880212345678, i.e. 5678,
        // and the card kind.
        assertEquals("招商银行(尾号5678储蓄卡)", ((TextView) rowsInDialog.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void wrongPayPasswordNoBankOrNoAgreementStopsTheCard() {
        User u = Wallet.signIn("0.00", "123456");
        Activity auth = AppRunner.start(AuthPayPasswordBeforeAddBankCardActivity.getIntent(RuntimeEnvironment.getApplication()));
        Wallet.typePassword(auth.findViewById(R.id.password_edit), "000000");
        Wallet.toast("支付密码验证失败，支付密码错误");
        // A wrong password shows the failure toast and starts no further screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(auth).getNextStartedActivity());

        Activity card = AppRunner.start(AddBankCardActivity.getIntent(RuntimeEnvironment.getApplication(), "123456"));
        assertFalse(card.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(card, R.id.edit_num, "622588021");
        assertFalse(card.findViewById(R.id.txt_sure).isClickable());
        // Nine digits keep the button off and thirteen turn it on. Removing the last digit below
        // leaves twelve, shown as 6225 8802 1234 with no trailing space, and the button turns off
        // again.
        Wallet.type(card, R.id.edit_num, "6225880212345");
        assertTrue(card.findViewById(R.id.txt_sure).isClickable());
        android.widget.EditText num = card.findViewById(R.id.edit_num);
        num.getText().delete(num.length() - 1, num.length());
        assertTrue(num.isShown());
        assertEquals("6225 8802 1234", num.getText().toString());
        assertFalse(card.findViewById(R.id.txt_sure).isClickable());
        Activity info = AppRunner.start(AddBankInfoActivity.getIntent(RuntimeEnvironment.getApplication(), "6225880212345678", "123456"));
        // No bank has been chosen on this screen, so the button stays off even after a valid phone
        // is typed.
        assertFalse(info.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(info, R.id.edit_phone, "13712345678");
        assertFalse(info.findViewById(R.id.txt_sure).isClickable());
        Wallet.click(info, R.id.linear_checkbox);
        // After the agreement checkbox is tapped, a forced click is answered with the agreement
        // toast and no card reaches the user's bankCards.
        Wallet.click(info, R.id.txt_sure);
        Wallet.toast("请同意《用户协议》");
        assertTrue(u.bankCards.isEmpty());
    }
}
