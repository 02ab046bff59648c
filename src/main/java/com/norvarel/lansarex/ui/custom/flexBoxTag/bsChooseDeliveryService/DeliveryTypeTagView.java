/*
 * Shows one BsDeliveryServiceData as a tag whose text is its delivery_service_name, using the
 * textView and item storage inherited from BaseTagView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryServiceData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class DeliveryTypeTagView extends BaseTagView<BsDeliveryServiceData>
{
    public DeliveryTypeTagView(Context context)
    {
        // The shorter constructors chain down to the three-argument one, passing null attributes
        // and a defStyleAttr of 0.
        this(context, null);
    }

    public DeliveryTypeTagView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DeliveryTypeTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(BsDeliveryServiceData item)
    {
        // The item goes to the base first. A null item is still passed on there, but the text is
        // then left as it was.
        super.setItem(item);
        if (item != null)
        {
            textView.setText(item.delivery_service_name);
        }
    }
}
