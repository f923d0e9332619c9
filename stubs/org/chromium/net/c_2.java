// Stand-in for the network stack's obfuscated file-channel source (not served): gives a channel over a file.
package org.chromium.net;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface c_2 {
    FileChannel e() throws IOException;
}
