/*
 * Static wrappers that pass byte arrays straight to native routines from the cloudtool library for
 * encrypt, decrypt and check calls. If loading the library fails, the error is only printed and
 * the class still initializes. Any later native call then throws UnsatisfiedLinkError.
 */
package hk.taldazo.common.tool;

public class EncryptTool {

	static {
		try {
			System.loadLibrary("cloudtool");
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	};

	private native String test();

	private static native byte[] encryptPacket(byte[] plain);
	
	private static native byte[] encryptPacket2(byte[] buffer, int start, int len);

	private static native byte[] decryptPacket(byte[] cipher);
	
	private static native byte[] decryptPacket2(byte[] buffer, int start, int len);
	
	private static native int checkSign(byte[] first, byte[] second);

	public static byte[] encrypt(byte[] plain) {
		return encryptPacket(plain);
	}

	public static byte[] decrypt(byte[] cipher) {
		return decryptPacket(cipher);
	}
	
	/**
	 * Hands the whole buffer, with start and len, to the native side instead of making a sliced
	 * copy in Java.
	 */
	public static byte[] encrypt(byte[] buffer, int start, int len) {
		return encryptPacket2(buffer, start, len);
	}
	
	public static byte[] decrypt(byte[] buffer, int start, int len) {
		return decryptPacket2(buffer, start, len);
	}
	
	public static int check(byte[] first, byte[] second) {
		return checkSign(first, second);
	}

}
