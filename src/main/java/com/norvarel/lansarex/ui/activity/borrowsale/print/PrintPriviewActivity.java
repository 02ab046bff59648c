/*
 * Builds a printable delivery slip for a borrow-sale order, shows it as an on-screen preview, and
 * sends it to a Bluetooth printer the user has picked. The order comes either serialized in the
 * launch bundle or, when the screen is started by order number, from a server request in loadData,
 * and both paths end in startPrinting. printReceipt queues every slip line in the shared
 * PrintManager singleton and then sets slipReady. The print button needs the slip built, Bluetooth
 * on and a chosen device before connectDevice runs. onConnectionChanged then gives the open socket
 * to PrintManager and prints the queued lines, while the top banner reflects the Bluetooth state
 * and whether a device is set.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.print;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.print.PriviewFragment;
import com.norvarel.lansarex.module.print.bean.Column;
import com.norvarel.lansarex.module.print.printer.ColumnFactory;
import com.norvarel.lansarex.module.print.printer.ColumnFactoryImpl;
import com.norvarel.lansarex.module.print.printer.PrintManager;
import com.norvarel.lansarex.module.print.printer.PrinterState;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowOrderDetail;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PrintPriviewActivity extends BasePrintActivity implements View.OnClickListener {
    private TextView printView;
    private TextView stateText;
    private RelativeLayout topLayout;
    private BorrowOrderDetail orderDetail;
    /**
     * Printer chosen in ConnectedDeviceListActivity; null until that screen returns one, and set
     * back to null when a connection fails, which makes the banner and checkPrinterReady ask for a
     * device again.
     */
    private BluetoothDevice device;
    private boolean fromList;
    private String orderNumber;
    private boolean connected=false;
    /**
     * True only once printReceipt has queued every line and shown the preview without an
     * exception; the print button refuses to print while it is false.
     */
    private boolean slipReady=false;
    /**
     * Sends only the order number with isList set, so loadData fetches the order before building
     * the slip; the String is stored with putSerializable and read back with getString, which
     * works because the stored value is a String.
     */
    public static void startByOrderNumber(Context context,String orderNumber){
        Intent intent=new Intent(context,PrintPriviewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("order_number",orderNumber);
        bundle.putBoolean("isList",true);
        intent.putExtra("bundle",bundle);
        context.startActivity(intent);
    }
    /**
     * Sends the complete order and leaves isList out, so readArguments defaults it to false and
     * loadData makes no request.
     */
    public static void startByDetail(Context context,BorrowOrderDetail orderDetail){
        Intent intent=new Intent(context,PrintPriviewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("order",orderDetail);
        intent.putExtra("bundle",bundle);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Both starters nest their extras under the "bundle" key; whichever of order or
        // order_number the chosen starter did not supply reads back as null.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        orderDetail= (BorrowOrderDetail) bundle.getSerializable("order");
        fromList=bundle.getBoolean("isList",false);
        orderNumber=bundle.getString("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_priview;
    }

    @Override
    protected void loadData() {
        // In the order-number path the slip is built only inside the success callback; on an error
        // the loading view is hidden and a toast is shown, but startPrinting never runs, so
        // slipReady stays false.
        if(fromList){
            setLoadingVisible(true);
            String url= UrlConstants.dsOrder;
            Map<String, String> params = new HashMap<>();
            params.put("order_number", orderNumber);
            params.put("identity", String.valueOf(1));
            // The anonymous TypeToken subclass keeps the generic type, so the callback can parse
            // the body into BaseResponseBean<BorrowOrderDetail>.
            Type type = new TypeToken<BaseResponseBean<BorrowOrderDetail>>() {
            }.getType();
            HttpRequests.getWithParams((Context)this, url, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    // The callback hands over an untyped Object, which is cast and passed on so
                    // handleSuccess can read data as BorrowOrderDetail.
                    handleSuccess((BaseResponseBean) o, call, response);
                }

                public void handleSuccess(BaseResponseBean<BorrowOrderDetail> model, Call call, Response response) {
                    orderDetail=model.data;
                    startPrinting();
                }
                @Override
                public void onDataOrNetError(ApiException e) {
                    PrintPriviewActivity.this.setLoadingVisible(false);
                    PrintPriviewActivity.this.setSubmitEnabled(true);
                    ToastUtils.show(e.getError().getMessage());
                }
            });
        }else{
            startPrinting();
        }
    }
    /**
     * Building the slip and preview does not need Bluetooth, so the preview appears even while
     * Bluetooth is off; only afterwards is the user asked to turn it on.
     */
    private void startPrinting(){
        setLoadingVisible(false);
        printReceipt();
        if (!PrinterState.isBluetoothEnabled()) {
            PrinterState.requestEnable(this);
        }
    }

    @Override
    protected void initView() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "打印发货单", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载数据");
        initStateWidget(R.id.widget_state);
        topLayout=(RelativeLayout) findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        stateText=(TextView) findViewById(R.id.tv_state);
        printView=(TextView) findViewById(R.id.tv_print);
        printView.setOnClickListener(this);
    }

    private void printReceipt() {
        try {
            // Lines are appended in print order: centered title, optional recipient block, list
            // heading, products with their SKU lines, optional totals, order number and creation
            // time, footer, then three blank feed lines.
            PrintManager.getInstance().init(this);
            ColumnFactory factory = new ColumnFactoryImpl();
            PrintManager.getInstance().addColumn(factory.alignedText("发货单", Column.ALIGN_CENTER, 22))
                    .addColumn(factory.feedLine(1));
            // The recipient block is printed only when an address is present; region and address
            // go on one line with no separator between them.
            if (orderDetail.delivery_address != null) {
                PrintManager.getInstance().addColumn(factory.text("收货人：" + orderDetail.delivery_address.name))
                        .addColumn(factory.text("电话：" + orderDetail.delivery_address.contact))
                        .addColumn(factory.text("收货地址：" + orderDetail.delivery_address.region + orderDetail.delivery_address.address));
            }
            PrintManager.getInstance().addColumn(factory.feedLine(1))
                    .addColumn(factory.alignedText("货物清单", Column.ALIGN_LEFT, 22))
                    .addColumn(factory.divider());
            // Each product prints its title and a blank line, then for each SKU its first row, its
            // second row only if that is non-empty, and a price/count line (a price of 9.9 and a
            // count of 2 print as "单价：9.9" on the left and "x2" on the right), and then one
            // divider after the product.
            for (BorrowOrderDetail.ProductInfoBean product : orderDetail.product_info) {
                PrintManager.getInstance().addColumn(factory.text(product.title))
                        .addColumn(factory.feedLine(1));
                for (BorrowOrderDetail.ProductInfoBean.SkuListBean sku : product.sku_list) {
                    PrintManager.getInstance().addColumn(factory.text(sku.row1));
                    if (!TextUtils.isEmpty(sku.row2))
                        PrintManager.getInstance().addColumn(factory.text(sku.row2));
                    PrintManager.getInstance().addColumn(factory.labelValue("单价：" + sku.price, "x" + sku.count));
                }
                PrintManager.getInstance().addColumn(factory.divider());
            }
            if (orderDetail.total != null) {
                for (BorrowOrderDetail.TotalBean totalItem : orderDetail.total) {
                    PrintManager.getInstance().addColumn(factory.labelValue(totalItem.left_text, totalItem.right_text + " "));
                }
                PrintManager.getInstance().addColumn(factory.divider());
            }
            PrintManager.getInstance().addColumn(factory.text("订单编号:" + orderDetail.extra.display_order_number))
                    .addColumn(factory.text("创建时间：" + orderDetail.extra.create_time))
                    .addColumn(factory.feedLine(1))
                    .addColumn(factory.alignedText("示例APP", Column.ALIGN_CENTER, 22))
                    .addColumn(factory.alignedText("请于48小时内发货", Column.ALIGN_CENTER, Column.FONT_SMALL))
                    .addColumn(factory.feedLine(3));
            // The preview is committed from the finished column list before slipReady is set, so
            // an exception anywhere earlier leaves printing disabled and only the toast is shown.
            showPreviewFragment();
            slipReady=true;
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.show("加载数据失败");
        }
    }
    private void showPreviewFragment(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // The fragment receives the same column list that PrintManager holds, so the preview
        // matches what print() is given.
        transaction.replace(R.id.fl_content, PriviewFragment.newInstance(PrintManager.getInstance().getColumns()));
        transaction.commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PrintManager is a singleton that outlives this screen, so its connection is closed when
        // the screen is destroyed.
        PrintManager.getInstance().disconnect();
        connected=false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the banner on every return, for example after the system Bluetooth prompt or the
        // device list closes.
        refreshStatus();
    }

    private void refreshStatus() {
        updateConnectionStatus();
    }

    /**
     * A device that has been chosen counts as connected in the banner text even before any socket
     * is open; with Bluetooth off the device field is not checked at all.
     */
    public void updateConnectionStatus() {
        if (PrinterState.isBluetoothEnabled()) {
            if (device!=null) {
                stateText.setText("已连接打印机，可直接打印");
                topLayout.setBackgroundColor(Color.parseColor("#96c760"));
            }else{
                stateText.setText("已开启蓝牙，请连接打印机");
                topLayout.setBackgroundColor(Color.parseColor("#fe7878"));
            }
        } else {
            stateText.setText("未连接打印机，请连接设备");
            topLayout.setBackgroundColor(Color.parseColor("#fe7878"));
        }
    }

    /**
     * Left empty: this screen acts only on the connect/disconnect result delivered through
     * onConnectionChanged.
     */
    @Override
    public void onSocketEvent(BluetoothSocket socket, int event) {
    }

    @Override
    public void onConnectionChanged(BluetoothSocket socket, boolean isConnected) {
        super.onConnectionChanged(socket, isConnected);
        // On success the queued slip is printed at once, so each print tap that connects prints
        // one copy. On failure the device is forgotten, so the next tap sends the user back to the
        // device list.
        if (isConnected) {
            PrintManager.getInstance().connect(socket);
            PrintManager.getInstance().print();
            connected=true;
        } else {
            ToastUtils.show("连接失败");
            connected=false;
            device=null;
            updateConnectionStatus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A tap on the banner either asks for Bluetooth or opens the device list with the
            // current device; the choice comes back through onActivityResult under request code 1.
            case R.id.rl_top:
                if (!PrinterState.isBluetoothEnabled()) {
                    PrinterState.requestEnable(this);
                } else {
                    Intent intent = new Intent(this, ConnectedDeviceListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("device",device);
                    intent.putExtra("value",bundle);
                    startActivityForResult(intent, 1);
                }
                break;
            // Three checks run in order (slip built, Bluetooth on, device chosen), and only then
            // does connectDevice start, with its outcome arriving in onConnectionChanged.
            case R.id.tv_print:
                if(!slipReady){
                    ToastUtils.show("加载数据失败");
                    return;
                }
                if(!checkPrinterReady())
                    return;
                connectDevice(device, 2);
                break;
        }
    }

    private boolean checkPrinterReady() {
        if (!PrinterState.isBluetoothEnabled()) {
            PrinterState.requestEnable(this);
            ToastUtils.show("未连接打印机，请连接设备");
            return false;
        }
        // With no device chosen, the picker is opened directly rather than leaving the user to tap
        // the banner; the device put in the bundle is always null in this branch.
        if (device==null){
            Intent intent = new Intent(this, ConnectedDeviceListActivity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("device",device);
            intent.putExtra("value",bundle);
            startActivityForResult(intent, 1);
            ToastUtils.show("请先连接打印机");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666: result of the request to turn Bluetooth on
        if (requestCode== 666){
            if (resultCode!= Activity.RESULT_OK) {
                ToastUtils.show("拒绝开启蓝牙");
            }
        }else {
            // Every request code other than 666, including 1 from the device list, is read as a
            // device choice; a result without data leaves the current device unchanged.
            if (data != null) {
                device =data.getBundleExtra("value").getParcelable("device");
                if(device!=null){
                    connected=true;
                }
                updateConnectionStatus();
            }
        }
    }
    /**
     * Bluetooth being turned on or off while this screen is open redraws the banner right away.
     */
    @Override
    public void onBluetoothStateChanged(Intent intent) {
        super.onBluetoothStateChanged(intent);
        updateConnectionStatus();
    }
}
