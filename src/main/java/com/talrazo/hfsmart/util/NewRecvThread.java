/*
 * Runs the receive side of one device connection. run() starts a Timer that writes a time query 1
 * s after start and then about every 60 s, and the thread itself loops on readerData. readerData
 * reads up to 1024 chars, decrypts them, broadcasts the result inside the app package, hands node
 * info to setNodeInfo on a new thread and, when a DevInfo was given, corrects the device clock if
 * the reply is 2 or more minutes off. interrupt(), catchSocketExc and the loop share
 * isRecvThreadStart; an I/O failure on either side closes the socket and stops both the loop and
 * the timer.
 */
package com.talrazo.hfsmart.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrazo.hfsmart.db.DevcodeDb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewRecvThread extends Thread {
    /**
     * Holds the last string broadcast by analyzeDecData or analyzeDecSecurData.
     */
    private String recvRealData = null;
    /**
     * Reset to null at the start of every readerData call.
     */
    private String recvData;
    //接收数据的缓冲区
    private char[] read_buf = new char[1024];
    private byte[] read_bytes = new byte[1024];
    //用以保存socket连接
    private Socket socket;
    //实现线程切换的标志
    private boolean isRecvThreadStart = true;
    //定时去查询时间
    private Timer server_timer;
    /**
     * Shared with whoever built the connection; each read blocks until data, timeout or failure.
     */
    private BufferedReader reader;
    /**
     * Set only by the DevInfo constructor; used as the second token of every AT command written
     * here.
     */
    private String passwd;
    private OutputStream out;
    //判断是内网还是外网
    private String network;
    private Context context;
    private static final String TAG = "zcm--zph--RecvThread";
    //全局工具类
    private ApplicationUtil applicationUtil;
    //数据库工具类
    private DevcodeDb mDevcodeDb;
    /**
     * Null when built with the socket/reader constructor, in which case readerData skips the time
     * check.
     */
    private DevInfo devInfo;

    /**
     * Takes socket, reader, writer, network kind and password from the DevInfo fields, so this
     * thread reads and writes the same streams as their owner.
     */
    public NewRecvThread(Context context, DevInfo devInfo) {
        this.context = context;
        this.devInfo = devInfo;
        this.socket = devInfo.DEV_SOCKET;
        this.reader = devInfo.DEV_READER;
        this.network = devInfo.DEV_NETWORK;
        this.out = devInfo.DEV_OUT;
        this.passwd = devInfo.DEV_PASSWD;
        mDevcodeDb = new DevcodeDb(context);
        applicationUtil = (ApplicationUtil) this.context.getApplicationContext();
        applicationUtil.showLog(TAG, Log.VERBOSE, "线程中的socket-----" + this.socket + "=====mac---" + devInfo.DEV_MAC);
    }

    /**
     * Leaves devInfo and passwd unset.
     */
    public NewRecvThread(Context context, Socket socket, BufferedReader reader, OutputStream out, String network) {
        this.context = context;
        this.socket = socket;
        this.reader = reader;
        this.out = out;
        this.network = network;
        mDevcodeDb = new DevcodeDb(this.context);
        applicationUtil = (ApplicationUtil) this.context.getApplicationContext();
        applicationUtil.showLog(TAG, 1, "---socket===" + this.socket + ",network----" + this.network);
    }

    @Override
    @Deprecated
    public void destroy() {
        super.destroy();
    }

    /**
     * Cancels the timer so no more time queries are written, and clears the loop flag; run's loop
     * only ends once the current read returns.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        if (server_timer != null)
            server_timer.cancel();
        this.isRecvThreadStart = false;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public void run() {
        // No Runnable target is passed to this Thread, so super.run() returns at once.
        super.run();
        this.isRecvThreadStart = true;
        // A new Timer per run; interrupt() cancels it.
        server_timer = new Timer();
        // 1s后开始执行，之后约每60s查询一次时间
        server_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (socket != null && socket.isConnected()) {
                        // "MAN" and "AP" write the same encrypted "P <passwd> AT+<head>TIME?"
                        // command; network values other than MAN, WAN and AP write nothing.
                        if (network.equals("MAN")) {//内网
                            String order = "P " + passwd + " " + "AT+"
                                    + applicationUtil.getOrderHeadByType(devInfo.getDevType())
                                    + "TIME?" + "\r\n";
                            applicationUtil.showLog(TAG, 1, "准备发送内网时间");
                            out.write(ApplicationUtil.Encrypt(order, "9521314528002574").getBytes());
                            applicationUtil.showLog(TAG, 1, "内网发送了请求时间");
                        } else {
                            // For WAN this fixed string is written as-is, without Encrypt.
                            String strCodeTime = "Y6xf08+L2ZtEYSrOhUMuZ/2AqW1yMwTelT1bustilsQ=";
                            if (network.equals("WAN")) {
                                out.write(strCodeTime.getBytes());
                                applicationUtil.showLog(TAG, 1, "外网发送了请求时间");
                            } else if (network.equals("AP")) {
                                String order = "P " + passwd + " " + "AT+"
                                        + applicationUtil.getOrderHeadByType(devInfo.getDevType())
                                        + "TIME?" + "\r\n";
                                applicationUtil.showLog(TAG, 1, "准备发送AP的时间命令====");
                                out.write(ApplicationUtil.Encrypt(order, "9521314528002574").getBytes());
                                applicationUtil.showLog(TAG, 1, "AP发送了请求时间的命令");
                            }
                        }
                    } else {
                        applicationUtil.showLog(TAG, Log.VERBOSE, "socket已经断开了");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    applicationUtil.setIsDevSendOrder(false);
                    applicationUtil.showLog(TAG, Log.VERBOSE, "socket已经出现了异常，哈哈哈" + e);
                    catchSocketExc(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1 * 1000, 59 * 1000 + 990);

        // Ends when isRecvThreadStart is cleared by interrupt(), whether called here, from
        // catchSocketExc or from outside.
        while (this.isRecvThreadStart) {
            // 读取接受到的数据
            if (this.socket != null && this.socket.isConnected()) {
                readerData(this.socket, this.reader);
            } else {
                applicationUtil.showLog(TAG, Log.VERBOSE, "读取的时候socket已经关闭了 ");
                this.interrupt();
            }
        }
    }

    /**
     * Returns the local clock in the same "yy-MM-dd HH:mm:ss" form that timeDiffer parses and the
     * device accepts in its set-time command.
     */
    private static String setTimeToDev() {
        //设备时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String getTime = dateFormat.format(new Date());
        return getTime;
    }

    /**
     * Formats and reparses the system time with the same pattern so both sides have second
     * precision, then divides by 60000 so the difference truncates to whole minutes. Squaring
     * makes the test symmetric: -1, 0 or 1 gives false. Example: a device 90 s behind gives
     * 90000/60000 = 1, so no correction; 150 s gives 2, so true. An unparsable device time returns
     * false, so no command is sent.
     */
    private boolean timeDiffer(String strTimeA) {
        //比较时间
        SimpleDateFormat sdfDevTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String strSysTime = sdfDevTime.format(new Date());
        boolean isDiff = true;
        try {
            long index = (sdfDevTime.parse(strSysTime).getTime() - sdfDevTime.parse(strTimeA).getTime()) / (60 * 1000);
            applicationUtil.showLog(TAG, Log.VERBOSE, "index-----" + index);
            if ((index * index) <= 1) {
                isDiff = false;
            } else {
                isDiff = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            isDiff = false;
        }
        return isDiff;
    }


    /**
     * A count of 0 or less processes nothing, and the loop in run calls this again.
     */
    private void readerData(Socket socket, BufferedReader reader) {
        recvData = null;
        read_buf = new char[1024];
        read_bytes = new byte[1024];
        try {
            //读取接受到的数据
            int count = reader.read(read_buf);
            if (count > 0) {
                // The buffer is fresh each call and the String is cut at count, so only the chars
                // of this read remain.
                String str = new String(read_buf);
                recvData = str.substring(0, count);
                if (recvData != null) {
                    applicationUtil.showLog(TAG, Log.VERBOSE, "接收到的数据---解密之前-----" + recvData + "------");
                    // Uses the same key as the Encrypt calls that build outgoing commands.
                    String node = ApplicationUtil.Decrypt(recvData, "9521314528002574");
                    // Taken from ApplicationUtil rather than from this read, and sent along in the
                    // general broadcast.
                    byte[] received_bytes = ApplicationUtil.getIrRecvBytes();
                    //把接受的数据用空格分开
                    String[] receiveString = node.split(" ");
                    // An alarm message has third token "+PSIBALARM:1". A message with fewer than
                    // three tokens, or with no ':' in the third, throws here and is dropped by the
                    // final catch, so it is not broadcast either.
                    boolean isFind = false;
                    //判断是不是PANEL的数据
                    //P 1 +PSIBALARM:1 MOT-ON-1 1 1 2014111320061002 2014111320061105 9
                    if (receiveString[2].split(":")[0].equals("+PSIBALARM")
                            && (receiveString[2].split(":")[1].equals("1"))) {

                        //把mac的格式转过来
                        String realMAC = receiveString[1].substring(0, 2)
                                + "-" + receiveString[1].substring(2, 4) + "-"
                                + receiveString[1].substring(4, 6) + "-"
                                + receiveString[1].substring(6, 8) + "-"
                                + receiveString[1].substring(8, 10) + "-"
                                + receiveString[1].substring(10, 12);
                        // realMAC splits the 12-char second token into dash-separated pairs, e.g.
                        // "A1B2C3D4E5F6" becomes "A1-B2-C3-D4-E5-F6"; a shorter token throws and
                        // drops the message.
                        applicationUtil.showLog(TAG, 1, "在Security里面接收到的数据111111mac" + realMAC);

                        //接受的mac要在主机的下面。
                        DevInfo alarmDevInfo = mDevcodeDb.search_dev_tab_mac_1(realMAC);
                        // The security broadcast goes out only if the database knows this MAC and
                        // the raw token also matches getRealMAC of an entry in getDevInfoList.
                        if (alarmDevInfo != null) {
                            for (int i = 0; i < applicationUtil.getDevInfoList().size(); i++) {
                                if (receiveString[1].equals(applicationUtil.getRealMAC(applicationUtil.getDevInfoList().get(i).DEV_MAC))) {
                                    isFind = true;
                                    break;
                                }
                            }
                            //进行广播发送
                            if (isFind) {
                                analyzeDecSecurData(node);
                            }

                        }

                    }

                    // Every decoded message, alarm or not, goes out on the general broadcast, and
                    // the receive time is recorded afterwards.
                    analyzeDecData(node, received_bytes);
                    applicationUtil.setRecvOrderTime(System.currentTimeMillis());
                    applicationUtil.showLog(TAG, 1, "读取到新数据--解密之后--real_msg=" + node + "----");
                    // setNodeInfo runs on its own thread per message, so setDevGlobalInfo can run
                    // at the same time as later reads.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            setNodeInfo(node);
                        }
                    }).start();
                    if (devInfo != null)
                        isNeedSetTime(node);
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            applicationUtil.showLog(TAG, Log.VERBOSE, "socket已经timeout了" + e);
        } catch (IOException e) {
            applicationUtil.showLog(TAG, Log.VERBOSE, "IOException已经出现了异常，哈哈哈" + e);
            catchSocketExc(socket);
            e.printStackTrace();
        } catch (Exception e) {
            applicationUtil.showLog(TAG, Log.VERBOSE, "Exception已经出现了异常，哈哈哈" + e);
            e.printStackTrace();
        }
    }

    /**
     * Acts only on three-token messages. command is the last four chars of the part before ':'
     * when that part has at least 5 chars; e.g. "1 A +XNODE:Y5,REL,0" stores "Y5,REL,0" under "A".
     */
    private void setNodeInfo(String node) {
        applicationUtil.showLog(TAG, 1, "nodeInfo====" + node);
        String[] nodeInfos = node.split(" ");
        if (nodeInfos.length == 3) {
            String command = "";
            //NODEINFO--TIME
            if (nodeInfos[2].split(":")[0].length() >= 5) {
                command = nodeInfos[2].split(":")[0].substring(nodeInfos[2].split(":")[0].length() - 4, nodeInfos[2].split(":")[0].length());
                //节点信息
                if (command.equals("NODE")) {
                    //   1 +NODEINFO:Y5,REL,0 2 +NODEINFO:Y5,REL,0

                    applicationUtil.setDevGlobalInfo(nodeInfos[1], nodeInfos[2].split(":")[1]);
                }
            }
        }
    }

    /**
     * setPackage keeps the broadcast inside this app; the decrypted text goes in the
     * "ServiceSecurData" extra.
     */
    private void analyzeDecSecurData(String recvData) {
        this.recvRealData = recvData;
        Intent mIntent = new Intent();
        mIntent.setAction("com.hfwifi.smart.SECUR_CHENGED_ACTION");
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("ServiceSecurData", this.recvRealData);
        context.sendBroadcast(mIntent);
    }

    /**
     * 如果时间出错，需要校准
     */
    private void isNeedSetTime(String real_msg) {
        applicationUtil.showLog(TAG, 1, "isNeedSetTime中===real_msg==" + real_msg);
        // Continues only in AP mode or on a "MAN" connection; other connections never get time
        // corrections.
        if (!applicationUtil.isAPModel && !devInfo.DEV_NETWORK.equals("MAN")) {
            return;
        }
        // Expects exactly two '-' in the whole message (the date) and five space-separated tokens,
        // such as "x y +XTIME:yy-MM-dd HH:mm:ss z".
        if (real_msg.split("-").length == 3) {
            if (real_msg.split(" ").length == 5) {
                String command = real_msg.split(" ")[2].split(":")[0];
                if (command.length() > 4) {
                    command = command.substring(command.length() - 4, command.length());
                    if (command.equals("TIME")) {
                        // For a reply command "+XTIME" this builds "P <passwd>
                        // AT+XTIME=<now>\r\n".
                        String order = "P " + passwd + " " + "AT" + real_msg.split(" ")[2].split(":")[0] + "=" + setTimeToDev() + "\r\n";
                        sendTimeOrder(real_msg, order);
                    }
                }
            }
        }
    }

    private void sendTimeOrder(String real_msg, String order) {
        try {
            applicationUtil.showLog(TAG, Log.VERBOSE, "接收到的时间信息为------" + real_msg);
            // Rebuilds the device time from the date after the first ':' and the fourth token: "x
            // y +XTIME:yy-MM-dd HH:mm:ss z" gives "yy-MM-dd HH:mm:ss".
            String strSysTime = real_msg.split(":")[1].split(" ")[0] + " " + real_msg.split(" ")[3];
            applicationUtil.showLog(TAG, Log.VERBOSE, "---getTime----" + strSysTime);
            boolean b = timeDiffer(strSysTime);
            applicationUtil.showLog(TAG, Log.VERBOSE, "两个时间的差-b---" + b);
            // Writes only when timeDiffer reports a gap of 2 or more whole minutes.
            if (b) {
                applicationUtil.showLog(TAG, 1, "发送AP的时间命令====");
                out.write(ApplicationUtil.Encrypt(order, "9521314528002574").getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes first so the blocked read fails; interrupt() then cancels the timer and clears the
     * loop flag.
     */
    private void catchSocketExc(Socket socket) {
        try {
            socket.close();
            this.interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /*解析接受到的数据*/
    private void analyzeDecData(String recvData, byte[] received_bytes) {
        // Broadcast for every decrypted message, carrying the text and the received bytes.
        this.recvRealData = recvData;
        Intent mIntent = new Intent();
        mIntent.setAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("ServiceRecvData", this.recvRealData);
        mIntent.putExtra("ServiceRecvBytesData", received_bytes);
        context.sendBroadcast(mIntent);
    }

    /**
     * A null input returns an array of three nulls; otherwise it returns the space-split tokens,
     * whose count depends on the message.
     */
    public String[] getInfosFromRecvData(String data) {
        String[] exRecvStr = new String[3];
        if (data != null) {
            exRecvStr = data.split(" ");
        }
        return exRecvStr;
    }
}
