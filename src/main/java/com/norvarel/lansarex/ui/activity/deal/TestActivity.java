/*
 * Screen of buttons that each open another screen of the app with fixed or empty arguments.
 * onCreate inflates activity_test, finds each button and attaches a click listener. Most listeners
 * only build an explicit intent or call a static launcher of the target activity. The h5 button
 * instead reads the text field and opens its trimmed text through FactoryWebViewActivity. The
 * video button goes through recordVideo, which checks storage, camera and audio permissions and
 * requests them with code 1111 if any is missing. The platform's answer comes back through
 * onRequestPermissionsResult, which hands it to PermissionUtils with this activity as the
 * PermissionCallback, ending in onPermissionsGranted or onPermissionsDenied.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvarel.lansarex.ApiConfig;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowHomeActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.print.PrintPriviewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;

import java.io.File;
import java.util.List;

public class TestActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback {

    public final int requestCode = 1111;
    private Button h5Button;
    /**
     * Text field read only by the h5 button's listener, at the moment of the click.
     */
    private EditText inputEditText;
    private Button askButton;

    /**
     * 库存详情
     */
    private Button stockDetailButton;

    private Button cartButton;
    private Button orderListButton;
    private Button confirmSendButton;
    private Button printButton;
    private Button sendButton;
    private Button storeOrderButton;
    private Button borrowDetailButton;
    private Button storeSubmitButton;

    private Button videoButton;
    private Button genericButton;
    /**
     * Custom number widget, the only non-Button control apart from the text field. onCreate
     * enables its callbacks but attaches no listener to it.
     */
    private NumberButton numberButton;

    private Button editOrderButton;
    private Button invoice1Button;
    private Button invoiceButton;
    private Button ticketButton;
    private Button checkUploadButton;

    private Button checkSelferButton;
    private Button checkBuyerButton;
    private Button payButton;
    private Button dealScheduleButton;
    private Button sendGoodsButton;

    private Button addAddButton;
    private Button addManagerButton;
    private Button addChooseButton;
    private Button productChooseButton;
    private Button orderDetailButton;

    private Button logDetailButton;
    private Button payDetailButton;
    private Button dealSuccessButton;
    private Button submitOrderButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        /*h5按钮*/
        h5Button = (Button) findViewById(R.id.btn_h5);
        inputEditText = (EditText) findViewById(R.id.et);
        // The text is read and trimmed on each click, so the address can be edited between taps.
        // An empty field passes an empty string along with the empty second argument and the
        // no-status web view action.
        h5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = ActionKeys.skipToNoStatusWebviewAction;
                Intent intent = FactoryWebViewActivity.createIntent(TestActivity.this, inputEditText.getText().toString().trim(), "", action);
                startActivity(intent);
            }
        });

        /*询价首页*/
        askButton = (Button) findViewById(R.id.btn_ask);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, BorrowHomeActivity.class);
                startActivity(intent);
            }
        });

        /*库存详情*/
        stockDetailButton = findViewById(R.id.btn_stockdetail);
        stockDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        /*购物车*/
        cartButton = findViewById(R.id.btn_cart);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explicit cast makes the argument's static type Context; the launcher itself
                // is static and needs no instance of this screen.
                ShopCartLatesetActivity.startLatest((Context) TestActivity.this);

            }
        });

        orderListButton = findViewById(R.id.btn_list);
        orderListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list with an empty string, the number 1 and
                // ActionKeys.borrowSaleWaitingFinishOrder as fixed arguments.
                BorrowSaleOrderListActivity.start(TestActivity.this, "", 1, ActionKeys.borrowSaleWaitingFinishOrder);
            }
        });

        confirmSendButton = findViewById(R.id.btn_confirmSend);
        confirmSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        printButton = findViewById(R.id.btn_print);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, PrintPriviewActivity.class);
                startActivity(intent);
            }
        });


        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BorrowSendListActivity.start((Context) TestActivity.this);
            }
        });

        storeOrderButton = findViewById(R.id.btn_storeOrder);
        storeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stock order detail with an empty string as its only argument besides
                // the context.
                StockOrderDetailActivity.start(TestActivity.this, "");
            }
        });

        borrowDetailButton = findViewById(R.id.btn_borrowDetail);
        // storeSubmitButton is looked up here, together with borrowDetailButton, and its listener
        // is attached just below.
        storeSubmitButton =findViewById(R.id.btn_storeSubmit);
        borrowDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        storeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });





        genericButton = findViewById(R.id.btn);
        genericButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        numberButton = findViewById(R.id.nb);
        // Only turns the widget's callbacks on; the value it reports is not read anywhere in this
        // class.
        numberButton.setCallbackEnable(true);


        editOrderButton = findViewById(R.id.tv_edit_order);
        editOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order submit screen through launchForOrder with an empty string and 0.
                SubmitOrderActivity.launchForOrder(TestActivity.this,"",0);
            }
        });

        invoice1Button = findViewById(R.id.tv_fapiao1);
        invoice1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the invoice preview with the fixed value 9 as its argument.
                InvoiceActivity.launchPreview(TestActivity.this, 9);
            }
        });

        invoiceButton = findViewById(R.id.tv_fapiao);
        invoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the invoice screen through its plain start method, with no arguments
                // besides the context.
                InvoiceActivity.start((Context) TestActivity.this);
            }
        });

        ticketButton = findViewById(R.id.tv_ticket);
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ticket selection with an empty string as the order number argument.
                TicketChoseActivity.startWithOrderNumber(TestActivity.this,"");
            }
        });

        checkUploadButton = findViewById(R.id.tv_check_upload);
        checkUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload and seller preview launchers receive the same fixed string literal
                // and 0. The buyer preview below receives an empty string and 0 instead.
                CheckGoodsListActivity.startUpload(TestActivity.this,"dc7b80d4c986bc164921d1a3c66e931bb7d644601775887",0);
            }
        });

        checkSelferButton = findViewById(R.id.tv_check_selfer);
        checkSelferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckGoodsListActivity.startPreviewSelfer(TestActivity.this,"dc7b80d4c986bc164921d1a3c66e931bb7d644601775887",0);
            }
        });


        checkBuyerButton =findViewById(R.id.tv_check_buyer);
        checkBuyerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckGoodsListActivity.startPreviewBuyer(TestActivity.this,"",0);
            }
        });

        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        dealScheduleButton = findViewById(R.id.tv_deal_schedule);
        dealScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, DealScheduleActivity.class);
                startActivity(intent);
            }
        });

        sendGoodsButton = findViewById(R.id.tv_send_goods);
        sendGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes ApiConfig.appKey as the launcher's string argument. The order detail
                // button further down passes the same value to OrderDetailActivity.start.
                SendGoodsActivity.launch(TestActivity.this, ApiConfig.appKey);
            }
        });

        addAddButton = findViewById(R.id.tv_add_add);
        addAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three location buttons each start a different activity: add, manage and
                // choose. None of them puts extras on its intent.
                Intent intent = new Intent(TestActivity.this, AddLocationActivity.class);
                startActivity(intent);
            }
        });

        addManagerButton = findViewById(R.id.tv_add_manager);
        addManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, ManageLocationActivity.class);
                startActivity(intent);
            }
        });

        addChooseButton = findViewById(R.id.tv_add_choose);
        addChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, ChoseLocationActivity.class);
                startActivity(intent);
            }
        });

        productChooseButton = findViewById(R.id.tv_product_choose);
        productChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, ProductChooseActivity.class);
                startActivity(intent);
            }
        });

        orderDetailButton = findViewById(R.id.tv_order_detail);
        orderDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ApiConfig.appKey value as the send-goods button, here passed to the order
                // detail launcher.
                OrderDetailActivity.start(TestActivity.this,ApiConfig.appKey);
            }
        });

        logDetailButton = findViewById(R.id.tv_log_detail);
        logDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, LogisticalDetailActivity.class);
                startActivity(intent);
            }
        });

        payDetailButton = findViewById(R.id.tv_pay_detail);
        payDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, PayDetailActivity.class);
                startActivity(intent);
            }
        });

        videoButton = findViewById(R.id.btn_vedio);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video recording is not started here directly. recordVideo first checks that all
                // three permissions are held.
                recordVideo();
            }
        });

        dealSuccessButton = findViewById(R.id.tv_deal_success);
        dealSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, DealSuccessActivity.class);
                startActivity(intent);
            }
        });

        submitOrderButton = findViewById(R.id.tv_submit_order);
        submitOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens order submission through launchWithProductId with the fixed product id
                // 4364.
                SubmitOrderActivity.launchWithProductId(TestActivity.this,4364);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The annotation and the requestPermissions call below both use 1111, the same value as the
     * requestCode field.
     */
    @PermissionRequest(requestCode = 1111)
    private void recordVideo() {
        // All three permissions must be granted at once: external storage writing, camera and
        // audio recording.
        String[] neededPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };

        if (PermissionUtils.hasPermissions(this, neededPermissions)) {
            // Builds the external storage root followed by LansaRex/mine/photo/ss.mp4, joined with
            // the platform's File.separator.
            String path = Environment.getExternalStorageDirectory()
                    + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo" + File.separator + "ss.mp4";
            File mFile = new File(path);
            // Explicit intent to ShotVedioActivity with no extras; it is started right away once
            // the permission check passes.
            Intent intent = new Intent(this, ShotVedioActivity.class);


            startActivity(intent);
        } else {
            // If even one of the three permissions is missing, all three are requested together
            // with the rationale text and this.requestCode. The result arrives later through
            // onRequestPermissionsResult, so tapping the button again runs the check once more.
            PermissionUtils.requestPermissions(this
                    , "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能"
                    , requestCode, neededPermissions);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials for any other request code are ignored. Only a denial for 1111 shows the short
        // toast.
        if (requestCode == this.requestCode) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calling super keeps the framework's own handling of the result before PermissionUtils
        // sees it. PermissionUtils then receives the raw arrays and this activity as its
        // PermissionCallback, which is how onPermissionsGranted and onPermissionsDenied can be
        // reached.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
