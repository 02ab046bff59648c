package com.norvarel.lansarex.demand;

import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueDemandActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueSuccessActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.DemandExampleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Post a purchase demand with a photo, a category and a reward for its quoters. */
@RunWith(RobolectricTestRunner.class)
public class IssueDemandTest extends DemandDriver {

    @Test
    public void rewardAboveBalanceTopsUpThenPosts() throws Exception {
        grantPermissions();
        MainActivityTemp main = loginFromMine("13800000001", "Qian Yi");
        IssueDemandActivity form = openDemandForm(main, "sofa");

        // the form checks its required fields first; its rows say what they hold before they are filled
        assertEquals("请选择", readText(form.findViewById(R.id.issue_demand_tv_category_necessary)));
        assertEquals("需求数量：", readText(form.findViewById(R.id.issue_demand_tv_amount_caption)));
        assertEquals("交货期：", readText(form.findViewById(R.id.issue_demand_tv_date_caption)));
        assertEquals("索取报价图片", readText(form.findViewById(R.id.issue_demand_choose_img)));
        click(form, R.id.issue_demand_bt_confirm);
        assertEquals("请填写标题", toast());
        fillDemand(form, "布艺沙发三人位", "沙发", "布艺沙发", "30元起");
        assertEquals("布艺沙发", readText(form.findViewById(R.id.issue_demand_tv_category_level2)));
        // 交货期 takes digits only (a '.' or letter typed in closed the app)
        type(form, R.id.issue_demand_et_date, "");
        form.findViewById(R.id.issue_demand_et_date).requestFocus();
        keyIn(form.findViewById(R.id.issue_demand_et_date), "1.5天");
        assertEquals("15", readText(form.findViewById(R.id.issue_demand_et_date)));
        // 需求示例, 索取报价图片 and the reward's amount (which opens its choices) are 48dp to tap (37dp, 40dp, a 19dp figure)
        fingerHigh(form.findViewById(R.id.issue_demand_tv_choose_demand));
        fingerHigh(form.findViewById(R.id.issue_demand_choose_img));
        fingerHigh(form.findViewById(R.id.issue_demand_tv_multiple));
        // the reward choices take a row each, the mark beside the amount: three show whole at once
        click(form, R.id.issue_demand_tv_multiple);
        android.widget.ListView rewards = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.popup_reward_listview);
        settle();
        assertTrue(rewards.getChildCount() >= 3 && rewards.getChildAt(2).getBottom() <= rewards.getHeight());
        tapItem(rewards, 0);

        // the category's example labels fill in the special requirements
        click(form, R.id.issue_demand_tv_choose_demand);
        waitFor("examples", () -> ShadowDialog.getLatestDialog() instanceof DemandExampleDialog);
        View examples = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapText(examples, "科技布");
        tapText(examples, "可定制尺寸");
        assertEquals("科技布，可定制尺寸", readText(form.findViewById(R.id.issue_demand_et_require)));

        // a reward above the balance sends the user to top up (repeated taps within a second count once)
        Thread.sleep(1000);
        click(form, R.id.issue_demand_bt_confirm);
        RechargeActivity recharge = next(RechargeActivity.class);
        assertEquals("您还需要30.0元,请充值", toast());
        // the amount to top up takes digits only (a '.' typed in closed the app)
        recharge.findViewById(R.id.mine_recharge_et_recharge).requestFocus();
        keyIn(recharge.findViewById(R.id.mine_recharge_et_recharge), "5.0元");
        assertEquals("50", readText(recharge.findViewById(R.id.mine_recharge_et_recharge)));
        payTopUp(recharge, "50元").finish();
        Thread.sleep(1000);
        ShadowToast.reset();
        click(form, R.id.issue_demand_bt_confirm);
        IssueSuccessActivity success = next(IssueSuccessActivity.class);
        assertEquals("发布成功", toast());
        // the tip's sentence goes on after "我们"
        assertEquals("会第一时间推送给相关商家", readText(success.findViewById(R.id.issue_success_tv_tip_text3)));

        // the posted demand opens with the data sent, from a 48dp row (it was a 21dp word)
        settle();
        // its share rows 微信好友 and 朋友圈 are 48dp (they were 37dp)
        fingerHigh(success.findViewById(R.id.share_ll_wechat));
        fingerHigh(success.findViewById(R.id.share_ll_wecircle));
        assertTrue(success.findViewById(R.id.issue_success_tv_skip_detail).getHeight() >= 48 * success.getResources().getDisplayMetrics().density);
        click(success, R.id.issue_success_tv_skip_detail);
        MineDemandDetailActivity detail = next(MineDemandDetailActivity.class);
        waitFor("demand detail", () -> "布艺沙发三人位".equals(text(detail, R.id.mine_demand_detail_tv_title)));
        assertEquals("20套", text(detail, R.id.mine_demand_detail_tv_prod_num));
        assertEquals("哼哈值:0", text(detail, R.id.mine_demand_detail_tv_attestation));
        assertEquals("需要报价：3个", text(detail, R.id.mine_demand_detail_tv_all_num));
        // no quotes yet: the count after the label is of quotes received, not of places left
        assertEquals("已报价：0个", text(detail, R.id.mine_demand_detail_tv_remain_num));
        assertEquals("科技布，可定制尺寸", text(detail, R.id.mine_demand_detail_tv_special_remarks));
    }
}
