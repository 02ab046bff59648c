package com.norvarel.lansarex.ui.activity.borrowsale.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

import java.io.IOException;
import java.util.UUID;

/**
 * Base of the Bluetooth printing screens: reads the arguments, builds the views, loads the data,
 * follows the Bluetooth on/off state and connects to a printer over the serial port profile.
 */
public abstract class BasePrintActivity extends NormalBaseActivity {

    /** Serial port profile, spoken by the receipt printers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver bluetoothReceiver;

    protected void readArguments() {
    }

    protected abstract void initView();

    protected void loadData() {
    }

    @Override
    protected void setupViews() {
        readArguments();
    }

    @Override
    protected void initData() {
        initView();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBluetoothStateChanged(intent);
            }
        };
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    /**
     * Bluetooth was switched on or off while the screen is open.
     */
    public void onBluetoothStateChanged(Intent intent) {
    }

    /**
     * Connects to the device on a worker thread, trying up to attempts times. Each try is reported
     * to onSocketEvent with its number; the outcome goes to onConnectionChanged on the main thread.
     */
    protected void connectDevice(final BluetoothDevice device, final int attempts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket connected = null;
                for (int attempt = 1; attempt <= attempts && connected == null; attempt++) {
                    BluetoothSocket socket = null;
                    try {
                        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                        postSocketEvent(socket, attempt);
                        socket.connect();
                        connected = socket;
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeQuietly(socket);
                    }
                }
                final BluetoothSocket result = connected;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onConnectionChanged(result, result != null);
                        } else {
                            closeQuietly(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void postSocketEvent(final BluetoothSocket socket, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSocketEvent(socket, event);
            }
        });
    }

    private void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public abstract void onSocketEvent(BluetoothSocket socket, int event);

    /**
     * The connection attempt is over: the loading state ends. socket is null when it failed.
     */
    public void onConnectionChanged(BluetoothSocket socket, boolean isConnected) {
        setLoadingVisible(false);
    }
}
