package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.List;

public class RechargeRuleData implements Serializable {
    /**
     * 金额规则
     * title： 卖家充值  => 标题
     * amount： 0.4  金额
     * unit:  元 => 单位
     * pay_list  充值列表
     * `pay_tip`: '没钱？跳转'  提示
     * <p>
     * `pay_placeholder`: '自定义充值金额（为空时使用默认定价）'  右侧 默认充值金额占位符
     * `pay_mode_placeholder`: '若该次充值使用预存款，则50分钟以内内不会退款，反之自动退款'  上面
     * `pay_more_placeholder`: '特殊名额'append 新的充值金额
     */

    public String title;
    /**
     * amount is a double here, while the amounts in pay_list are strings, so the same kind of
     * value is typed two ways.
     */
    public double amount;
    public String unit;

    /**
     * Entries arrive unselected, and the caller marks the chosen one as checked.
     */
    public List<RechargePriceListData> pay_list;

    public String pay_tip;
    public String pay_placeholder;
    public String pay_mode_placeholder;
    public String pay_more_placeholder;

}
