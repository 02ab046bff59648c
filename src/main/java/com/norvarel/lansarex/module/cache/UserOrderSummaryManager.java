/*
 * Keeps order counts per status tag for two roles: one SparseIntArray for MODE_ALT, held as the
 * seller array, and one for MODE_DEFAULT, held as the buyer array. Each is saved in ObjectCache
 * under its own key. getStatusArray loads a role's array on first need, or seeds it with that
 * role's six tags at zero, and returns the held array itself. updateStatusNum, addStatusNum and
 * minusStatusNum edit it in place and pass it to updateStatusNumCache to hold and persist. init
 * must run first, and logout drops both arrays and their cached copies.
 */
package com.norvarel.lansarex.module.cache;

import android.app.Application;
import android.content.Context;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.net.bean.OrderSummaryData;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;

/**
 * 订单状态数量管理
 */
public class UserOrderSummaryManager {

    /**
     * The six tags per role that are zeroed before a server update; they are the same keys
     * resetStatusNums seeds.
     */
    private static int []buyerStatusTags = {TradeOperationHelper.codeAll, TradeOperationHelper.codeStage1,TradeOperationHelper.codeStage2,TradeOperationHelper.codeStage3,  TradeOperationHelper.codeStage4, TradeOperationHelper.codeStage6};
    private static int []sellerStatusTags = {TradeOperationHelper.altCodeAll, TradeOperationHelper.altCodeStage1, TradeOperationHelper.altCodeStage2,TradeOperationHelper.altCodeStage3, TradeOperationHelper.altCodeStage4, TradeOperationHelper.altCodeStage6};

    private static UserOrderSummaryManager instance;
    private Context context;

    /**
     * 卖家身份数量
     */
    private SparseIntArray sellerStatusNum;

    /**
     * 买家身份数量
     */
    private SparseIntArray buyerStatusNum;

    public static void init(Application application){
        instance = new UserOrderSummaryManager(application);
    }

    private UserOrderSummaryManager(Application application){
        context = application;
    }

    /**
     * Writes 0 for the role's six tags without removing any other keys already in the array.
     */
    public static void resetStatusNums(SparseIntArray statusNums, int identity){
        if(identity == LocationHelper.MODE_ALT) {
            statusNums.put(TradeOperationHelper.altCodeAll, 0);
            statusNums.put(TradeOperationHelper.altCodeStage1, 0);
            statusNums.put(TradeOperationHelper.altCodeStage2, 0);
            statusNums.put(TradeOperationHelper.altCodeStage3, 0);
            statusNums.put(TradeOperationHelper.altCodeStage4, 0);
            statusNums.put(TradeOperationHelper.altCodeStage6, 0);
        }else{
            statusNums.put(TradeOperationHelper.codeAll, 0);
            statusNums.put(TradeOperationHelper.codeStage1, 0);
            statusNums.put(TradeOperationHelper.codeStage2, 0);
            statusNums.put(TradeOperationHelper.codeStage3, 0);
            statusNums.put(TradeOperationHelper.codeStage4, 0);
            statusNums.put(TradeOperationHelper.codeStage6, 0);
        }

    }

    /**
     * Before init, returns a new array that is not kept. For MODE_ALT or MODE_DEFAULT, a loaded
     * array with no entries counts as missing and is reseeded at zero, so the returned array has
     * entries. The result is held, and later calls return the same object until logout.
     */
    public static SparseIntArray getStatusArray(int identity){
        if(instance == null){
            return new SparseIntArray();
        } else {
            if (identity == LocationHelper.MODE_ALT) {
                if (instance.sellerStatusNum == null || instance.sellerStatusNum.size() == 0) {
                    instance.sellerStatusNum = ObjectCache.loadByKey(instance.context, "seller_identity", SparseIntArray.class);
                    LogUtils.printLong("UserOrderSummaryManager", "getStatusMap ---- SELLER_IDENTITY_KEY ---- " + new Gson().toJson(instance.sellerStatusNum));
                }

                if(instance.sellerStatusNum == null || instance.sellerStatusNum.size() == 0){
                    instance.sellerStatusNum = new SparseIntArray();
                    resetStatusNums(instance.sellerStatusNum, LocationHelper.MODE_ALT);
                }

            } else if (identity == LocationHelper.MODE_DEFAULT){
                if (instance.buyerStatusNum == null || instance.buyerStatusNum.size() == 0) {
                    instance.buyerStatusNum = ObjectCache.loadByKey(instance.context, "buyer_identity", SparseIntArray.class);
                    LogUtils.printLong("UserOrderSummaryManager", "getStatusMap ---- BUYER_IDENTITY_KEY ---- " + new Gson().toJson(instance.buyerStatusNum));
                }

                if(instance.buyerStatusNum == null || instance.buyerStatusNum.size() == 0){
                    instance.buyerStatusNum = new SparseIntArray();
                    resetStatusNums(instance.buyerStatusNum, LocationHelper.MODE_DEFAULT);
                }
            }

            if (identity == LocationHelper.MODE_ALT) {
                LogUtils.printLong("UserOrderSummaryManager", "getStatusMap ---- " + new Gson().toJson(instance.sellerStatusNum));
                return instance.sellerStatusNum;
            }else{
                LogUtils.printLong("UserOrderSummaryManager", "getStatusMap ---- " + new Gson().toJson(instance.buyerStatusNum));
                return instance.buyerStatusNum;
            }
        }
    }

    public static void updateStatusNum(ArrayList<OrderSummaryData.TagCount> list, int identity){
        LogUtils.printLong("UserOrderSummaryManager", "updateStatusNum ---- list ---- " + new Gson().toJson(list));

        // The server list replaces the six fixed tags: they are zeroed first, then each listed tag
        // gets its count. For example, buyer counts with codeStage1=4 and a list holding only
        // codeStage2→5 end with codeStage1=0 and codeStage2=5. Tags outside the six keep older
        // values unless listed.
        if(list != null && list.size() != 0){
            // Which array is filled follows the identity argument, the same as the array saved
            // below. Any identity other than MODE_ALT fills the buyer counts.
            int mode = identity == LocationHelper.MODE_ALT ? LocationHelper.MODE_ALT : LocationHelper.MODE_DEFAULT;
            SparseIntArray mOrderStatusNum = getStatusArray(mode);
            zeroStatusNums(mOrderStatusNum, mode);
            for(int i = 0; i < list.size(); i++){
                OrderSummaryData.TagCount tagCount = list.get(i);
                mOrderStatusNum.put(tagCount.app_tag_id, tagCount.tag_count);
            }
            LogUtils.printLong("UserOrderSummaryManager", "updateStatusNum ---- mOrderStatusNum ---- " + new Gson().toJson(mOrderStatusNum));
        }
        // With a null or empty list, the held array goes to the save step unchanged.
        if(identity == LocationHelper.MODE_ALT){
            updateStatusNumCache(instance.sellerStatusNum, identity);
        } else {
            updateStatusNumCache(instance.buyerStatusNum, identity);
        }
    }

    /**
     * Uses the tag arrays above, where resetStatusNums names the constants directly; both write
     * the same six keys.
     */
    private static void zeroStatusNums(SparseIntArray mOrderStatusNum, int identity) {
        if(identity == LocationHelper.MODE_ALT) {
            for (int i = 0; i < sellerStatusTags.length; i++) {
                mOrderStatusNum.put(sellerStatusTags[i], 0);
            }
        } else {
            for (int i = 0; i < buyerStatusTags.length; i++) {
                mOrderStatusNum.put(buyerStatusTags[i], 0);
            }
        }
    }

    public static void updateStatusNumCache(SparseIntArray newStatusNum, int identity){
        LogUtils.printLong("UserOrderSummaryManager", "updateStatusNumCache ---- " + new Gson().toJson(newStatusNum));
        // Null or empty arrays are ignored, so the cache keeps its previous counts. Any identity
        // other than MODE_ALT is saved as the buyer array.
        if(newStatusNum != null && newStatusNum.size() != 0){
            if(identity == LocationHelper.MODE_ALT) {
                instance.sellerStatusNum = newStatusNum;
                LogUtils.printLong("UserOrderSummaryManager", "updateStatusNumCache ---- SELLER_IDENTITY_KEY ---- " + new Gson().toJson(newStatusNum));
                ObjectCache.saveByKey(instance.context, "seller_identity", instance.sellerStatusNum);
            } else {
                instance.buyerStatusNum = newStatusNum;
                LogUtils.printLong("UserOrderSummaryManager", "updateStatusNumCache ---- BUYER_IDENTITY_KEY ---- " + new Gson().toJson(newStatusNum));
                ObjectCache.saveByKey(instance.context, "buyer_identity", instance.buyerStatusNum);
            }
        }
    }

    public static int getStatusNum(int appTagId, int identity){
        // SparseIntArray.get returns 0 for a tag with no entry.
        return getStatusArray(identity).get(appTagId);

    }

    /**
     * Clamped at zero: 0 stays 0, while 3 becomes 2. The whole role array is saved after each
     * change.
     */
    public static void minusStatusNum(int appTagId, int identity){
        int count = getStatusNum(appTagId, identity);
        count--;
        count = count < 0 ? 0 : count;
        getStatusArray(identity).put(appTagId, count);
        updateStatusNumCache(getStatusArray(identity), identity);
        LogUtils.printLong("UserOrderSummaryManager", "minusDesignatedStatusNum ---- " + new Gson().toJson(getStatusArray(identity)));
    }
    /**
     * A tag with no entry starts from 0 and becomes 1; there is no upper bound.
     */
    public static void addStatusNum(int appTagId, int identity){
        int count = getStatusNum(appTagId, identity);
        count++;
        getStatusArray(identity).put(appTagId, count);
        updateStatusNumCache(getStatusArray(identity), identity);
        LogUtils.printLong("UserOrderSummaryManager", "addDesignatedStatusNum ---- " + new Gson().toJson(getStatusArray(identity)));
    }

    /**
     * The next getStatusArray call finds neither memory nor cache entries and reseeds the role's
     * tags at zero.
     */
    public static void logout() {
        instance.sellerStatusNum = null;
        instance.buyerStatusNum = null;
        ObjectCache.removeByKey(instance.context, "seller_identity");
        ObjectCache.removeByKey(instance.context, "buyer_identity");

        LogUtils.printLong("UserOrderSummaryManager", "logout ---- mSellerOrderStatusNum:" + new Gson().toJson(instance.sellerStatusNum) + new Gson().toJson(instance.buyerStatusNum));
    }
}
