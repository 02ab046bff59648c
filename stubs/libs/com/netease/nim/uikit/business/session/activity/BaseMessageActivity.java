// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A chat screen: a title bar and the MessageFragment. Extras: "account" (the session id),
 * "customization", "anchor". The fragment is added once onCreate, subclasses' included, is done.
 */
public abstract class BaseMessageActivity extends AppCompatActivity {
    protected String sessionId;
    protected SessionCustomization customization;
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        ((TextView) findViewById(R.id.message_title)).setText(getSessionTitle());
        findViewById(R.id.message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        if (messageFragment == null) {
            messageFragment = fragment();
            int containerId = messageFragment.getContainerId() != 0 ? messageFragment.getContainerId() : R.id.message_fragment_container;
            getSupportFragmentManager().beginTransaction().add(containerId, messageFragment).commitNow();
        }
    }

    protected abstract SessionTypeEnum getSessionType();

    protected abstract String getSessionTitle();

    /** The chat fragment; its arguments are the launch extras plus the session type. */
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        arguments.putSerializable("type", getSessionType());
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /** Input-panel actions start activities from here; their results go back to the chat. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
