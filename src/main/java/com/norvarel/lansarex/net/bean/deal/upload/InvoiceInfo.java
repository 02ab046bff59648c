/*
 * Holds invoice details and validates them against an invoice type passed in by the caller, not
 * against the stored invoice_type field.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

public class InvoiceInfo {
    public int id;
    public int invoice_type;
    public int invoice_title_type;
    /**
     * These text fields default to "" so an unfilled one reads as empty, not null, in verity.
     */
    public String account_number = "";
    public String bank_of_deposit = "";
    public String invoice_title;
    public String taxpayer_registration_number = "";
    public String taxpayer_registration_phone = "";
    public String taxpayer_registration_address = "";

    /**
     * 描述·校验基础数据
     *
     * @param type 发票类型，决定需要校验的字段
     */
    public boolean verity(int type) {
        // Each type adds requirements to the previous one: 1 needs a title; 2 also needs a
        // taxpayer number; 3 also needs phone, bank and account number. For example, type 2 with a
        // title but an empty taxpayer number toasts that message and returns false. Any other type
        // returns false with no toast, and taxpayer_registration_address is never checked.
        boolean flag = false;
        if (type == 1) {
            if (TextUtils.isEmpty(invoice_title)) {
                ToastUtils.show("发票抬头不能为空");
            } else {
                flag = true;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(invoice_title)) {
                ToastUtils.show("发票抬头不能为空");
            } else if (TextUtils.isEmpty(taxpayer_registration_number)) {
                ToastUtils.show("纳税人识别号不能为空");
            } else {
                flag = true;
            }
        } else if (type == 3) {
            if (TextUtils.isEmpty(invoice_title)) {
                ToastUtils.show("发票抬头不能为空");
            } else if (TextUtils.isEmpty(taxpayer_registration_number)) {
                ToastUtils.show("纳税人识别号不能为空");
            } else if (TextUtils.isEmpty(taxpayer_registration_phone)) {
                ToastUtils.show("注册电话不能为空");
            } else if (TextUtils.isEmpty(bank_of_deposit)) {
                ToastUtils.show("开户银行所在地不能为空");
            } else if (TextUtils.isEmpty(account_number)) {
                ToastUtils.show("银行账号不能为空");
            } else {
                flag = true;
            }
        }
        return flag;
    }
}
