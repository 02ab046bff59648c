/*
 * A user search screen with a text field, an add icon and a back button. onCreate binds the three
 * views and registers this activity as the click listener for the icon and the back button.
 * onClick dispatches on the view id: back finishes the activity and the add icon goes to
 * onIconAddClick. The text field is bound here but never read.
 */
package com.norvarel.lansarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;

public class UserSearchActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private EditText searchEditText;
    private ImageView addIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        searchEditText = (EditText) findViewById(R.id.et_search);
        addIcon = (ImageView) findViewById(R.id.icon_add);
        backView = (ImageView) findViewById(R.id.issue_demand_iv_back);

        addIcon.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_add:

                onIconAddClick();
                break;
            case R.id.issue_demand_iv_back:
                finish();
                break;
        }
    }

    private void onIconAddClick() {

    }
}
