/*
 * Hosts a shopping-cart fragment when drop shipping is enabled and otherwise hands off to
 * ShopCarActivity. The launchers start this screen for a result, and finish returns the cart
 * fragment's total quantity as "count". A second container holds an SKU fragment: showCart slides
 * it in and updates it, setAllChecked removes it, and setCallback forwards to it.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.SkuFragmentV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.fragment.shopcart.ShopCartFragment;

import java.util.List;

public class ShopCartLatesetActivity extends NormalBaseActivity implements BorrowCartView {

    /**
     * Set once in setupViews and read in finish for the result.
     */
    private Fragment currentFragment;
    private int pageType;
    private FrameLayout skuContainer;
    private FragmentTransaction mainTransaction;
    private FragmentTransaction skuTransaction;
    private SkuFragmentV2 skuFragment;


    /**
     * The caller must pass an Activity, because context is cast in order to start for a result
     * with request code 166.
     */
    public static void startLatest(Context context) {
        if (UserInfoManager.isDropShippingEnabled()) {
            Intent intent = new Intent(context, ShopCartLatesetActivity.class);
            ((Activity) context).startActivityForResult(intent, 166);
        } else {
            ShopCarActivity.launch(context);
        }
    }

    /**
     * The type value, for example 2, decides in setupViews which ShopCartFragment factory is used.
     */
    public static void startWithType(Context context, int type) {
        if (UserInfoManager.isDropShippingEnabled()) {
            Intent intent = new Intent(context, ShopCartLatesetActivity.class);
            intent.putExtra("type", type);
            ((Activity) context).startActivityForResult(intent, 166);
        } else {
            ShopCarActivity.launch(context);
        }
    }

    /**
     * Uses request code 4369 instead of 166 so the caller can tell this launch apart.
     */
    public static void startForCount(Context context) {
        if (UserInfoManager.isDropShippingEnabled()) {
            Intent intent = new Intent(context, ShopCartLatesetActivity.class);
            intent.putExtra("isCount", true);
            ((Activity) context).startActivityForResult(intent, 4369);
        } else {
            ShopCarActivity.launch(context);
        }
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();

        // pageType must be read before setupViews picks the fragment. A missing extra
        // gives 0, the default cart fragment.
        pageType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_cart_lateset;
    }

    @Override
    protected void initData() {

    }

    /**
     * Only the cart fragment is committed here; the SKU fragment is created but stays out of the
     * layout until showCart.
     */
    @Override
    protected void setupViews() {
        mainTransaction = getSupportFragmentManager().beginTransaction();
        if (pageType == 1) {
            currentFragment = ShopCartFragment.newInstance();
        } else if (pageType == 2) {
            currentFragment = ShopCartFragment.newActivityInstanceWithType();
        } else {
            currentFragment = ShopCartFragment.newActivityInstance();
        }
        skuContainer = (FrameLayout) findViewById(R.id.fl_content2);
        skuFragment = SkuFragmentV2.newInstance();
        mainTransaction.replace(R.id.fl_content, currentFragment);
        mainTransaction.commit();
    }

    /**
     * If currentFragment is null or is not a ShopCartFragment, the exception is caught, no result
     * is set, and the activity still finishes.
     */
    @Override
    public void finish() {
        try {
            Intent intent = new Intent();
            intent.putExtra("count", ((ShopCartFragment) currentFragment).getTotalQuantity());
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Each call starts a fresh transaction that shows the container and replaces fl_content2 with
     * the same skuFragment instance before updateSku runs.
     */
    @Override
    public void showCart(int calcModel, String price, int max, String rule, List<String> includeRules) {
        skuTransaction = getSupportFragmentManager().beginTransaction();
        skuContainer.setVisibility(View.VISIBLE);
        skuTransaction.setTransition(4096);
        skuTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        skuTransaction.replace(R.id.fl_content2, skuFragment);
        skuTransaction.commit();
        skuFragment.updateSku(calcModel, price, max, rule, includeRules);
    }

    @Override
    public void setCallback(BorrowCartCallback callback) {
        skuFragment.setCallback(callback);
    }

    /**
     * Hides the container and removes the SKU fragment whatever the isAll value is.
     */
    @Override
    public void setAllChecked(boolean isAll) {
        skuTransaction = getSupportFragmentManager().beginTransaction();
        skuContainer.setVisibility(View.GONE);
        skuTransaction.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_out_to_bottom);
        skuTransaction.remove(skuFragment);
        skuTransaction.commit();
    }


}
