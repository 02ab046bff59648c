/*
 * Carries a demand message (type 100) as plain, unencoded JSON fields, not the Base64 wrapper used
 * by the other business attachments. The constructor copies eleven known keys into fields, the
 * getters expose them, and packData writes the same keys back. A parsed attachment therefore
 * resends the same fields.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;

public class DemandAttachment extends CustomAttachment {

    /**
     * These key names are the wire format; load and packData must use the same set, or a round
     * trip drops fields.
     */
    private String KEY_TITLE = "demand_title";
    private String KEY_IMAGE = "demand_image";
    private String KEY_PRODNUM = "prod_num";
    private String KEY_PRODUNIT = "product_unit";
    private String KEY_VALIDDATE = "delivery_date";
    private String KEY_REMARKS = "remarks";
    private String KEY_DEMANDID = "id";
    private String KEY_ISCLOSE = "is_close";
    private String KEY_LEVEL1NAME = "level1_name";
    private String KEY_LEVEL2NAME = "level2_name";
    private String KEY_USERID = "user_id";

    private String demand_title;
    private String demand_image;
    private String product_unit;
    private String remarks;
    private int prod_num;
    private int delivery_date;
    private int id;
    private boolean is_close;
    private String level1_name;
    private String level2_name;
    private int user_id;


    /**
     * data must be non-null because load reads it directly; when a message has no "data", the
     * resulting exception makes CustomAttachParser.parse return null.
     */
    public DemandAttachment(JSONObject data) {
        super(CustomAttachmentType.Demand);
        load(data);
    }

    private void load(JSONObject data) {
        // Absent keys give fastjson defaults: null for strings, 0 for ints and false for is_close;
        // for example, a message with only demand_title yields prod_num 0.
        this.demand_title = data.getString(KEY_TITLE);
        this.demand_image = data.getString(KEY_IMAGE);
        this.product_unit = data.getString(KEY_PRODUNIT);
        this.prod_num = data.getIntValue(KEY_PRODNUM);
        this.delivery_date = data.getIntValue(KEY_VALIDDATE);
        this.remarks = data.getString(KEY_REMARKS);
        this.id = data.getIntValue(KEY_DEMANDID);
        this.is_close = data.getBooleanValue(KEY_ISCLOSE);
        this.level1_name = data.getString(KEY_LEVEL1NAME);
        this.level2_name = data.getString(KEY_LEVEL2NAME);
        this.user_id = data.getIntValue(KEY_USERID);
    }

    /**
     * Nothing to do here, because the constructor has already loaded the fields and the parser
     * returns this type without calling fromJson.
     */
    @Override
    protected void parseData(JSONObject data) {
        //NO NEED
    }

    @Override
    protected JSONObject packData() {
        // Values keep their types: the ints stay numbers and is_close stays a boolean, and an int
        // that was missing on input is sent as 0 rather than left out.
        JSONObject data = new JSONObject();

        data.put(KEY_TITLE, this.demand_title);
        data.put(KEY_IMAGE, this.demand_image);
        data.put(KEY_PRODNUM, this.prod_num);
        data.put(KEY_PRODUNIT, this.product_unit);
        data.put(KEY_VALIDDATE, this.delivery_date);
        data.put(KEY_REMARKS, this.remarks);
        data.put(KEY_ISCLOSE, this.is_close);
        data.put(KEY_DEMANDID, this.id);
        data.put(KEY_LEVEL1NAME, this.level1_name);
        data.put(KEY_LEVEL2NAME, this.level2_name);
        data.put(KEY_USERID, this.user_id);

        return data;
    }


    public String getTitle() {
        return demand_title;
    }

    public String getDemandImage() {
        return demand_image;
    }

    public String getProductUnit() {
        return product_unit;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getProdNum() {
        return prod_num;
    }

    public int getDeliveryDate() {
        return delivery_date;
    }

    public int getId() {
        return id;
    }

    public boolean getIsClose() {
        return is_close;
    }

    public String getLevel1_name() {
        return level1_name;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public int getUserId() {
        return user_id;
    }
}
