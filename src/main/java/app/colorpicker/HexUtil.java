/*
 * Turns a byte array into upper-case hex pairs joined by colons, e.g. {10, -128} gives "0A:80".
 */
package app.colorpicker;

public final class HexUtil {
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            // Negative bytes are sign-extended, so -128 yields "ffffff80" and the default branch
            // keeps the last two digits, "80". A single digit such as "a" falls through case 1
            // into case 2 as "0a". An empty array returns "".
            String b = Integer.toHexString(bytes[i]);

            switch (b.length()) {
                case 1:
                    b = "0" + b;
                case 2:
                    break;
                default:
                    b = b.substring(b.length() - 2, b.length());
            }

            b = b.toUpperCase();
            sb.append(b);

            if (i < bytes.length - 1)
                sb.append(':');
        }

        return sb.toString();
    }
}
