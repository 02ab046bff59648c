/*
 * Displays the factory class id passed in its arguments as plain text; onCreate reads the int
 * under the "factoryClassId" key, so arguments must be set before the fragment is created.
 */
package com.norvarel.lansarex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShowFactoryListFragment extends Fragment {
    private static String factoryClassIdKey = "factoryClassId";
    private int factoryClassId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields 0, the same as the field's default.
        factoryClassId = getArguments().getInt(factoryClassIdKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getContext());
        tv.setText(factoryClassId + "");
        return tv;
    }
}
