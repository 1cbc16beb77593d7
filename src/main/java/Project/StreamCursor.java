/*
 * Byte stream and read position used by ResourceStream's mode 1.
 */
package Project;

import java.io.ByteArrayInputStream;

final class StreamCursor {

    ByteArrayInputStream stream;
    int position;

    StreamCursor() {

    }
}
