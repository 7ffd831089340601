/*
 * Converts bytes to and from standard Base64 text. encode packs three bytes at a time into four
 * alphabet characters with '=' padding, while decode uses the static reverse table codes to map
 * characters back to 6-bit values and skips any character the table does not hold.
 */
package org.dalrotix.TqBallGame.checksignutil;

public class Base64Util {
    /**
     * The 65th character, at index 64, is the padding '=' used by encode.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Reverse table from character to 6-bit value; -1 marks characters decode skips, '=' among
     * them.
     */
    private static byte[] codes = new byte[256];

    static {
        for (int i = 0; i < 256; i++){
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++){
            codes[i] = (byte)(i - 'A');
        }
        for (int i='a'; i<='z'; i++){
            codes[i] = (byte)(26 + i - 'a');
        }
        for (int i = '0'; i <='9'; i++){
            codes[i] = (byte)(52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }

	public static String encode(byte[] raw)
    {
        return encode(raw, raw.length);
    }

	public static String encode(byte[] raw, int len) {
		// Output length rounds up to whole groups of four, e.g. 4 input bytes give 8 characters.
		char[] out = new char[(len + 2) / 3 * 4];
		int i = 0;
		int index = 0;
		while (i < len){
			int n = (raw[i] & 0xff);
			n = n<<8;
			int a = 0;
			if (i+1< len){
				n = n|(raw[i+1]&0xff);
				a++;
			}
			n = n<<8;
			int b = 0;
			if (i+2< len){
				n = n|(raw[i+2]&0xff);
				b++;
			}
			// Output characters are filled from last to first
			out[index+3] = alphabet[b==0?64:(n&0x3f)];
			n = n>>6;
			out[index+2] = alphabet[a==0?64:(n&0x3f)];
			n = n>>6;
			out[index+1] = alphabet[n&0x3f];
			n = n>>6;
			out[index+0] = alphabet[n&0x3f];
			i += 3;
			index += 4;
		}
		return new String(out);
	}
	
	public static byte[] decode(String s){
		int bits = 0;
		int value = 0;
		int len = s.length();
		for (int i =0;i<s.length();i++){
			if (s.charAt(i)>0xff||codes[s.charAt(i)]<0)
                len--;
		}
		// Every four valid characters yield three bytes; a remainder of 3 yields 2 more and 2
		// yields 1, e.g. "TWE=" counts 3 valid characters and gives 2 bytes.
		int rem = len%4;
		len = len/4*3;
		if (rem ==3)
			len+=2;
		if (rem ==2)
			len+=1;
		byte[]ret = new byte[len];
		int j=0;
		for (int i=0;i<s.length();i++){
			int c;
			if (s.charAt(i)>0xff){
				c=-1;
			}else{
				c = codes[s.charAt(i)];
			}
			if (c>=0){
				bits+=6;
				value = (value<<6)|c;
				if (bits>=8){
					bits-=8;
					ret[j++] = (byte) ((value>>bits)&0xff);
				}
			}
		}
		// If the bytes written differ from the precomputed length, an empty array is returned
		// instead.
		if (j!=ret.length)
			ret = new byte[0];
		return ret;
	}
}
