// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.actions;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

/** Sends the device's last known position as a text message. */
public class LocationAction extends BaseAction {

    public LocationAction() {
        super(android.R.drawable.ic_menu_mylocation, R.string.nim_input_panel_location);
    }

    @Override
    public void onClick() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            Toast.makeText(getActivity(), R.string.nim_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(getAccount(), getSessionType(),
                getActivity().getString(R.string.nim_location_message, location.getLatitude(), location.getLongitude())));
    }
}
