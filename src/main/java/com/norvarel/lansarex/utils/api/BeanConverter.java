/*
 * Copies data between the app's network bean classes by building a new target object and assigning
 * its fields one by one. Every method is static and keeps no state. Passing a null argument throws
 * a NullPointerException at the first field read. Any target field not listed keeps whatever
 * default the target class gives it.
 */
package com.norvarel.lansarex.utils.api;

import com.norvarel.lansarex.net.bean.deal.LogisticsDetail;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.ShopProductItem;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.bean.deal.upload.CustomProduct;

public class BeanConverter {

    /**
     * Copies the seven contact fields, matched by name, from the LogisticsDetail vendor contact
     * into the OrderDetail shop contact.
     */
    public static OrderDetail.VendorInfo.ShopContact toShopContact(LogisticsDetail.VendorInfo.Contact contact) {
        OrderDetail.VendorInfo.ShopContact shopContact = new OrderDetail.VendorInfo.ShopContact();
        shopContact.portrait_id = contact.portrait_id;
        shopContact.portrait_url = contact.portrait_url;
        shopContact.user_name = contact.user_name;
        shopContact.acc_id = contact.acc_id;
        shopContact.alias = contact.alias;
        shopContact.level = contact.level;
        shopContact.user_id = contact.user_id;
        return shopContact;
    }

    public static OrderDetail.ProductListItem toProductListItem(CustomProduct product) {
        OrderDetail.ProductListItem proItem = new OrderDetail.ProductListItem();
        // Both product_id and id take product.id. toProductListItemByProductId differs only in
        // reading product.product_id for the first of these, so choose the method by which
        // CustomProduct field carries the product key.
        proItem.product_id = product.id;
        proItem.id = product.id;
        proItem.product_title = product.product_title;
        proItem.product_image_url = product.product_image_url;
        proItem.product_price = product.product_price;
        // amount and price_unit come from source fields with different names: product_amount and
        // product_price_currency.
        proItem.amount = product.product_amount;
        proItem.price_unit = product.product_price_currency;
        return proItem;
    }

    public static OrderDetail.ProductListItem toProductListItemByProductId(CustomProduct product) {
        OrderDetail.ProductListItem proItem = new OrderDetail.ProductListItem();
        proItem.product_id = product.product_id;
        proItem.id = product.id;
        proItem.product_title = product.product_title;
        proItem.product_image_url = product.product_image_url;
        proItem.product_price = product.product_price;
        proItem.amount = product.product_amount;
        proItem.price_unit = product.product_price_currency;
        return proItem;
    }

    /**
     * Copies five address fields; no other AddressItem fields are set here.
     */
    public static AddressItem toAddressItem(OrderDetail.DeliveryAddress deliveryAddress) {
        AddressItem addressItem = new AddressItem();
        addressItem.address_detail = deliveryAddress.address_detail;
        addressItem.consignee_name = deliveryAddress.consignee_name;
        addressItem.contact_info = deliveryAddress.contact_info;
        addressItem.id = deliveryAddress.id;
        addressItem.region = deliveryAddress.region;
        return addressItem;
    }

    public static OrderDetail.ProductListItem fromShopProductItem(ShopProductItem shopProduct) {
        OrderDetail.ProductListItem createOrderProduct = new OrderDetail.ProductListItem();
        createOrderProduct.amount = 1.0; // default 1 item
        // belong_to_store is fixed at 1 and id at 0 rather than taken from the shop product; only
        // product_id and the descriptive and price fields come from the source.
        createOrderProduct.belong_to_store = 1;
        createOrderProduct.id = 0;
        createOrderProduct.product_id = shopProduct.product_id;
        createOrderProduct.price_unit = shopProduct.price_unit;
        createOrderProduct.product_desc = shopProduct.product_desc;
        createOrderProduct.product_image_url = shopProduct.product_image_url;
        createOrderProduct.product_model = shopProduct.product_model;
        createOrderProduct.product_title = shopProduct.product_title;
        createOrderProduct.product_url = shopProduct.product_url;
        createOrderProduct.product_price = shopProduct.product_price;
        createOrderProduct.product_inventory = shopProduct.product_inventory;
        return createOrderProduct;
    }
}
