/*
 * Declares a MingBaseFragment subclass whose only member returns 0 as its layout id.
 */
package com.norvarel.lansarex.ui.fragment;

import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;

/**
 * 工厂搜索的Fragment
 */
public class FactorySearchFragment extends MingBaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
