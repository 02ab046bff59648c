package com.norvarel.lansarex.demand;

import android.app.Dialog;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the demand cards of the quote tab and quote on a demand. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest extends DemandDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the demand's location a finger high
    public void certifiedUserQuotesOnACard() throws Exception {
        grantPermissions();
        MainActivityTemp poster = loginFromMine("13800000011", "Sun Er");
        postDemand(poster, "实木餐桌", "餐桌椅", "餐桌", "0元起");
        logout(poster);

        MainActivityTemp main = loginFromMine("13800000012", "Zhou San");
        click(main, R.id.main_rb_quote);
        waitFor("demand card", () -> shows(main, "实木餐桌"));
        assertEquals("需要报价：3个", text(main, R.id.fragment_quote_tv_need_quote_num));
        assertEquals("暂无报价", text(main, R.id.fragment_quote_tv_have_quote_num));
        // 换一批 and 立即报价 are 48dp (41dp and 44dp)
        fingerHigh(main.findViewById(R.id.fragment_quote_change_data));
        fingerHigh(main.findViewById(R.id.fragment_quote_button));
        // the category filter: a tag applies at once (no 确定 or 取消 shows that would do nothing); 全部 brings all back
        click(main, R.id.fragment_quote_ll_filter);
        assertFalse(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "床");
        waitFor("filtered", () -> !shows(main, "实木餐桌"));
        click(main, R.id.fragment_quote_ll_filter);
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部");
        waitFor("all again", () -> shows(main, "实木餐桌"));
        assertTrue(shows((android.view.View) main.findViewById(R.id.fragment_quote_tv_num).getParent(), "需求数量："));

        // the certificate gate: no quotes before certification
        tapText(main.getWindow().getDecorView(), "实木餐桌");
        DemandDetailActivity detail = next(DemandDetailActivity.class);
        waitFor("demand detail", () -> "实木餐桌".equals(text(detail, R.id.demand_detail_tv_title)));
        assertEquals("哼哈值:0", text(detail, R.id.demand_detail_tv_attestation));
        // its 分享 is 48dp high (a 21dp word)
        fingerHigh(detail.findViewById(R.id.demand_detail_iv_share));
        fingerHigh(detail.findViewById(R.id.demand_detail_tv_location)); // the location to open on the map was a 22dp word
        // the demand's figures read with their captions
        assertTrue(shows((android.view.View) detail.findViewById(R.id.demand_detail_tv_prod_num).getParent(), "需求数量："));
        click(detail, R.id.demand_detail_bt_quote);
        waitFor("quote tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_tv_content) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("您当前还未认证身份,认证身份后才能报价",
                readText(tip.findViewById(R.id.dialog_retry_tv_content)));
        confirmDialog();
        next(IdCertificateActivity.class);

        certify(main, "13800000012");
        click(detail, R.id.demand_detail_bt_quote);
        QuoteActivity quote = next(QuoteActivity.class);
        // a required field's mark reads * beside its caption
        markBeside(quote, R.id.quote_list_tv_unit_price_necessary_sign, R.id.quote_list_tv_unit_price);
        assertEquals("20张", text(quote, R.id.quote_list_tv_prod_num));
        assertTrue(shows((android.view.View) quote.findViewById(R.id.quote_list_tv_prod_num).getParent(), "需求数量："));
        click(quote, R.id.quote_list_bt_confirm_quote);
        assertEquals("请填写单价", toast());
        // the number fields take what their code reads (a letter, '-' or '.' typed in closed the app on 确认报价)
        keyIn(quote.findViewById(R.id.quote_list_et_unit_price), "-1200元");
        assertEquals("1200", readText(quote.findViewById(R.id.quote_list_et_unit_price)));
        type(quote, R.id.quote_list_et_rise_num, "2");
        keyIn(quote.findViewById(R.id.quote_list_et_valid_date), "1.5天");
        assertEquals("15", readText(quote.findViewById(R.id.quote_list_et_valid_date)));
        type(quote, R.id.quote_list_et_remarks, "北美白橡木");
        click(quote, R.id.quote_list_bt_confirm_quote);
        waitFor("quote sent", quote::isFinishing);
        assertEquals("报价成功", toast());
        // the quote goes to the poster as a chat message, its demand card in the demand's unit (20张, as the detail reads)
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        android.view.View messages = chat.findViewById(R.id.messageListView);
        waitFor("demand card", () -> {
            messages.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 1080, 1920);
            return shows(messages, "需求数量：20张");
        });

        // a quoted demand leaves the quoter's cards
        waitFor("card gone", () -> !shows(main, "实木餐桌"));
    }
}
