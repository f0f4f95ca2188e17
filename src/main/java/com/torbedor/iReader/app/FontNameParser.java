/*
 * Finds a font file's "name" table through the table directory, then walks that table's records
 * for name id 1. A Windows or Unicode record wins and is returned as soon as it is found, while
 * the first Macintosh record is only kept as a fallback. Any read error gives null.
 */
package com.torbedor.iReader.app;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Reads the family name of a TrueType or OpenType font file (its "name" table, name id 1). */
public class FontNameParser {

    private static final FontNameParser INSTANCE = new FontNameParser();

    public static FontNameParser getInstance() {
        return INSTANCE;
    }

    /** The font's family name (the Windows Unicode name if there is one), or null when the file is no font. */
    public String parseFontName(String fontPath) {
        try (RandomAccessFile file = new RandomAccessFile(fontPath, "r")) {
            file.seek(4);
            // The table count follows the 4-byte version field at offset 4.
            int tables = file.readUnsignedShort();
            for (int i = 0; i < tables; i++) {
                // Each directory record is 16 bytes from offset 12: the tag, a 4-byte checksum
                // that is skipped, then the table's offset.
                file.seek(12 + 16L * i);
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.skipBytes(4);
                // Masked to unsigned, so offsets at or above 2^31 stay positive.
                long offset = file.readInt() & 0xFFFFFFFFL;
                if ("name".equals(new String(tag, StandardCharsets.US_ASCII))) {
                    return family(file, offset);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static String family(RandomAccessFile file, long table) throws IOException {
        file.seek(table + 2);
        int count = file.readUnsignedShort();
        // The string area's offset is relative to the table's start.
        long strings = table + file.readUnsignedShort();
        String mac = null;
        for (int i = 0; i < count; i++) {
            // Name records are 12 bytes each after the 6-byte header. The encoding and language
            // fields are the 4 bytes skipped.
            file.seek(table + 6 + 12L * i);
            int platform = file.readUnsignedShort();
            file.skipBytes(4);
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            if (nameId != 1) {
                continue;
            }
            byte[] bytes = new byte[length];
            file.seek(strings + offset);
            file.readFully(bytes);
            if (platform == 3 || platform == 0) {
                return new String(bytes, StandardCharsets.UTF_16BE);
            }
            if (platform == 1 && mac == null) {
                mac = new String(bytes, StandardCharsets.ISO_8859_1);
            }
        }
        // This stays null when no record has name id 1, or none has platform 0, 1 or 3.
        return mac;
    }
}
