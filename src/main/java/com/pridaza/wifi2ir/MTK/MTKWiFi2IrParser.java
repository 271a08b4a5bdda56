/*
 * Builds and decodes the small ASCII-prefixed frames exchanged with the module: a 10-byte
 * discovery request carrying the local IPv4 address from Utils, an 8-byte response that holds a
 * 16-bit value, and a discovery reply that yields a NetworkDevice. Each parser returns null when
 * the length or the fixed prefix does not match.
 */
package com.pridaza.wifi2ir.MTK;

import com.pridaza.tools.Utils;
import com.pridaza.wifi2ir.NetworkDevice;

public class MTKWiFi2IrParser {
	public static byte[] getDiscoverRequest() {
		byte[] bytes = new byte[10];
		bytes[0] = 'B';
		bytes[1] = 'M';
		bytes[2] = 'S';
		bytes[3] = ':';
		bytes[4] = 'D';
		bytes[5] = ':'; 

		// If no address is found, bytes 6 to 9 keep their default value and only the prefix is
		// filled.
		String ipString = Utils.getIPv4Address();
		if (ipString != null) {
			byte[] ipBytes = Utils.convertIpStringToByteArray(ipString);
			for (int i = 0; i < ipBytes.length; ++i) {
				bytes[6 + i] = ipBytes[i];
			}
		}
		
		return bytes;
	}
	
	public static Integer parsePassThroughResponse(byte[] data, int respLength) {
		if ((respLength != 8) ||
			(data[0] != 'B') || (data[1] != 'M') || (data[2] != 'S') || (data[3] != ':') ||
			(data[4] != 'R') || (data[5] != ':')) {
			return null;
		}
		
		// Bytes 6 and 7 form an unsigned big-endian value; for example, 0x01 and 0x2C give 300.
		return (((data[6] & 0xff) << 8) | (data[7] & 0xff));
	}
	
	public static NetworkDevice parseDiscoverResponse(byte[] data, int respLength) {
		if (respLength < 17) { // BMS:V:ip4(4Bytes):mac(6Bytes)
			return null;
		}
		
		// optionally followed by ":" and the FW version
		if ((data[0] != 'B') || (data[1] != 'M') || (data[2] != 'S') ||
			(data[3] != ':') || (data[4] != 'V') || (data[5] != ':') ||
			(data[10] != ':')) {
			return null;
		}
		

		// The IP octets are masked to 0..255, so a byte such as 0xC0 prints as 192 rather than
		// -64.
		int ipItem_0 = (int)(data[6] & 0xff);
		int ipItem_1 = (int)(data[7] & 0xff);
		int ipItem_2 = (int)(data[8] & 0xff);
		int ipItem_3 = (int)(data[9] & 0xff);
		String ipAddrString = String.format("%d.%d.%d.%d", 
												ipItem_0, ipItem_1,
												ipItem_2, ipItem_3);

		byte macByte0 = data[11];
		byte macByte1 = data[12];
		byte macByte2 = data[13];
		byte macByte3 = data[14];
		byte macByte4 = data[15];
		byte macByte5 = data[16];
		String macAddrString = String.format("%02X%02X%02X%02X%02X%02X", 
												macByte0, macByte1, macByte2,
												macByte3, macByte4, macByte5);
		
		// The display name ends with the last two MAC bytes in hex; for example, 0x12 and 0xAB
		// give the suffix 12AB.
		String nameString = "Meto " + String.format("%02X%02X",macByte4, macByte5);
		
		String versionString = "";
		// The version is everything after the ':' at offset 17, read as one char per byte with no
		// charset decoding; a length of 22 gives 4 chars from bytes 18 to 21.
		if ((respLength > 17) && (data[17] == (byte)':')) {
			char[] versionByte = new char[respLength - 18];
			for (int i = 18; i < respLength; ++i) {
				versionByte[i - 18] = (char)data[i];
			}
			
			versionString = new String(versionByte);
		}
		
		return new NetworkDevice(nameString, ipAddrString, macAddrString, versionString);
	}
}
