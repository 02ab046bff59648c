/*
 * Collects Column lines in a list and sends them, in the order added, to a Bluetooth printer
 * through a GBK PrinterWriter. A single shared instance is used. init creates the empty list and
 * must run before addColumn, and connect must run before print. print walks the list once and does
 * not clear it, so a second print resends earlier columns unless the list from getColumns() is
 * emptied.
 */
package com.norvarel.lansarex.module.print.printer;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.norvarel.lansarex.module.print.bean.Column;

import java.util.ArrayList;
import java.util.List;

public class PrintManager {
    private static PrintManager instance;
    private Context mContext;
    private PrinterWriter printerWriter;
    private boolean connected = false;
    private List<Column> columns;

    private PrintManager() {

    }

    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    /**
     * Replaces the column list with a new empty one, so calling init again discards any queued
     * columns.
     */
    public void init(Context context) {
        try {
            columns = new ArrayList<>();
            mContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect (BluetoothSocket socket) {
        try {
            // Constructing PrinterWriter sends the reset command at once, so each connect also
            // resets the printer; on failure printerWriter keeps its previous value.
            printerWriter = new PrinterWriter(socket.getOutputStream(), "GBK");

            connected = true;
        } catch (Exception e) {
            connected = false;
            e.printStackTrace();
        }

    }

    public void print() {
        // One try covers the whole loop, so the first exception stops all remaining columns and is
        // only logged.
        try {
            for (Column column : columns) {
                switch (column.type) {
                    case Column.TEXT:
                        // Maps Column.ALIGN_* to PrinterWriter codes; an unknown align value sends
                        // no command and leaves the current alignment in place.
                        switch (column.align) {
                            case Column.ALIGN_LEFT:
                                printerWriter.setAlignment(PrinterWriter.ALIGN_LEFT);
                                break;
                            case Column.ALIGN_CENTER:
                                printerWriter.setAlignment(PrinterWriter.ALIGN_CENTER);
                                break;
                            case Column.ALIGN_RIGHT:
                                printerWriter.setAlignment(PrinterWriter.ALIGN_RIGHT);
                                break;
                        }

                        // Any size other than FONT_SMALL prints large; for example, both 20 and 12
                        // go to printLargeText.
                        if (column.fontSize != Column.FONT_SMALL) {
                            printerWriter.printLargeText(column.text + "\n");
                        } else {
                            printerWriter.printText(column.text + "\n");
                        }
                        // Restores left alignment after each text line so the next column does not
                        // inherit centre or right alignment.
                        printerWriter.setAlignment(PrinterWriter.ALIGN_LEFT);
                        break;
                    case Column.LABEL_VALUE:
                        printerWriter.printLabelValue(column.text, column.value);
                        break;
                    case Column.DOUBLE_VALUE:
                        printerWriter.printThreeColumns(column.text, column.value, column.subText);
                        break;
                    case Column.OTHERS:
                        if (column.subType == Column.FEED_LINE) {
                            if (column.feedLines == 1) {
                                printerWriter.printText("\n");
                            } else {
                                printerWriter.feed(column.feedLines);
                            }
                        } else if (column.subType == Column.DIVIDER) {
                            printerWriter.printDivider();
                        }
                        break;
                    case Column.IMAGE:
                        BitmapFactory.decodeResource(mContext.getResources(), column.imageResId);
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PrintManager addColumn(Column column) {
        columns.add(column);

        return this;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void disconnect() {
        connected = false;
    }
}
