/*
 * Stand-in for a class of the app maker's own build of Universal Image Loader (not served; the
 * served 1.9.2 has no such class): turns a downloaded image file that the app stores encrypted
 * into a file that can be decoded.
 */
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {

    /** The decodable file for file; file itself when it needs no decoding. */
    File fileImageDecode(File file);
}
