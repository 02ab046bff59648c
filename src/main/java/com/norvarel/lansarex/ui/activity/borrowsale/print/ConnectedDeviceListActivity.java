/*
 * Lets the user pick a paired Bluetooth device to connect to, listing the paired devices and
 * marking the one passed in by the caller as connected. readArguments takes that device from the
 * "value" bundle. Each onResume and each Bluetooth state change rebuilds the list from
 * PrinterState, or shows an error panel when Bluetooth is off or nothing is paired. Tapping
 * another row shows the loading view and calls connectDevice; onConnectionChanged then hands the
 * chosen device back with RESULT_OK and finishes, or shows a toast on failure.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.print;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.print.printer.PrinterState;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDeviceListActivity extends BasePrintActivity implements View.OnClickListener {

    /**
     * Starts as the device from the launching intent and is replaced on each row tap;
     * onConnectionChanged returns whatever it holds at that moment.
     */
    private BluetoothDevice selectedDevice;
    private DeviceAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so refreshView clears and refills it in place rather than
     * replacing it.
     */
    private List<BluetoothDevice> devices;
    private TextView searchText;

    private TextView settingsText;
    private TextView errorText;
    private RelativeLayout errorLayout;
    private NestedScrollView scrollView;

    private boolean settingsOpened = false;

    @Override
    protected void readArguments() {
        super.readArguments();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("value");
        // The launching intent must carry a "value" bundle, or this call throws; a bundle without
        // "device" leaves selectedDevice null, so no row is marked as connected.
        selectedDevice = bundle.getParcelable("device");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connected_device_list;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up devices paired, or Bluetooth switched on, while the
        // user was away in system settings.
        refreshView();
    }

    @Override
    protected void initView() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "连接设备", R.id.iv_back);

        setLoadingConfig(R.id.rl_content, "正在发货列表");
        recyclerView = (RecyclerView) findViewById(R.id.listview2);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);
        devices = new ArrayList<>();
        // The adapter receives selectedDevice only once here; later taps change the activity's
        // field but not the adapter's connected marker.
        adapter = new DeviceAdapter(devices, selectedDevice);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Scrolling is left to the enclosing NestedScrollView instead of the list itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new DeviceClickListener() {
            @Override
            public void onClick(BluetoothDevice device) {
                setLoadingVisible(true);
                // Set before connecting so that onConnectionChanged can return this device to the
                // caller.
                selectedDevice = device;
                connectDevice(device, 1);
            }
        });

        settingsText = (TextView) findViewById(R.id.tv_sou);
        settingsText.setOnClickListener(this);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        errorText = (TextView) findViewById(R.id.tv_error);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        errorLayout.setOnClickListener(this);
    }

    @Override
    public void onSocketEvent(BluetoothSocket socket, int partSize) {

    }

    @Override
    public void onConnectionChanged(BluetoothSocket socket, boolean success) {
        super.onConnectionChanged(socket, success);
        // The device goes back in the same "value" bundle under "device", the shape readArguments
        // reads.
        if (success) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", selectedDevice);
            intent.putExtra("value", bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.show("连接失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sou:
                // 前往蓝牙设置
                settingsOpened = true;
                // Both this link and the error panel open the system Bluetooth settings; the
                // resulting changes are picked up by refreshView in onResume.
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.rl_error:
                // 添加设备或者开启蓝牙
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothStateChanged(Intent intent) {
        super.onBluetoothStateChanged(intent);
        // Re-evaluates the view after each Bluetooth state change, for example showing the list
        // when Bluetooth is switched on while this screen is open.
        refreshView();
    }

    private void refreshView() {
        // Chooses among three states: Bluetooth off shows the error panel and hides the settings
        // link; on with no paired devices shows the error panel with a pairing prompt; on with at
        // least one paired device shows the list.
        if (PrinterState.isBluetoothEnabled()) {
            // 蓝牙已经开启
            settingsText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // Cleared first so that repeated refreshes do not add the same devices twice.
            devices.clear();
            List<BluetoothDevice> pairedDevices = PrinterState.getPairedDevices();
            if (pairedDevices.size() != 0) {
                devices.addAll(pairedDevices);
                adapter.notifyDataSetChanged();
            } else {
                scrollView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText("当前没有已配对的设备，点击进行配对");
            }
        } else {
            settingsText.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("当前未开启蓝牙链接，点击进行开启");
        }
    }

    interface DeviceClickListener {
        void onClick(BluetoothDevice item);
    }

    static class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BluetoothDevice> devices;
        private BluetoothDevice connectedDevice;
        private DeviceClickListener clickListener;

        public void setClickListener(DeviceClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public DeviceAdapter(List<BluetoothDevice> devices, BluetoothDevice connectedDevice) {
            this.devices = devices;
            this.connectedDevice = connectedDevice;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connected_device_list, parent, false);
            // create and return our view holder
            return new DeviceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((DeviceViewHolder) holder).nameView.setText(devices.get(position).getName());
            ((DeviceViewHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果当前没有连接设备，或者就设备和当前点击项目地址不一样，就是选择这个设备
                    if (connectedDevice == null || !devices.get(position).getAddress().equals(connectedDevice.getAddress())) {
                        if (clickListener != null) {
                            clickListener.onClick(devices.get(position));
                        }
                    }
                }
            });
            // Devices are matched by comparing getAddress strings, so a paired entry counts as
            // connected whenever its address equals that of the passed-in device.
            if (connectedDevice != null && devices.get(position).getAddress().equals(connectedDevice.getAddress())) {
                ((DeviceViewHolder) holder).stateView.setVisibility(View.VISIBLE);
                ((DeviceViewHolder) holder).stateView.setText("已连接");
            } else {
                ((DeviceViewHolder) holder).stateView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        static class DeviceViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public RelativeLayout contentLayout;
            public TextView stateView;

            /**
             * Views are looked up directly by id, so a missing id leaves the field null rather
             * than failing here.
             */
            DeviceViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_device_name);
                contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                stateView = (TextView) view.findViewById(R.id.tv_state);
            }
        }
    }

}
