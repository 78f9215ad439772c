/*
 * Splits editor JSON into bounded chunks and rebuilds it on the receiving side. A sender takes one
 * id from newTransferId and sends the pieces from split with their index and total. An Assembler
 * accepts them strictly in order, tracks one transfer at a time and returns the full text when the
 * last chunk arrives. Any malformed or out-of-order chunk throws and discards the partial text.
 */
package com.example.lootbag.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared framing for editor JSON moved across Minecraft's bounded packet bodies. */
public final class TextTransfer {
    public static final int CHUNK_CHARS = 8_000;
    public static final int MAX_TOTAL_CHARS = 4_000_000;
    /**
     * Splitting the 4,000,000-character maximum gives at least 500 chunks, and more when surrogate
     * pairs shorten some of them. The assembler accepts at most 502.
     */
    public static final int MAX_CHUNKS = 502;
    /**
     * The counter starts at 1 and is atomic, so concurrent callers get different ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private TextTransfer() {
    }

    public static int newTransferId() {
        return NEXT_ID.getAndIncrement();
    }

    public static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        // Empty text still yields one empty chunk, so every transfer has a total of at least 1.
        if (text.isEmpty()) {
            parts.add("");
            return parts;
        }
        for (int start = 0; start < text.length(); ) {
            int end = Math.min(text.length(), start + CHUNK_CHARS);
            // If the cut would separate a high surrogate from its pair, it moves back one char.
            // For example, with a high surrogate at index 7,999 of a longer string, the first
            // chunk covers indices 0 to 7,998 and the next starts at 7,999.
            if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            parts.add(text.substring(start, end));
            start = end;
        }
        return parts;
    }

    /** Reassembles complete, in-order chunks from one logical sender. */
    public static final class Assembler {
        private int transfer = -1;
        private int count;
        private int next;
        private StringBuilder buffer = new StringBuilder();

        public synchronized String accept(int transferId, int index, int total, String part) {
            if (total < 1 || total > MAX_CHUNKS || index < 0 || index >= total) {
                reset();
                throw new IllegalArgumentException("Invalid chunk header.");
            }
            // Chunk 0 always starts a new transfer and discards any unfinished one.
            if (index == 0) {
                transfer = transferId;
                count = total;
                next = 0;
                buffer = new StringBuilder();
            }
            // After a reset, count is 0 while total is at least 1, so any chunk other than index 0
            // fails here until a new transfer starts.
            if (transferId != transfer || total != count || index != next) {
                reset();
                throw new IllegalArgumentException("Unexpected chunk.");
            }
            // The size limit is checked before appending, so the buffer never grows past
            // MAX_TOTAL_CHARS.
            if (buffer.length() + part.length() > MAX_TOTAL_CHARS) {
                reset();
                throw new IllegalArgumentException("Transfer too large.");
            }
            buffer.append(part);
            next++;
            // With total 3, indices 0 and 1 return null, and index 2 returns the joined text and
            // resets.
            if (next < count) {
                return null;
            }
            String complete = buffer.toString();
            reset();
            return complete;
        }

        private void reset() {
            transfer = -1;
            count = 0;
            next = 0;
            buffer = new StringBuilder();
        }
    }
}
