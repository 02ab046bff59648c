/*
 * Transformer whose three hooks all do nothing, so pages keep their current properties and the
 * pager's plain slide shows.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.view.View;

public class DefaultTransformer extends BaseTransformer {
    @Override
    public void transformOutside(View view, float position) {

    }
    @Override
    public void transformLeft(View view, float position) {
    }

    @Override
    public void transformRight(View view, float position) {
    }

}
