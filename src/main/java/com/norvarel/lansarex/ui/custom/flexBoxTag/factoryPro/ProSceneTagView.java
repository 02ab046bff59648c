/*
 * Shows one scene entry as a tag labelled with its scene_name, built on BaseTagView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.factoryPro;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.factory.IssueProductRuleDataNew;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class ProSceneTagView extends BaseTagView<IssueProductRuleDataNew.SceneDetailData>
{
    public ProSceneTagView(Context context)
    {
        this(context, null);
    }

    public ProSceneTagView(Context context, AttributeSet attrs)
    {
        // The two-argument constructor calls the base two-argument constructor directly, so the
        // base chooses the default style.
        super(context, attrs);
    }

    public ProSceneTagView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(IssueProductRuleDataNew.SceneDetailData item)
    {
        super.setItem(item);
        // A null item still reaches the base, but the text is only changed for a non-null item.
        if (item != null)
        {
            textView.setText(item.scene_name);
        }
    }
}
