/* Stand-in for RePlugin's IOUtils: hands on to commons-io. */
package com.qihoo360.replugin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IOUtils {

    public static String toString(InputStream input, Charset charset) throws IOException {
        return org.apache.commons.io.IOUtils.toString(input, charset);
    }
}
