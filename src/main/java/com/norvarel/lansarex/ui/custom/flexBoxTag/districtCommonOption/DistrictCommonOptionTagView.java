/*
 * Shows one GrowingDistrictLevel2Data as a tag labelled with its region_partition_level2_name,
 * using BaseTagView's textView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.districtCommonOption;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel2Data;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class DistrictCommonOptionTagView extends BaseTagView<GrowingDistrictLevel2Data>
{
    public DistrictCommonOptionTagView(Context context)
    {
        // The constructors chain down to the three-argument one with null attributes and a
        // defStyleAttr of 0.
        this(context, null);
    }

    public DistrictCommonOptionTagView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DistrictCommonOptionTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(GrowingDistrictLevel2Data data)
    {
        super.setItem(data);
        // The data must be non-null: after the base call, region_partition_level2_name is read
        // with no null check.
        textView.setText(data.region_partition_level2_name);
    }
}
