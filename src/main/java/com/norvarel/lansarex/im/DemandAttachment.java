/*
 * Carries a type-100 demand message whose ten fields are read from the data object when it is
 * constructed and written back under the same keys by toData, so a parse followed by
 * re-serialization keeps them. The parser hands data straight to the constructor and never calls
 * applyData, so parseData has nothing to do.
 */
package com.norvarel.lansarex.im;

import com.alibaba.fastjson.JSONObject;

public class DemandAttachment extends  CustomAttachment{
    public DemandAttachment(JSONObject jsonObject) {
        super(100);
        // A null jsonObject throws here; inside CustomAttachParser.parse that makes the parse
        // result null.
        readFields(jsonObject);
    }
    private String title; // 商品title
    private String image; // 商品image
    private String unit;// 商品单位
    private String remarks;//商品备注
    private String level1Name;
    private String level2Name;
    private int prodNum;// 商品数量
    private int deliveryDate; // 货期
    private int id; // 商品id
    private boolean isClose;
    /**
     * Keys of the data object, shared by readFields and toData so that reading and writing use the
     * same names.
     */
    private  String KEY_TITLE="demand_title";
    private  String KEY_IMAGE="demand_image";
    private  String KEY_PROD_NUM="prod_num";
    private String KEY_PRODUCT_UNIT="product_unit";
    private String KEY_DELIVERY_DATE="delivery_date";
    private String KEY_REMARKS="remarks";
    private String KEY_ID="id";
    private String KEY_IS_CLOSE="is_close";
    private String KEY_LEVEL1_NAME="level1_name";
    private String KEY_LEVEL2_NAME="level2_name";

    private void readFields(JSONObject jsonObject) {
        this.title=jsonObject.getString(KEY_TITLE);
        this.image=jsonObject.getString(KEY_IMAGE);
        this.unit=jsonObject.getString(KEY_PRODUCT_UNIT);
        // Missing numeric or boolean keys read as 0 or false, while missing string keys read as
        // null.
        this.prodNum=jsonObject.getIntValue(KEY_PROD_NUM);
        this.deliveryDate=jsonObject.getIntValue(KEY_DELIVERY_DATE);
        this.remarks=jsonObject.getString(KEY_REMARKS);
        this.id=jsonObject.getIntValue(KEY_ID);
        this.isClose=jsonObject.getBooleanValue(KEY_IS_CLOSE);
        this.level1Name=jsonObject.getString(KEY_LEVEL1_NAME);
        this.level2Name=jsonObject.getString(KEY_LEVEL2_NAME);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject toData() {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put(KEY_TITLE,title);
        jsonObject.put(KEY_IMAGE,image);
        jsonObject.put(KEY_PROD_NUM,prodNum);
        jsonObject.put(KEY_PRODUCT_UNIT,unit);
        jsonObject.put(KEY_DELIVERY_DATE,deliveryDate);
        jsonObject.put(KEY_REMARKS,remarks);
        jsonObject.put(KEY_IS_CLOSE,isClose);
        jsonObject.put(KEY_ID,id);
        jsonObject.put(KEY_LEVEL1_NAME,level1Name);
        jsonObject.put(KEY_LEVEL2_NAME,level2Name);
        return jsonObject;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUnit() {
        return unit;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getProdNum() {
        return prodNum;
    }

    public int getDeliveryDate() {
        return deliveryDate;
    }

    public int getId() {
        return id;
    }

    public String getLevel1Name() {
        return level1Name;
    }

    public String getLevel2Name() {
        return level2Name;
    }
}
