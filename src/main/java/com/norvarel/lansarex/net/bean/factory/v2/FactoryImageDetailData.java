package com.norvarel.lansarex.net.bean.factory.v2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工厂图片页面显示使用
 *
 {
 "product_image": [
 {
 "image_id": 'system_id_1',
 "image_default_id": "url_1"
 },
 {
 "image_id": 'system_id_2',
 "image_default_id": "url_2"
 }
 ],
 "factory_front_image": [
 {
 "image_id": 'system_id_1',
 "image_default_id": "url_1"
 },
 {
 "image_id": 'system_id_2',
 "image_default_id": "url_2"
 }
 ],
 "office_image": [
 {
 "image_id": 'system_id_1',
 "image_default_id": "url_1"
 }
 ],
 "team_image": [
 {
 "image_id": 'system_id_1',
 "image_default_id": "url_1"
 },
 {
 "image_id": 'system_id_2',
 "image_default_id": "url_2"
 },
 {
 "image_id": 'system_id_3',
 "image_default_id": "url_3"
 },
 {
 "image_id": 'system_id_4',
 "image_default_id": "url_4"
 }
 ]
}*/

public class FactoryImageDetailData implements Serializable {

    /**
     * 商品图
     */
    public ArrayList<String> product_image;
    /**
     * 工厂门头图
     */
    public ArrayList<String> factory_front_image;
    /**
     * 办公室（环境）图片
     */
    public ArrayList<String> office_image;
    /**
     * 团队图片
     */
    public ArrayList<String> team_image;
}
