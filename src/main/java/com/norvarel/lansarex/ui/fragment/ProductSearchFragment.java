/*
 * Fragment with no view setup of its own, whose getLayoutId returns 0.
 */
package com.norvarel.lansarex.ui.fragment;

import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;

public class ProductSearchFragment extends MingBaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
