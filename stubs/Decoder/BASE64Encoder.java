// Stand-in for the Decoder.BASE64Encoder jar (sun.misc-style Base64, not served): hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    /** Standard Base64 text of the bytes, on one line. */
    public String encode(byte[] data) {
        // Unlike sun.misc-style encoders, which break output into 76-character lines, this returns
        // one unbroken line.
        return Base64.getEncoder().encodeToString(data);
    }
}
