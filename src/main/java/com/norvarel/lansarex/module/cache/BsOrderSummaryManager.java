/*
 * Keeps a count of borrow-sale orders for each status id in one process-wide instance created by
 * init. getStatusMap fills the held map from ObjectCache on first need and hands out that same
 * map. updateStatusNum, addStatusNum and minusStatusNum therefore change it in place, then pass it
 * to updateStatusNumCache to hold and persist. init must run before any method that reads instance
 * fields, and logout drops both the held map and its cached copy.
 */
package com.norvarel.lansarex.module.cache;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BsOrderSummaryManager {

    /**
     * Cache key under which the whole count map is saved, loaded and removed.
     */
    public static String statusMapKey = "borrow_sale_order_status_amount_key";
    public static String waitingFinishOrderKey = "borrow_sale_waiting_finish_order";
    public static String mineDeliveryOrderKey = "borrow_sale_mine_delivery_order";

    public static String vendorDeliveryOrderKey = "borrow_sale_vendor_delivery_order";

    private static BsOrderSummaryManager instance;
    private Context context;
    //订单数量map, key为statusUuid
    private HashMap<String,Integer> statusMap;

    public static void init(Application application){
        instance = new BsOrderSummaryManager(application);
    }

    private BsOrderSummaryManager(Application application){
        context = application;
    }

    /**
     * Before init, returns a fresh empty map that is not kept, so writes to it are lost. An empty
     * held map counts as not loaded and triggers another cache read; if the cache has nothing
     * either, the held map becomes a new empty one.
     */
    public static HashMap<String,Integer> getStatusMap(){
        if(instance == null){
            return new HashMap<>();
        }else{
            if(instance.statusMap == null || instance.statusMap.size() == 0){
                instance.statusMap = ObjectCache.loadByKeyAsType(instance.context, statusMapKey, new TypeToken<HashMap<String, Integer>>() {}.getType());
            }

            if(instance.statusMap == null || instance.statusMap.size() == 0){
                instance.statusMap = new HashMap<>();
            }
            LogUtils.printLong("BsOrderSummaryManager", "getStatusMap ---- " + new Gson().toJson(instance.statusMap));
            return instance.statusMap;
        }
    }

    /**
     * Merges by key: each entry overwrites the count for its status id, and ids absent from the
     * list keep their old count. For example, held {A=2, B=1} plus the list [A→5] gives {A=5,
     * B=1}.
     */
    public static void updateStatusNum(ArrayList<BsOrderStatusAmountData> list){
        LogUtils.printLong("BsOrderSummaryManager", "updateStatusNum ---- list ---- " + new Gson().toJson(list));

        if(list != null && list.size() != 0){
            HashMap<String, Integer> bsOrderStatusNum = getStatusMap();
            for(int i = 0; i < list.size(); i++){
                BsOrderStatusAmountData data = list.get(i);
                bsOrderStatusNum.put(data.statusUuid, data.amount);
            }
            LogUtils.printLong("BsOrderSummaryManager", "updateStatusNum ---- bsOrderStatusNum ---- " + new Gson().toJson(bsOrderStatusNum));
        }
        updateStatusNumCache(instance.statusMap);
    }

    /**
     * A null or empty map is ignored, so an empty state is never written and the previously saved
     * counts stay in the cache.
     */
    public static void updateStatusNumCache(HashMap<String, Integer> newStatusNum){
        LogUtils.printLong("BsOrderSummaryManager", "updateStatusNumCache ---- " + new Gson().toJson(newStatusNum));
        if(newStatusNum != null && newStatusNum.size() != 0){
            instance.statusMap = newStatusNum;
            LogUtils.printLong("BsOrderSummaryManager", "updateStatusNumCache ---- " + new Gson().toJson(newStatusNum));
            ObjectCache.saveByKey(instance.context, statusMapKey, instance.statusMap);
        }
    }

    /**
     * A status id with no entry reads as 0.
     */
    public static int getStatusNum(String statusUuid){

        return getStatusMap().get(statusUuid) == null ? 0 : getStatusMap().get(statusUuid);

    }

    /**
     * Counts stay at zero or above: 0 becomes -1 and is clamped back to 0, while 3 becomes 2. Each
     * call saves the whole map.
     */
    public static void minusStatusNum(String statusUuid){
        int count = getStatusNum(statusUuid);
        count--;
        count = count < 0 ? 0 : count;
        getStatusMap().put(statusUuid, count);
        updateStatusNumCache(getStatusMap());
        LogUtils.printLong("BsOrderSummaryManager", "minusDesignatedStatusNum ---- " + new Gson().toJson(getStatusMap()));
    }
    /**
     * There is no upper bound; an id with no entry starts from 0 and becomes 1.
     */
    public static void addStatusNum(String statusUuid){
        int count = getStatusNum(statusUuid);
        count++;
        getStatusMap().put(statusUuid, count);
        updateStatusNumCache(getStatusMap());
        LogUtils.printLong("BsOrderSummaryManager", "addDesignatedStatusNum ---- " + new Gson().toJson(getStatusMap()));
    }

    /**
     * After this, the next getStatusMap call finds nothing in memory or in the cache and starts
     * from an empty map.
     */
    public static void logout() {
        instance.statusMap = null;
        ObjectCache.removeByKey(instance.context, statusMapKey);
        LogUtils.printLong("BsOrderSummaryManager", "logout ---- mBsOrderStatusMap:" + new Gson().toJson(instance.statusMap));

    }
}
