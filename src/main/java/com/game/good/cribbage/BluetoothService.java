package com.game.good.cribbage;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * The Class BluetoothService handles bluetooth connection.
 */
public class BluetoothService {
    
    /** The Constant MSG_CONNECTING. */
    static final int MSG_CONNECTING = 1;
    
    /** The Constant MSG_CONNECTED. */
    static final int MSG_CONNECTED = 2;
    
    /** The Constant MSG_FAILED_CONNECT_SERVER. */
    static final int MSG_FAILED_CONNECT_SERVER = 3;
    
    /** The Constant MSG_FAILED_CONNECT_CLIENT. */
    static final int MSG_FAILED_CONNECT_CLIENT = 4;
    
    /** The Constant MSG_LOST_CONNECTION. */
    static final int MSG_LOST_CONNECTION = 5;
    
    /** The Constant MSG_DISABLE_BLUETOOTH. */
    static final int MSG_DISABLE_BLUETOOTH = 6;

    /** The Constant TYPE_SERVER. */
    static final int TYPE_SERVER = 0;
    
    /** The Constant TYPE_CLIENT. */
    static final int TYPE_CLIENT = 1;

    /** The Constant NAME. */
    private static final String NAME = "BluetoothService";

    /** The Constant MY_UUID. */
    private static final UUID MY_UUID = UUID.fromString("c996d11b-3212-11e1-b86c-0800200c9a66");

    /** The devices list. */
    ArrayList<BluetoothDevice> devicesList = new ArrayList<BluetoothDevice>();

    /** The bluetooth dialog. */
    AlertDialog bluetoothDialog;
    
    /** The server dialog. */
    AlertDialog serverDialog;
    
    /** The client dialog. */
    AlertDialog clientDialog;
    
    /** The scan dialog. */
    AlertDialog scanDialog;
    
    /** The connecting dialog. */
    AlertDialog connectingDialog;
    
    /** The error dialog. */
    AlertDialog errorDialog;

    /** The discovery thread. */
    DiscoveryThread discoveryThread;
    
    /** The server thread. */
    ServerThread serverThread;
    
    /** The client thread. */
    ClientThread clientThread;
    
    /** The connection. */
    Connection connection;
    
    /** The adapter. */
    BluetoothAdapter adapter;

    /** The context. */
    GeneralActivity context;

    /** The connection type. */
    int connectionType;
    
    /** The connection index. */
    int connectionIndex;

    /** The is connected. */
    boolean isConnected;
    
    /** The is cleaned. */
    boolean isCleaned;

    /** Message handler to interface between background threads and UI. */
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CONNECTING:
                context.setStatus(context.getString(R.string.bt_title_connecting_to) + " " + connection.getRemoteName());
                break;
            case MSG_CONNECTED:
                context.setStatus(context.getString(R.string.bt_title_connected_to) + " " + connection.getRemoteName());
                break;
            case MSG_FAILED_CONNECT_SERVER:
                errorFailedServerDialog();
                break;
            case MSG_FAILED_CONNECT_CLIENT:
                errorFailedClientDialog();
                break;
            case MSG_LOST_CONNECTION:
                if (!context.isQuit)
                    errorLostConnectionDialog();
                break;
            case MSG_DISABLE_BLUETOOTH:
                disableBluetoothDialog();
                break;
            }
        }
    };

    /**
     * Instantiates a new bluetooth service.
     *
     * @param context object
     */
    public BluetoothService(GeneralActivity context) {
        this.context = context;
        connectionType = TYPE_SERVER;
        connectionIndex = 0;
        isConnected = false;
        isCleaned = false;

        // register for device found and discovery finished messages
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Prepare bluetooth.
     */
    public void prepareBluetooth() {
        try {
            // close active dialog, threads and connections
            closeDialog();
            releaseConnection();

            // check for device with bluetooth connectivity
            if (adapter == null || !adapter.isEnabled()) {
                adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    context.showMessage(R.string.bt_title, R.string.bt_err_available);
                    return;
                }
                if (!adapter.isEnabled()) {
                    // ask for permission to enable bluetooth
                    if (context.getSettings().getTurningOn())
                        context.showEnableBluetooth();
                    else
                        context.showMessage(R.string.bt_title, R.string.bt_err_turn_on);
                    return;
                }
            }
            showBluetoothDialog();
        } catch (Exception e) {
            context.showMessage(R.string.bt_title, R.string.bt_err_available);
        }
    }

    /**
     * Gets the adapter.
     *
     * @return BluetoothAdapter object
     */
    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    /**
     * Checks if bluetooth adapter is enabled.
     *
     * @return true, if successful
     */
    public boolean isEnabled() {
        return (adapter != null) ? adapter.isEnabled() : false;
    }

    /**
     * Gets the connection type.
     *
     * @return int value
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Checks if is connected.
     *
     * @return true, if is connected
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Checks if bluetooth is cleaned up.
     *
     * @return true, if is cleaned
     */
    public boolean isCleaned() {
        return isCleaned;
    }

    /**
     * Gets the bluetooth adapter.
     *
     * @return BluetoothAdapter object
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    /**
     * Read game data.
     *
     * @return String object
     * @throws IOException Signals that an I/O exception has occurred
     */
    public String read() throws IOException {
        if (connection == null)
            throw new IOException();
        return connection.read();
    }

    /**
     * Write game data.
     *
     * @param data to write
     * @throws IOException Signals that an I/O exception has occurred
     */
    public void write(String data) throws IOException {
        if (connection == null)
            throw new IOException();
        connection.write(data);
    }

    /**
     * Close active dialog.
     */
    public void closeDialog() {
        synchronized (this) {
            if (bluetoothDialog != null) {
                bluetoothDialog.cancel();
                bluetoothDialog = null;
            }
            if (serverDialog != null) {
                serverDialog.cancel();
                serverDialog = null;
            }
            if (clientDialog != null) {
                clientDialog.cancel();
                clientDialog = null;
            }
            if (scanDialog != null) {
                scanDialog.cancel();
                scanDialog = null;
            }
            if (connectingDialog != null) {
                connectingDialog.cancel();
                connectingDialog = null;
            }
            if (errorDialog != null) {
                errorDialog.cancel();
                errorDialog = null;
            }
        }
    }

    /**
     * Close socket connection.
     */
    public void releaseConnection() {
        synchronized (this) {
            if (discoveryThread != null) {
                discoveryThread.cancel();
                discoveryThread = null;
            }
            if (clientThread != null) {
                clientThread.cancel();
                clientThread = null;
            }
            if (serverThread != null) {
                serverThread.cancel();
                serverThread = null;
            }
        }
    }

    /**
     * Clean all bluetooth connections. Child threads will close discovery, server
     * socket and client socket connections. All dialogs are closed as well.
     */
    public void clean() {
        synchronized (this) {
            if (!isCleaned) {
                // dismiss all dialogs
                if (bluetoothDialog != null) {
                    bluetoothDialog.cancel();
                    bluetoothDialog = null;
                }
                if (serverDialog != null) {
                    serverDialog.cancel();
                    serverDialog = null;
                }
                if (clientDialog != null) {
                    clientDialog.cancel();
                    clientDialog = null;
                }
                if (scanDialog != null) {
                    scanDialog.cancel();
                    scanDialog = null;
                }
                if (connectingDialog != null) {
                    connectingDialog.cancel();
                    connectingDialog = null;
                }
                if (errorDialog != null) {
                    errorDialog.cancel();
                    errorDialog = null;
                }

                // release bluetooth connections
                if (discoveryThread != null) {
                    discoveryThread.cancel();
                    discoveryThread = null;
                }
                if (clientThread != null) {
                    clientThread.cancel();
                    clientThread = null;
                }
                if (serverThread != null) {
                    serverThread.cancel();
                    serverThread = null;
                }
                context.unregisterReceiver(receiver);
                isCleaned = true;
            }
        }
    }

    /**
     * Error failed server dialog.
     */
    void errorFailedServerDialog() {
        closeDialog();
        releaseConnection();

        errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert) //
                .setTitle(R.string.bt_title) //
                .setMessage(R.string.bt_err_failed_connect) //
                .setCancelable(false) //
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showBluetoothDialog();
                    }
                }).show();
    }

    /**
     * Error failed client dialog.
     */
    void errorFailedClientDialog() {
        closeDialog();
        releaseConnection();

        errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert) //
                .setTitle(R.string.bt_title) //
                .setMessage(R.string.bt_err_failed_connect) //
                .setCancelable(false) //
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showClientDialog();
                    }
                }).show();
    }

    /**
     * Error lost connection dialog.
     */
    void errorLostConnectionDialog() {
        closeDialog();
        releaseConnection();

        errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert) //
                .setTitle(R.string.bt_title) //
                .setMessage(R.string.bt_err_lost_connection) //
                .setCancelable(false) //
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        context.initGame();
                    }
                }).show();
    }

    /**
     * Disable bluetooth dialog.
     */
    void disableBluetoothDialog() {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert) //
                .setTitle(R.string.bt_title) //
                .setMessage(R.string.bt_msg_disable) //
                .setCancelable(false) //
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (adapter != null)
                            adapter.disable();
                        context.finishBluetooth();
                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        context.finishBluetooth();
                    }
                }).show();
    }

    /**
     * Enable connected status on main screen.
     */
    public void showConnected() {
        msgHandler.sendEmptyMessage(MSG_CONNECTED);
    }

    /**
     * Show lost connection message on main screen.
     */
    public void showLostConnectionMessage() {
        msgHandler.sendEmptyMessage(MSG_LOST_CONNECTION);
    }

    /**
     * Show disable bluetooth message on main screen.
     */
    public void showDisableBluetoothMessage() {
        msgHandler.sendEmptyMessage(MSG_DISABLE_BLUETOOTH);
    }

    /**
     * Broadcast Receiver that detects bluetooth device found and discovery finished.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context con, Intent intent) {
            String action = intent.getAction();
            // add device to the array list when a new device is found
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device, true);
            }
            // show client dialog when the scan's device discovery is finished
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && scanDialog != null) {
                showClientDialog();
            }
        }
    };

    /**
     * Adds the device to the array list.
     *
     * @param device BluetoothDevice object
     * @param isNew flag to indicate if device added was found or paired
     */
    void addDevice(BluetoothDevice device, boolean isNew) {
        // replace a newly found device that is already listed
        for (BluetoothDevice d : devicesList) {
            if (d.getAddress().equals(device.getAddress())) {
                if (isNew) {
                    devicesList.remove(d);
                    break;
                } else
                    return; // device exists
            }
        }
        // add a new device
        devicesList.add(device);
    }

    /**
     * Show the choice of bluetooth connection.
     */
    void showBluetoothDialog() {
        closeDialog();
        releaseConnection();

        final CharSequence[] items = { context.getString(R.string.bt_item_server), //
                context.getString(R.string.bt_item_client) };
        bluetoothDialog = new AlertDialog.Builder(context) //
                .setTitle(R.string.bt_title) //
                .setCancelable(false) //
                .setSingleChoiceItems(items, connectionType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        connectionType = item;
                    }
                }).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (connectionType == TYPE_SERVER)
                            context.showDiscoverable();
                        else if (connectionType == TYPE_CLIENT)
                            showClientDialog();
                    }
                }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                }).show();
    }

    /**
     * Show the server waiting dialog.
     */
    void showServerDialog() {
        try {
            closeDialog();
            releaseConnection();
            serverThread = new ServerThread();
            serverThread.start();

            serverDialog = new AlertDialog.Builder(context) //
                    .setTitle(R.string.bt_title) //
                    .setMessage(R.string.bt_msg_waiting) //
                    .setCancelable(false) //
                    .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            serverThread.cancel();
                            serverThread = null;
                            showBluetoothDialog();
                        }
                    }).show();

        } catch (IOException e) {
            // failed to create bluetooth server socket connection
            msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_SERVER);
        }
    }

    /**
     * Show the client device selection dialog.
     */
    void showClientDialog() {
        closeDialog();
        releaseConnection();

        // show both paired and newly found devices to the list
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            addDevice(device, false);
        }

        // create a list of bluetooth devices
        CharSequence items[] = new CharSequence[devicesList.size()];
        int i = 0;
        for (BluetoothDevice device : devicesList) {
            items[i++] = device.getName();
        }

        // show scan button only when no device is detected
        if (devicesList.size() == 0) {
            clientDialog = new AlertDialog.Builder(context) //
                    .setTitle(R.string.bt_title) //
                    .setCancelable(false) //
                    .setSingleChoiceItems(items, connectionIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            connectionIndex = item;
                        }
                    }).setPositiveButton(R.string.str_scan, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            connectionIndex = 0;
                            showScanDialog();
                        }
                    }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            showBluetoothDialog();
                        }
                    }).show();
        }
        // show both scan and connect buttons
        else {
            clientDialog = new AlertDialog.Builder(context) //
                    .setTitle(R.string.bt_title) //
                    .setCancelable(false) //
                    .setSingleChoiceItems(items, connectionIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            connectionIndex = item;
                        }
                    }).setPositiveButton(R.string.str_scan, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            connectionIndex = 0;
                            showScanDialog();
                        }
                    }).setNeutralButton(R.string.str_connect, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            showConnectingDialog();
                        }
                    }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            showBluetoothDialog();
                        }
                    }).show();
        }
    }

    /**
     * Show the scanning dialog.
     */
    void showScanDialog() {
        closeDialog();
        releaseConnection();
        discoveryThread = new DiscoveryThread();
        discoveryThread.start();

        scanDialog = new AlertDialog.Builder(context) //
                .setTitle(R.string.bt_title) //
                .setMessage(R.string.bt_msg_scanning) //
                .setCancelable(false) //
                .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (adapter.isDiscovering()) {
                            // let receiver to show the client dialog
                            discoveryThread.cancel();
                            discoveryThread = null;
                        } else
                            showClientDialog();
                    }
                }).show();
    }

    /**
     * Show the connecting dialog.
     */
    void showConnectingDialog() {
        try {
            closeDialog();
            releaseConnection();
            clientThread = new ClientThread(devicesList.get(connectionIndex));
            clientThread.start();

            connectingDialog = new AlertDialog.Builder(context) //
                    .setTitle(R.string.bt_title) //
                    .setMessage(R.string.bt_msg_connecting) //
                    .setCancelable(false) //
                    .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            clientThread.cancel();
                            clientThread = null;
                            showClientDialog();
                        }
                    }).show();
        } catch (IOException e) {
            // failed to create bluetooth client socket connection
            msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
        }
    }

    /**
     * The Class ServerThread listens for an incoming connection. The accept call
     * blocks and only returns on a successful connection or an exception.
     */
    class ServerThread extends Thread {

        /** The server socket. */
        BluetoothServerSocket serverSocket;
        
        /** The client socket. */
        BluetoothSocket clientSocket;

        /** The is cancel flag. */
        boolean cancel;

        /**
         * Instantiates a new server thread.
         *
         * @throws IOException Signals that an I/O exception has occurred
         */
        public ServerThread() throws IOException {
            // listen using RFCOMM with service record "BluetoothService" and UUID
            try {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                throw new IOException();
            }
        }

        @Override
        public void run() {
            try {
                // blocking call to look for incoming connection
                clientSocket = serverSocket.accept();

                // close server socket
                serverSocket.close();
                serverSocket = null;
                connection = new Connection(clientSocket);
                connection.start();
                msgHandler.sendEmptyMessage(MSG_CONNECTING);
                closeDialog();
                context.startBluetooth();
            } catch (IOException e) {
                close();
                if (!cancel)
                    msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_SERVER);
            }
        }

        /**
         * Cancel server socket connection.
         */
        public void cancel() {
            cancel = true;
            close();
        }

        /**
         * Close connection.
         */
        void close() {
            synchronized (this) {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {           
                    }
                    serverSocket = null;
                }
            }
        }
    }

    /**
     * The Class ClientThread connects device as a client.
     */
    class ClientThread extends Thread {
        
        /** The client socket. */
        BluetoothSocket clientSocket;
        
        /** The is cancel flag. */
        boolean cancel;

        /**
         * Instantiates a new client thread.
         *
         * @param device to be connected
         * @throws IOException Signals that an I/O exception has occurred
         */
        public ClientThread(BluetoothDevice device) throws IOException {
            // get a BluetoothSocket to connect with the given BluetoothDevice
            try {
                clientSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                throw new IOException();
            }
            cancel = false;
        }

        @Override
        public void run() {
            // cancel discovery before connecting
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();

            try {
                // blocking call that will try to connect as a client
                clientSocket.connect();
                connection = new Connection(clientSocket);
                connection.start();
                msgHandler.sendEmptyMessage(MSG_CONNECTING);
                closeDialog();
                context.startBluetooth();
            } catch (IOException e) {
                // failed to create bluetooth client socket connection
                close();
                if (!cancel)
                    msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
            }
        }

        /**
         * Cancel the connection attempt.
         */
        public void cancel() {
            cancel = true;
            close();
        }

        /**
         * Close socket connection.
         */
        void close() {
            synchronized (this) {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                // closing the socket also ends a blocking connect
                try {
                    clientSocket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The Class Connection represents the data stream for communication.
     */
    class Connection extends Thread {
        
        /** The socket. */
        BluetoothSocket socket;
        
        /** The in stream. */
        InputStream inStream;
        
        /** The out stream. */
        OutputStream outStream;
        
        /** The data. */
        ArrayList<String> data;
        
        /** The is closed. */
        boolean isClosed;

        /**
         * Instantiates a new connection.
         *
         * @param socket the socket to be connected
         * @throws IOException Signals that an I/O exception has occurred
         */
        public Connection(BluetoothSocket socket) throws IOException {
            if (socket == null)
                throw new IOException();
            this.socket = socket;
            this.inStream = socket.getInputStream();
            this.outStream = socket.getOutputStream();
            data = new ArrayList<String>();
            isClosed = false;
            isConnected = true;
        }

        @Override
        public void run() {
            try {
                do {
                    String tmp = readMessage();
                    synchronized (this) {
                        if (tmp != null && tmp.equals("bye")) {
                            isClosed = true;
                            throw new IOException();
                        }
                        if (tmp != null)
                            data.add(tmp);
                    }
                } while (isConnected && !isCleaned);
            } catch (IOException e) {
            }
            isConnected = false;
        }

        /**
         * Read game data.
         *
         * @return the string
         * @throws IOException Signals that an I/O exception has occurred
         */
        public String read() throws IOException {
            if (!isConnected || isCleaned)
                throw new IOException();
            synchronized (this) {
                String tmp;
                if (data.size() == 0)
                    tmp = null;
                else {
                    tmp = data.get(0);
                    data.remove(0);
                }
                return tmp;
            }
        }

        /**
         * Read one length-prefixed message from the stream.
         *
         * @return the string
         * @throws IOException Signals that an I/O exception has occurred
         */
        String readMessage() throws IOException {
            int bytes, length = 0;
            boolean isLength = true;
            ByteArrayOutputStream buffer = null;
            StringBuilder len = new StringBuilder();
            while (isConnected && !isCleaned) {
                if (inStream == null)
                    throw new IOException();
                bytes = inStream.read();
                if (bytes != -1) { // -1 returns when end of data stream reached
                    if (isLength) {
                        if ((byte) bytes == ':') {
                            isLength = false;
                            try {
                                length = Integer.parseInt(len.toString());
                            } catch (NumberFormatException e) {
                                throw new IOException();
                            }
                            if (length < 0)
                                throw new IOException();
                            if (length == 0)
                                return "";
                            // grow with the data actually received
                            buffer = new ByteArrayOutputStream();
                        } else
                            len.append((char) bytes);
                    } else {
                        buffer.write(bytes);
                        if (length > buffer.size())
                            continue;
                        byte[] message = buffer.toByteArray();
                        return new String(message, 0, message.length);
                    }
                } else
                    throw new IOException();
            }
            throw new IOException();
        }

        /**
         * Write game data.
         *
         * @param buffer the buffer
         * @throws IOException Signals that an I/O exception has occurred
         */
        public void write(String buffer) throws IOException {
            if (outStream == null)
                throw new IOException();
            String len = String.valueOf(buffer.getBytes().length) + ":";
            outStream.write((len + buffer).getBytes());
            outStream.flush();
        }

        /**
         * Close.
         */
        public void close() {
            try {
                write("bye");
            } catch (IOException ex) {
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
                outStream = null;
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
                inStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                socket = null;
            }
            isConnected = false;
        }

        /**
         * Gets the remote name.
         *
         * @return  Remote Bluetooth name.
         */
        public String getRemoteName() {
            return (socket != null) ? socket.getRemoteDevice().getName() : "";
        }
    }

    /**
     * The Class DiscoveryThread looks for new Bluetooth devices.
     */
    class DiscoveryThread extends Thread {

        /**
         * Instantiates a new discovery thread.
         */
        public DiscoveryThread() {
        }

        @Override
        public void run() {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
            adapter.startDiscovery();
        }

        /**
         * Cancels current discovery thread.
         */
        public void cancel() {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
        }
    }

}
