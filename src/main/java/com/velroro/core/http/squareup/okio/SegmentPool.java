/*
 * Shares one process-wide free list of Segment objects. take pops the head under the lock, or
 * allocates a new Segment when the list is empty, and recycle pushes a detached segment back.
 */
package com.velroro.core.http.squareup.okio;

final class SegmentPool {
    static final long MAX_SIZE = 65536L;
    static final SegmentPool INSTANCE = new SegmentPool();
    private Segment next;
    long byteCount;

    private SegmentPool() {
    }

    Segment take() {
        Segment segment;
        synchronized (this) {
            if (this.next != null) {
                segment = this.next;
                this.next = segment.next;
                segment.next = null;
                this.byteCount -= 2048L;
                return segment;
            }
        }

        return new Segment();
    }

    void recycle(Segment segment) {
        // Only segments unlinked from any list may return; a linked one triggers
        // IllegalArgumentException.
        if (segment.next == null && segment.prev == null) {
            synchronized (this) {
                // Each pooled segment counts as 2048 bytes, so at most 65536 / 2048 = 32 are kept,
                // and further recycles drop the segment.
                if (this.byteCount + 2048L <= 65536L) {
                    this.byteCount += 2048L;
                    segment.next = this.next;
                    segment.limit = segment.pos = 0;
                    this.next = segment;
                }

            }
        } else {
            throw new IllegalArgumentException();
        }
    }
}
