/*
 * Copies a file between two already opened streams through their FileChannels.
 */
package ellanix.sideloadchannel3;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers for the database import.
 */
public class FileUtil {

    /**
     * Copies every byte of fromFile into toFile, then closes both streams.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            long size = fromChannel.size();
            long copied = 0;
            // transferTo may move fewer bytes than asked, so the loop repeats from the absolute
            // offset reached until all size bytes are copied. The size is read once, before
            // copying starts.
            while (copied < size) {
                copied += fromChannel.transferTo(copied, size - copied, toChannel);
            }
        } finally {
            // The nested finally still closes toChannel when closing fromChannel throws.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }
}
