/*
 * Robolectric tests drive the wallet from the Mine tab: balance, commission, top-ups, withdrawals
 * and bank cards. They act through the app's screens while seeding and reading server state
 * through WalletRoutes and the server object. Money is traced end to end: seeded commission or a
 * paid top-up shows in the wallet, moves to the balance, and is withdrawn to a card. The history
 * and amounts are read back after each step. The static helpers are shared steps, and enterCode
 * must come after a tap that sends an SMS code, because with a null code it types the server's
 * last code for that phone.
 */
package com.norvarel.lansarex.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrowsale.BsTransactionRecordActivity;
import com.norvarel.lansarex.ui.activity.wallet.AddCreditCardActivity;
import com.norvarel.lansarex.ui.activity.wallet.CommissionTreatmentActivity;
import com.norvarel.lansarex.ui.activity.wallet.CreditCardDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.FundDealResultActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineCreditCardActivity;
import com.norvarel.lansarex.ui.activity.wallet.WithdrawDepositcActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.IdentifyingCodeDialog;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.ui.activity.wallet.MineBalanceActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, top-ups (billing), commission and withdrawals, bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppDriver {

    /** Mine -> wallet shows the balance; its history lists what moved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: each row a finger high
    public void walletShowsBalanceAndHistory() {
        server.enableDropShipping(); // the commission row shows where the platform has drop shipping on
        MainActivityTemp main = loginFromMine("13400000001", "Qian Yi");
        // Seeds 12.5 of commission on the server. The balance stays 0.0, because commission is
        // held apart from the balance.
        WalletRoutes.payCommission(server, "13400000001", "12.5");
        MineWalletActivity wallet = openWallet(main);
        waitFor("wallet", () -> "0.0".equals(text(wallet, R.id.mine_wallet_tv_balance)));
        assertTrue(shows(wallet, "我的钱包"));
        assertEquals("12.5", text(wallet, R.id.mine_wallet_tv_commission));
        // what this wallet screen doesn't wire doesn't show
        for (int unwired : new int[]{R.id.mine_wallet_bt_recharge, R.id.mine_wallet_tv_help, R.id.mine_wallet_rl_coupon, R.id.mine_wallet_tv_recharge}) {
            // The failure message is the view's resource entry name, so a failing loop step names
            // the view that showed.
            assertFalse(wallet.getResources().getResourceEntryName(unwired), wallet.findViewById(unwired).isShown());
        }
        click(wallet, R.id.mine_wallet_ll_commission);
        MineBalanceActivity commission = next(MineBalanceActivity.class);
        waitFor("commission page", () -> "12.5".equals(text(commission, R.id.balance_tv_amount)));
        assertEquals("佣金", readText(commission.findViewById(R.id.balance_title)));
        // The back arrow and the title must share one parent, that is, one title bar.
        assertEquals(commission.findViewById(R.id.balance_iv_back).getParent(), commission.findViewById(R.id.balance_title).getParent());
        // the rows a user taps are a finger high: 转出到余额 and 提现 here, 明细, 我的信用卡, 余额 and 佣金 in the wallet
        fingerHigh(commission.findViewById(R.id.balance_rl_content1));
        fingerHigh(commission.findViewById(R.id.balance_rl_content2));
        for (int row : new int[]{R.id.mine_wallet_tv_detail, R.id.mine_wallet_rl_card, R.id.mine_wallet_ll_balance, R.id.mine_wallet_ll_commission}) {
            fingerHigh(wallet.findViewById(row));
        }
        click(wallet, R.id.mine_wallet_tv_detail);
        MineWalletDetailActivity detail = next(MineWalletDetailActivity.class);
        ListView rows = detail.findViewById(R.id.wallet_detail_listView);
        // Exactly one history row: the seeded commission income, shown as "+12.5".
        waitFor("history", () -> rows.getAdapter().getCount() == 1);
        View row = listRow(rows, 0);
        assertEquals("佣金收入", readText(row.findViewById(R.id.item_wallet_detail_tv_content)));
        assertEquals("+12.5", readText(row.findViewById(R.id.item_wallet_detail_tv_number)));
    }

    /** A top-up left unpaid adds nothing; once the gateway has it paid the balance grows. */
    @Test
    public void topUpCreditsTheBalanceOnlyWhenPaid() throws Exception {
        MainActivityTemp main = loginFromMine("13400000002", "Qian Er");
        MineWalletActivity wallet = openWallet(main);
        waitFor("wallet", () -> "0.0".equals(text(wallet, R.id.mine_wallet_tv_balance)));
        click(wallet, R.id.mine_wallet_ll_balance);
        MineBalanceActivity balance = next(MineBalanceActivity.class);
        waitFor("balance", () -> "0.0".equals(text(balance, R.id.balance_tv_amount)));
        // On the balance page the first row leads to the top-up screen; on the commission page the
        // same row moves commission to the balance.
        click(balance, R.id.balance_rl_content1);
        RechargeActivity recharge = next(RechargeActivity.class);
        fingerHigh(firstViewShowing(recharge.getWindow().getDecorView(), "20元"));
        // Picks the preset 20 amount; the confirmation text checked next only appears once an
        // amount is chosen.
        tapText(recharge.getWindow().getDecorView(), "20元");
        assertTrue(shows(recharge, "充值金额："));

        // the payment sheet is left unpaid
        click(recharge, R.id.mine_recharge_bt_recharge);
        // With no payment made, the cancel toast appears and the top-up screen stays open for
        // another try.
        waitFor("payment answered", () -> "支付取消".equals(toast()));
        assertFalse(recharge.isFinishing());

        // Alipay reports paid, but the payment never reached the server: nothing is credited
        PayTask.setPaid(true);
        click(recharge, R.id.mine_recharge_bt_recharge);
        waitFor("confirmation refused", () -> "支付未完成,余额未到账".equals(toast()));
        assertFalse(recharge.isFinishing());

        // paid for real: the result screen, and the balance grows by 20
        String previous = server.lastOrderNumber();
        tap(recharge.findViewById(R.id.mine_recharge_bt_recharge));
        gatewayPays(previous);
        FundDealResultActivity result = next(FundDealResultActivity.class);
        assertEquals("充值成功", text(result, R.id.deal_result_tv_text));
        // On success the top-up screen finishes behind the result screen.
        assertTrue(recharge.isFinishing());
        click(result, R.id.deal_result_bt_finish);

        click(wallet, R.id.mine_wallet_ll_balance);
        MineBalanceActivity again = next(MineBalanceActivity.class);
        // 0.0 plus the one paid 20 gives 20.0. The two earlier attempts added nothing.
        waitFor("new balance", () -> "20.0".equals(text(again, R.id.balance_tv_amount)));
        click(wallet, R.id.mine_wallet_tv_detail);
        MineWalletDetailActivity detail = next(MineWalletDetailActivity.class);
        ListView rows = detail.findViewById(R.id.wallet_detail_listView);
        // One history row only: the refused and cancelled attempts leave no entry.
        waitFor("history", () -> rows.getAdapter().getCount() == 1);
        View row = listRow(rows, 0);
        assertEquals("余额充值", readText(row.findViewById(R.id.item_wallet_detail_tv_content)));
        assertEquals("+20.0", readText(row.findViewById(R.id.item_wallet_detail_tv_number)));
    }

    /** Commission moves to the balance, and is withdrawn to a bank card with the SMS code. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 全部转入 and 全部提现 a finger high
    public void commissionToBalanceAndWithdrawal() {
        server.enableDropShipping();
        MainActivityTemp main = loginFromMine("13400000003", "Qian San");
        // 80 of commission funds the whole flow: 50 moves to the balance, 15 is withdrawn, and 15
        // is left.
        WalletRoutes.payCommission(server, "13400000003", "80");
        MineWalletActivity wallet = openWallet(main);

        // wallet -> commission -> "转出到余额" (CommissionTreatmentActivity, first tab)
        click(wallet, R.id.mine_wallet_ll_commission);
        MineBalanceActivity fromWallet = next(MineBalanceActivity.class);
        // Waiting for the first row's label also proves that this page opened as the commission
        // page, not the balance page.
        waitFor("commission page", () -> "转出到余额".equals(text(fromWallet, R.id.balance_tv_content1)));
        click(fromWallet, R.id.balance_rl_content1);
        CommissionTreatmentActivity treatment = next(CommissionTreatmentActivity.class);
        waitFor("commission", () -> text(treatment, R.id.transfer_tv_amount).contains("80.0"));
        fingerHigh(treatment.findViewById(R.id.transfer_tv_all)); // 全部转入
        // the amounts take a number only (a letter typed in closed the app on 确认 / as it was typed)
        keyIn(treatment.findViewById(R.id.transfer_et_money), "-50元");
        // Only the digits survive the typing: "-50元" reads "50".
        assertEquals("50", readText(treatment.findViewById(R.id.transfer_et_money)));
        click(treatment, R.id.transfer_bt_confirm);
        // The move needs the confirm dialog before the result screen opens.
        confirmDialog();
        FundDealResultActivity moved = next(FundDealResultActivity.class);
        assertEquals("转出成功", text(moved, R.id.deal_result_tv_text));
        // the warehouse's records still read all the commission earned as 累计返佣
        BsTransactionRecordActivity.launch(moved, 0, 0, 0);
        BsTransactionRecordActivity records = next(BsTransactionRecordActivity.class);
        // The records still show 80.00 after 50 was moved: the rebate counts commission earned,
        // not commission held.
        waitFor("累计返佣", () -> "80.00".equals(text(records, R.id.record_tv_rebate)));

        // the commission page (as the cloud warehouse opens it) -> withdraw to the card
        Intent commissionPage = new Intent(wallet, MineBalanceActivity.class).setAction(ActionKeys.mineCommissionAction);
        MineBalanceActivity commission = Robolectric.buildActivity(MineBalanceActivity.class, commissionPage).setup().get();
        // 80 − 50 moved = 30.0 left.
        waitFor("commission left", () -> "30.0".equals(text(commission, R.id.balance_tv_amount)));
        click(commission, R.id.balance_rl_content2);
        WithdrawDepositcActivity withdraw = next(WithdrawDepositcActivity.class);
        // no card yet: add one from here, and the withdrawal shows it
        waitFor("no card", () -> "点击添加银行卡".equals(text(withdraw, R.id.withdraw_deposit_tv_choose)));
        fingerHigh(withdraw.findViewById(R.id.withdraw_deposit_tv_all)); // 全部提现, a bare 21dp word before
        click(withdraw, R.id.withdraw_deposit_rl_choose);
        addCardSteps(next(AddCreditCardActivity.class), "6217000000005678", "13400000103");
        // After a card is added from the withdrawal screen, the screen shows that card's bank in
        // place of the add prompt.
        waitFor("card shown", () -> "中国建设银行".equals(text(withdraw, R.id.withdraw_deposit_tv_choose)));
        assertEquals("请输入提现金额", ((EditText) withdraw.findViewById(R.id.withdraw_deposit_et_amount)).getHint().toString());
        keyIn(withdraw.findViewById(R.id.withdraw_deposit_et_amount), "15元");
        assertEquals("15", readText(withdraw.findViewById(R.id.withdraw_deposit_et_amount)));
        // Clears earlier toasts, so the code-sent wait below can only be met by a toast from this
        // confirm.
        ShadowToast.reset();
        click(withdraw, R.id.withdraw_deposit_bt_confirm);
        String sent = withdraw.getString(R.string.get_verifycode_success);
        waitFor("code sent", () -> sent.equals(toast()));
        // Sends a code certain to differ from the real one: "1111" if the server sent "0000",
        // otherwise "0000".
        enterCode("13400000103", "0000".equals(server.lastSmsCode("13400000103")) ? "1111" : "0000");
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        // A null code types the real SMS code; enterCode first waits for the code toast or the
        // error toast.
        enterCode("13400000103", null);
        FundDealResultActivity withdrawn = next(FundDealResultActivity.class);
        assertEquals("提现申请已提交", text(withdrawn, R.id.deal_result_tv_text));
        comeBackTo(withdraw);
        // 30 − 15 withdrawn = 15.0 still withdrawable.
        assertEquals("可提现金额：15.0元", text(withdraw, R.id.withdraw_deposit_tv_amount));

        MineWalletActivity after = openWallet(main);
        // The balance holds the 50 moved earlier and the commission the 15 left.
        waitFor("wallet", () -> "50.0".equals(text(after, R.id.mine_wallet_tv_balance)));
        assertEquals("15.0", text(after, R.id.mine_wallet_tv_commission));

        // the balance is withdrawn to a second card chosen from the list, less its fee
        addCard(after, "6222020000001234", "13400000113");
        click(after, R.id.mine_wallet_ll_balance);
        MineBalanceActivity balance = next(MineBalanceActivity.class);
        waitFor("balance", () -> "50.0".equals(text(balance, R.id.balance_tv_amount)));
        assertEquals("提现", readText(balance.findViewById(R.id.balance_tv_content2)));
        click(balance, R.id.balance_rl_content2);
        WithdrawDepositcActivity fromBalance = next(WithdrawDepositcActivity.class);
        // The withdrawal preselects the first card bound, not the one just added.
        waitFor("card", () -> "中国建设银行".equals(text(fromBalance, R.id.withdraw_deposit_tv_choose)));
        click(fromBalance, R.id.withdraw_deposit_rl_choose);
        // The card list is opened for a result. It is built from the captured intent, and its
        // result is fed back by hand.
        ShadowActivity.IntentForResult pick = startedForResult(fromBalance);
        MineCreditCardActivity cards = Robolectric.buildActivity(MineCreditCardActivity.class, pick.intent).setup().get();
        waitFor("cards", () -> shows(cards.findViewById(R.id.content_view), "中国工商银行"));
        tapText(cards.findViewById(R.id.content_view), "中国工商银行");
        // Passes the list's result code and intent back to the withdrawal screen, as the system
        // would when the list closed.
        shadowOf(fromBalance).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        comeBackTo(fromBalance);
        assertEquals("中国工商银行", text(fromBalance, R.id.withdraw_deposit_tv_choose));
        type(fromBalance, R.id.withdraw_deposit_et_amount, "42.50");
        // A typed 42.50 is paid out as 42.25: the fee of 0.25 comes out of the amount typed.
        assertEquals("实际到账金额为42.25元", text(fromBalance, R.id.withdraw_deposit_tv_amount));
        ShadowToast.reset();
        click(fromBalance, R.id.withdraw_deposit_bt_confirm);
        waitFor("code sent", () -> sent.equals(toast()));
        enterCode("13400000113", null);
        FundDealResultActivity balanceOut = next(FundDealResultActivity.class);
        // the result pays what the page promised: the fee is the rest
        waitFor("fee", () -> shows(balanceOut.getWindow().getDecorView(), "0.25元"));
        assertTrue(shows(balanceOut.getWindow().getDecorView(), "42.25元"));
        MineWalletActivity last = openWallet(main);
        // 50 − 42.50 typed = 7.5. The fee is taken from the amount typed, not charged on top of
        // it.
        waitFor("balance left", () -> "7.5".equals(text(last, R.id.mine_wallet_tv_balance)));
    }

    /** Add a bank card with the SMS code, see it in the list and its detail, unbind it. */
    @Test
    public void bindViewAndUnbindACard() {
        MainActivityTemp main = loginFromMine("13400000004", "Qian Si");
        MineWalletActivity wallet = openWallet(main);
        // Binds a card whose number ends in 1234, the tail checked on the detail screen below.
        addCard(wallet, "6222020000001234", "13400000104");

        click(wallet, R.id.mine_wallet_rl_card);
        MineCreditCardActivity cards = next(MineCreditCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.content_view);
        waitFor("card listed", () -> shows(list, "中国工商银行"));
        // the bank's logo beside it is the server's picture, not the empty placeholder
        ImageView logo = cards.findViewById(R.id.credit_card_iv_logo);
        // Takes the placeholder's intrinsic width, so the wait below can tell the server's logo
        // from the placeholder.
        int placeholder = cards.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        waitFor("bank logo", () -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() != placeholder);
        tapText(list, "中国工商银行");
        CreditCardDetailActivity detail = next(CreditCardDetailActivity.class);
        // The detail shows only the last four digits of the card number.
        assertEquals("尾号: 1234", text(detail, R.id.card_detail_tv_number));
        assertTrue(shows(detail, "绑定时间："));
        fingerHigh(detail.findViewById(R.id.card_detail_tv_unbind));
        click(detail, R.id.card_detail_tv_unbind);
        // Reset before the confirm dialog, so the toasts checked next come only from the
        // unbinding.
        ShadowToast.reset();
        confirmDialog();
        enterCode("13400000104", null);
        // Success means both the toast and the detail screen finishing.
        waitFor("unbound", () -> "解绑成功".equals(toast()) && detail.isFinishing());

        click(wallet, R.id.mine_wallet_rl_card);
        MineCreditCardActivity empty = next(MineCreditCardActivity.class);
        RecyclerView none = empty.findViewById(R.id.content_view);
        // Settles before checking, because an empty list gives waitFor nothing to wait for.
        settle();
        assertFalse(shows(none, "中国工商银行"));
    }

    /** Bank card rules: a card of no known bank is refused; unbinding needs the code sent to the card's phone. */
    @Test
    public void cardRules() {
        MainActivityTemp main = loginFromMine("13400000005", "Qian Wu");
        MineWalletActivity wallet = openWallet(main);
        click(wallet, R.id.mine_wallet_rl_card);
        MineCreditCardActivity cards = next(MineCreditCardActivity.class);
        settle();
        click(cards, R.id.credit_card_add_content);
        AddCreditCardActivity step1 = next(AddCreditCardActivity.class);
        waitFor("card number", () -> step1.findViewById(R.id.add_card_rl_card_num).getVisibility() == View.VISIBLE);
        // At step one the get-code control must not show; it only appears after the card's phone
        // is entered.
        assertFalse("no code to get before the card's phone is known", step1.findViewById(R.id.add_card_tv_get_code).isShown());
        type(step1, R.id.add_card_et_card_num, "6200000000000000");
        click(step1, R.id.add_card_bt_confirm);
        // This card number belongs to no known bank, so step one refuses it with a toast and stays
        // open.
        waitFor("refused", () -> "暂不支持该银行卡".equals(toast()));
        // Reuses the same step-one screen after the refusal; a valid number then goes through all
        // the steps.
        addCardSteps(step1, "6225880000004321", "13400000105");

        click(wallet, R.id.mine_wallet_rl_card);
        MineCreditCardActivity listed = next(MineCreditCardActivity.class);
        RecyclerView list = listed.findViewById(R.id.content_view);
        waitFor("card listed", () -> shows(list, "招商银行"));
        tapText(list, "招商银行");
        CreditCardDetailActivity detail = next(CreditCardDetailActivity.class);
        click(detail, R.id.card_detail_tv_unbind);
        ShadowToast.reset();
        confirmDialog();
        waitFor("code sent", () -> detail.getString(R.string.get_verifycode_success).equals(toast()));
        // The wrong code is built the same way as in the withdrawal test, so it is certain to
        // differ from the one sent.
        enterCode("13400000105", "0000".equals(server.lastSmsCode("13400000105")) ? "1111" : "0000");
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        // After the wrong code the detail screen stays open and the card stays bound.
        assertFalse(detail.isFinishing());
    }

    /** Wallet -> bank cards -> add: card number, holder and phone, then the SMS code. */
    static void addCard(MineWalletActivity wallet, String number, String phone) {
        // Opens the card list and settles, so the add control is laid out before the height check
        // and the tap.
        click(wallet, R.id.mine_wallet_rl_card);
        MineCreditCardActivity cards = next(MineCreditCardActivity.class);
        settle();
        fingerHigh(cards.findViewById(R.id.credit_card_add_content));
        click(cards, R.id.credit_card_add_content);
        addCardSteps(next(AddCreditCardActivity.class), number, phone);
    }

    /** The add-card steps: card number, then holder and phone, then the SMS code. */
    static void addCardSteps(AddCreditCardActivity step1, String number, String phone) {
        // Each confirm opens a new AddCreditCardActivity; the three screens are the steps in
        // order.
        waitFor("card number", () -> step1.findViewById(R.id.add_card_rl_card_num).getVisibility() == View.VISIBLE);
        type(step1, R.id.add_card_et_card_num, number);
        click(step1, R.id.add_card_bt_confirm);
        AddCreditCardActivity step2 = next(AddCreditCardActivity.class);
        type(step2, R.id.add_card_et_name, "Qian Holder");
        type(step2, R.id.add_card_et_id_card, "110101199001011234");
        type(step2, R.id.add_card_et_input_phone, phone);
        click(step2, R.id.add_card_bt_confirm);
        AddCreditCardActivity step3 = next(AddCreditCardActivity.class);
        // The code can be requested only on step three, once the phone is known; the server's last
        // code for that phone is typed.
        requestCode(step3, R.id.add_card_tv_get_code);
        type(step3, R.id.add_card_et_identifying_code, server.lastSmsCode(phone));
        click(step3, R.id.add_card_bt_confirm);
        // Waits until all three step screens have finished, so the caller is back on the screen
        // that started the flow.
        waitFor("card added", () -> step3.isFinishing() && step2.isFinishing() && step1.isFinishing());
    }

    /** Types the code (the one sent to mobile when null) into the code dialog the app shows. */
    static void enterCode(String mobile, String code) {
        String sent = RuntimeEnvironment.getApplication().getString(R.string.get_verifycode_success);
        // With no code given, this waits for a code toast, the sent one or the error one, so
        // lastSmsCode reads the code just sent.
        if (code == null) {
            waitFor("code sent", () -> sent.equals(toast()) || "验证码错误".equals(toast()));
        }
        // A one-element array lets the lambda hand back the dialog it found.
        IdentifyingCodeDialog[] dialog = new IdentifyingCodeDialog[1];
        waitFor("code dialog", () -> {
            // Keeps the last showing IdentifyingCodeDialog in the shown list, skipping dialogs
            // that were dismissed.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof IdentifyingCodeDialog && d.isShowing()) {
                    dialog[0] = (IdentifyingCodeDialog) d;
                }
            }
            return dialog[0] != null;
        });
        // The code editor's second child is the field the code is typed into.
        ViewGroup editor = dialog[0].findViewById(R.id.dialog_icv_editor);
        ((EditText) editor.getChildAt(1)).setText(code == null ? server.lastSmsCode(mobile) : code);
        // Runs the main looper's queued work, so whatever the typed code sets off has happened
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes from the main screen's Mine tab into the wallet and returns that wallet screen.
     */
    static MineWalletActivity openWallet(MainActivityTemp main) {
        mineTab(main);
        click(main, R.id.fragment_mine_item_norvarel_gold);
        return next(MineWalletActivity.class);
    }
}
