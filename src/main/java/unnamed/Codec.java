package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/** Text and byte helpers of the billing data (l2.bin), and the SMS number and text of each purchase. */
public final class Codec {

    /** Per purchase id: the SMS number and the SMS text, read from l2.bin. */
    static String[] keys;
    static String[] hints;
    /** The SMS text and number of the purchase last loaded. */
    public static String channelName = "";
    public static String channelCode = "";

    public static void load(int index) {
        boolean known = keys != null && index >= 0 && index < keys.length;
        channelCode = known ? keys[index] : "";
        channelName = known ? hints[index] : "";
    }

    /** Splits on every occurrence of sep. */
    public static String[] split(String text, String sep) {
        Vector parts = new Vector();
        int start = 0, at;
        while ((at = text.indexOf(sep, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + sep.length();
        }
        parts.addElement(text.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /** UTF-8 bytes as text. */
    public static String toText(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /** The bytes a hexadecimal text stands for. */
    public static byte[] decompress(byte[] data) {
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(new String(data, i * 2, 2), 16);
        }
        return out;
    }

    /** XORs the data in place with the 6-byte mask, repeated. */
    public static void unmask(byte[] data, byte[] mask) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= mask[i % mask.length];
        }
    }
}
