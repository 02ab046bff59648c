/*
 * Displays the factory class id passed in its arguments as its only content, a bare TextView
 * holding the number.
 */
package com.norvarel.lansarex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShowFactoryListFragment extends Fragment {

    /**
     * Argument key read in onCreate; whoever creates the fragment must store the class id under
     * it.
     */
    private static String KEY_FACTORY_CLASS_ID = "factoryClassId";
    private int classId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate; an absent key yields 0.
        classId = getArguments().getInt(KEY_FACTORY_CLASS_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        // Appending an empty string turns the int into text, so 7 becomes "7".
        textView.setText(classId + "");
        return textView;
    }
}
