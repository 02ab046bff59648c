/*
 * A MingBaseFragment whose only customization is supplying the activity_about layout from
 * getLayoutId.
 */
package com.norvarel.lansarex.ui.fragment;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;

public class TestFragment extends MingBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
