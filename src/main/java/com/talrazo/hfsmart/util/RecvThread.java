/*
 * Runs as a per-device worker that reads encrypted text from a socket, decrypts it and broadcasts
 * it to this app's own package, while a timer keeps asking the device for its clock. run() first
 * schedules the timer, which fires after 1 s and then every 59990 ms and writes a time query
 * chosen by the network mode, then loops reading until isRecvThreadStart is cleared. Each
 * decrypted message is split on spaces: known-MAC alarms get a security broadcast, every message
 * gets a general broadcast, node reports update global state on a separate thread, and time
 * replies that drift trigger a set-time command. An IOException on either path closes the socket
 * and calls interrupt(), which cancels the timer and ends the loop.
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

public class RecvThread extends Thread  {
	
	private String recvData = null;
    private String recvRealData=null;
    private Context context;
	private Socket socket;
	private BufferedReader reader;
	private String network;
	private OutputStream out;
	private String passwd;
	
	private char[] read_buf = new char[1024];
	private byte[]  read_bytes=new byte[1024];
	
	private static final String TAG = "zcm--zph--RecvThread";
	private DevcodeDb mDevcodeDb;
	private ApplicationUtil applicationUtil;
	/**
	 * Read-loop flag: run() sets it true and interrupt() clears it, so clearing it stops the loop
	 * only after the current blocking read returns.
	 */
	private boolean isRecvThreadStart=true;
	private Timer server_timer;
	/**
	 * Set by the first constructor and later replaced by the database lookup in readerData, so it
	 * may become null; the second constructor leaves it and passwd unset.
	 */
	private DevInfo devInfo;
		
    public RecvThread(Context con,DevInfo newDev) {
		super();
		this.context = con;
		this.devInfo=newDev;
		this.socket=devInfo.DEV_SOCKET;
		this.reader=devInfo.DEV_READER;
		this.network=devInfo.DEV_NETWORK;
		this.out=devInfo.DEV_OUT;
		this.passwd=devInfo.DEV_PASSWD;
		mDevcodeDb = new DevcodeDb(context);
		applicationUtil = (ApplicationUtil) context.getApplicationContext();
		applicationUtil.showLog(TAG, 2, "线程中的socket-----"+this.socket+"=====mac---"+newDev.DEV_MAC);
	}

	
	/**
	 * Unlike the other constructor, this one fills neither devInfo nor passwd, so the timer's MAN
	 * and AP branches depend on devInfo being set some other way.
	 */
	public RecvThread(Context con,Socket s, BufferedReader rd,OutputStream ot,String net) {
		super();
		this.context = con;
		this.socket=s;
		this.reader=rd;
		this.out=ot;
		this.network=net;
		mDevcodeDb = new DevcodeDb(context);
		applicationUtil = (ApplicationUtil) context.getApplicationContext();
		applicationUtil.showLog(TAG,1, "---socket==="+socket+",network----"+network);
	}
	@Deprecated
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * Besides the thread interrupt, stops the periodic time query and ends the read loop in run().
	 */
	public void interrupt() {
		super.interrupt();
		//停止定时器
		if (server_timer!=null) {
			server_timer.cancel();
		}
		isRecvThreadStart=false;
	}

	
	public synchronized void start() {
		super.start();
	}

	
	public void run() {
		super.run();
		isRecvThreadStart=true;
		server_timer=new Timer();
		server_timer.schedule(new TimerTask() {
		@Override
		public void run() {
				try {
					if (socket!=null&&socket.isConnected()) {
						
						// Both MAN and AP build the same plaintext query and encrypt it per call;
						// WAN writes a fixed prebuilt string instead.
						if (network.equals("MAN")) {
							//发送接收时间指令
							String m="P "+passwd+" AT+"+applicationUtil.getOrderHeadByType(devInfo.getDevType())+"TIME?\r\n";
							applicationUtil.showLog(TAG, 1, "准备发送内网时间");
							out.write(ApplicationUtil.Encrypt(m,"9521314528002574").getBytes());
							applicationUtil.showLog(TAG, 1, "内网发送了请求时间");
						}else if (network.equals("WAN")) {
									out.write("Y6xf08+L2ZtEYSrOhUMuZ/2AqW1yMwTelT1bustilsQ=".getBytes());
									applicationUtil.showLog(TAG, 1, "外网发送了请求时间");
						}else if (network.equals("AP")) {
							String m="P "+passwd+" AT+"+applicationUtil.getOrderHeadByType(devInfo.getDevType())+"TIME?\r\n";
							applicationUtil.showLog(TAG, 1, "准备发送AP的时间命令====");
							out.write(ApplicationUtil.Encrypt(m,"9521314528002574").getBytes());
							applicationUtil.showLog(TAG, 1, "AP发送了请求时间的命令");
						}
					}else {
						applicationUtil.showLog(TAG, 2, "socket已经断开了");
					}
				} catch (IOException e) {
					e.printStackTrace();
					applicationUtil.setIsDevSendOrder(false);
					applicationUtil.showLog(TAG, 2, "socket已经出现了异常，哈哈哈"+e);
					// A write failure is handled like a read failure: the socket is closed and the
					// thread is stopped.
					catchSocketExc(socket);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000, 59990);
		
		while (isRecvThreadStart) {
			if (socket!=null&&socket.isConnected()) {
				readerData(socket,reader);
			}else {
			  applicationUtil.showLog(TAG,2, "读取的时候socket已经关闭了 ");
			  // Clears the loop flag, so the loop exits on its next check instead of spinning on a
			  // closed socket.
			  interrupt();
			}
		}
	}
	
	/**
	 * 设置时间到设备
	 * */
	private static String setTimeToDev(){
		// Uses the same two-digit-year pattern that timeDiffer parses, so the text sent to the
		// device matches what is compared later.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date myDate= new Date();
		String getTime=format.format(myDate);
		return getTime;		
	}
/**
 * 判断与当前时间的差是否超过一分钟
 * */
	private boolean timeDiffer(String time){
		boolean isDiff=false;
		long index =0;
		SimpleDateFormat dfs = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date begin;
		Date end;
		Date now = new Date();
		String realTime=dfs.format(now);;
		try {
			// Formatting and reparsing now drops milliseconds, so both times have the same
			// precision.
			begin = dfs.parse(realTime);
			end = dfs.parse(time);
			index =(end.getTime()-begin.getTime())/1000/60;
			applicationUtil.showLog(TAG, 2, "index-----"+index);
			// index is whole minutes truncated toward zero, so the square exceeds 1 only when the
			// gap is 2 minutes or more either way: a device 90 s ahead gives 90000/1000/60 = 1 and
			// no reset, while 150 s gives 2 and a reset. A parse failure returns false.
			if ((index*index)>1) {
				isDiff=true;
			}else {
				isDiff=false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return isDiff;
	}

	
	
	
	
	private void readerData(Socket sock,BufferedReader rd){
		//socket断开的时候会抛出异常
		recvData=null;
		read_buf = new char[1024];// 1024为缓冲区的最大长度
		read_bytes=new byte[1024];
		try {
			// Reads at most 1024 chars; a return of -1 or 0 leaves recvData null and nothing is
			// handled this pass.
			int readint = rd.read(read_buf);
			if (readint>0) {
				String s=new String(read_buf);
				recvData=s.substring(0, readint);
				if (recvData!=null) {		
					applicationUtil.showLog(TAG, 2, "接收到的数据---"+"解密之前-----"+recvData+"------");
				     //解密
					final String real_msg = ApplicationUtil.Decrypt(recvData, "9521314528002574");
					byte[] irRecvBytes = applicationUtil.getIrRecvBytes();
						
					String infos[]=real_msg.split(" ");
					Log.i("infos", "infos:"+infos);
				// Expects at least three space tokens; a shorter message throws an index
				// exception, which the last catch logs, and the rest of the handling for that
				// chunk is skipped.
				if (infos[2].split(":")[0].equals("+PSIBALARM")&&infos[2].split(":")[1].equals("1")) {
					
					// Turns a 12-character MAC into dash-separated pairs, e.g. AABBCCDDEEFF
					// becomes AA-BB-CC-DD-EE-FF, the form used for the database lookup.
					String tmpMac2=infos[1].substring(0, 2)+"-"+infos[1].substring(2, 4)+"-"+infos[1].substring(4, 6)+"-"
							+infos[1].substring(6, 8)+"-"+infos[1].substring(8, 10)+"-"+infos[1].substring(10, 12);
					applicationUtil.showLog(TAG, 1, "在Security里面接收到的数据111111mac"+tmpMac2);
					devInfo=mDevcodeDb.search_dev_tab_mac_1(tmpMac2);
					if (devInfo!=null) {
					boolean isMatch2=false;
					for (int j = 0; j < applicationUtil.getDevInfoList().size(); j++) {
						// The raw token is compared with each stored device's MAC converted by
						// getRealMAC, and the security broadcast is sent only when one matches.
						if (infos[1].equals(applicationUtil.getRealMAC(applicationUtil.getDevInfoList().get(j).DEV_MAC))) {	
							isMatch2=true;
							break;
						}
				}
				if (isMatch2) {
							analyzeDecSecurData(real_msg);
						
					}
		          }
				}
					
					// Every decoded message is broadcast, including alarms that were already sent
					// as security data.
					analyzeDecData(real_msg,irRecvBytes);
					applicationUtil.setRecvOrderTime(System.currentTimeMillis());
					applicationUtil.showLog(TAG, 1, "读取到新数据--解密之后--real_msg="+real_msg+"----");
					//另起线程设置设备的节点信息
					new Thread(new Runnable(){
						public void run() {
						   setNodeInfo(real_msg);	
						}
					}).start();
				
				// A failed alarm lookup above leaves devInfo null, which also turns off the time
				// check for that message.
				if (devInfo!=null)  {
					isNeedSetTime(real_msg);
					}
				}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				applicationUtil.showLog(TAG, 2, "socket已经timeout了"+e);
			}catch(IOException e) {
			    applicationUtil.showLog(TAG, 2, "IOException已经出现了异常，哈哈哈"+e);
			    catchSocketExc(sock);
			    e.printStackTrace();
			}catch(Exception e) {
				applicationUtil.showLog(TAG, 2, "Exception已经出现了异常，哈哈哈"+e);
				e.printStackTrace();
			}
	}
	
	private void setNodeInfo(String real_msg) {
		applicationUtil.showLog(TAG, 1, "nodeInfo===="+real_msg);
		String nodeInfo[]=real_msg.split(" ");
		// Accepts only three-token messages whose key before the first colon ends in NODE, then
		// stores the value segment under the MAC token.
		if (nodeInfo.length==3) {
			if (nodeInfo[2].split(":")[0].length()>=5) {
				String sub = nodeInfo[2].split(":")[0].substring(nodeInfo[2].split(":")[0].length()-4, nodeInfo[2].split(":")[0].length());
				if (sub.equals("NODE")) {
					applicationUtil.setDevGlobalInfo(nodeInfo[1], nodeInfo[2].split(":")[1]);
				}
			}			
		}
	}

//广播安防数据
	private void analyzeDecSecurData(String real_msg) {
		this.recvRealData=real_msg;
		Intent intent = new Intent();  
        intent.setAction("com.hfwifi.smart.SECUR_CHENGED_ACTION");  
        intent.setPackage(context.getPackageName());
        intent.putExtra("ServiceSecurData", this.recvRealData);
        context.sendBroadcast(intent);  
	}
	
	/** 
	 * 判断是否需要设置时间
	 */
	private void isNeedSetTime(String real_msg) {
		applicationUtil.showLog(TAG,1, "isNeedSetTime中===real_msg=="+real_msg);
		  // Requires AP mode or a MAN device, exactly two dashes in the message, and exactly five
		  // space tokens whose third key ends in TIME.
		  if ((applicationUtil.isAPModel||devInfo.DEV_NETWORK.equals("MAN"))&&real_msg.split("-").length==3) {
			if (real_msg.split(" ").length==5) {
				String substr1 = real_msg.split(" ")[2].split(":")[0];
				if (substr1.length()>4) {
					String substr = substr1.substring(substr1.length()-4, substr1.length());
					if (substr.equals("TIME")) {
				String setString="P "+passwd+" AT"+substr1+"="+ setTimeToDev()+"\r\n";
				sendTimeOrder(real_msg,setString);
					}
				}
			}
		}
	}



	private void sendTimeOrder(String real_msg,String setString) {
		try {
			applicationUtil.showLog(TAG, 2, "接收到的时间信息为------"+real_msg);
			// Rebuilds the device time from the text after the first colon up to the next space
			// (the yy-MM-dd date) plus the fourth space token (HH:mm:ss), the shape timeDiffer
			// parses.
			String getDate = real_msg.split(":")[1].split(" ")[0];
			String getTime = real_msg.split(" ")[3];
			real_msg=getDate+" "+getTime;
			applicationUtil.showLog(TAG, 2, "---getTime----"+real_msg);
			//判断两个时间差是否大于一分钟，如果大于就发送设置时间的命令
			boolean isNeedSetTime2=timeDiffer(real_msg);
			applicationUtil.showLog(TAG, 2, "两个时间的差-b---"+isNeedSetTime2);
			if (isNeedSetTime2) {
				applicationUtil.showLog(TAG, 1, "发送AP的时间命令====");
				out.write(ApplicationUtil.Encrypt(setString,"9521314528002574").getBytes());
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing comes before interrupt(), so if close throws, the timer keeps running and the loop
	 * flag stays set.
	 */
	private void catchSocketExc(Socket sock) {
		try {
			sock.close();
			//无论如何要停止定时任务
			interrupt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
//广播接收到的数据
		private void analyzeDecData(String real_msg,byte[] recvBytes) {
			this.recvRealData=real_msg;
			Intent intent = new Intent();  
	        // setPackage limits delivery to receivers in this app.
	        intent.setAction("com.hfwifi.slid.TIME_CHANGED_ACTION");  
	        intent.setPackage(context.getPackageName());
	        intent.putExtra("ServiceRecvData", this.recvRealData);
	        //红外数据
	        intent.putExtra("ServiceRecvBytesData", recvBytes);
	        context.sendBroadcast(intent);  
		}
	
	/**
	 * Null input yields a three-element array of nulls; otherwise the array has as many entries as
	 * there are space-separated tokens.
	 */
	public  String[] getInfosFromRecvData(String recv_data)
	  {
		String data[] = new String[3];
		if (recv_data!=null) {
			data = recv_data.split(" ");	
		}	
		return data;
	  }
}
