/*
 * Shows one BsInstallServiceData as a tag labelled with its install_service_name, on top of
 * BaseTagView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class InstallServiceTagView extends BaseTagView<BsInstallServiceData>
{
    public InstallServiceTagView(Context context)
    {
        this(context, null);
    }

    public InstallServiceTagView(Context context, AttributeSet attrs)
    {
        // Calls the base two-argument constructor rather than chaining to this class's
        // three-argument one with a style of 0.
        super(context, attrs);
    }

    public InstallServiceTagView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(BsInstallServiceData item)
    {
        super.setItem(item);
        // With a null item only the base call runs, and the label keeps its previous text.
        if (item != null)
        {
            textView.setText(item.install_service_name);
        }
    }
}
