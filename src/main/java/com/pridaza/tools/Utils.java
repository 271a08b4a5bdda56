/*
 * Static helpers with no shared state. One reads an InputStream into a UTF-8 string. Others find
 * the Wi-Fi broadcast address from the DHCP lease, pick the first IPv4 address that is not
 * loopback, and split dotted IP text into bytes.
 */
package com.pridaza.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stream and network helpers of the SDK.
 */
public class Utils {

	/**
	 * Reads the whole stream as UTF-8 text; null when it can't be read.
	 */
	public static String inputStreamToString(InputStream is) {
		// The stream is left open; the caller still owns it and must close it.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The broadcast address of the Wi-Fi network the phone is on, from its DHCP lease.
	 */
	public static InetAddress getBroadcastAddress(Context context) throws IOException {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
		// Throws when there is no Wi-Fi service or no lease, so callers cannot be handed an
		// address built from zeros.
		if (dhcp == null)
			throw new IOException("no DHCP information");
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// Takes the lowest byte first, so the first octet is expected in the low byte of the DHCP
		// ints. With 0xFF01A8C0 the bytes are C0, A8, 01, FF, which is 192.168.1.255.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) (broadcast >> (k * 8));
		return InetAddress.getByAddress(quads);
	}

	/**
	 * The first IPv4 address of an interface other than loopback, dotted; null when there is none.
	 */
	public static String getIPv4Address() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Interfaces that are loopback or down are skipped. The result is the first IPv4
				// address in the order the system lists them.
				if (ni.isLoopback() || !ni.isUp())
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address)
						return a.getHostAddress();
			}
		} catch (Exception e) {
			// Any exception here ends the search, and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * "a.b.c.d" to its 4 bytes.
	 */
	public static byte[] convertIpStringToByteArray(String ip) {
		String[] parts = ip.split("\\.");
		// The length follows the number of parts, so input without exactly three dots does not
		// give 4 bytes.
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++)
			bytes[i] = (byte) Integer.parseInt(parts[i]);
		return bytes;
	}
}
