// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.model.items;

import java.io.File;

/**
 * A file the visitor sent.
 */
public class VisitorAttachment extends RowItem {

    private final File mFile;

    public VisitorAttachment(String id, String participantId, String displayName, Long timestamp, File file) {
        super(id, participantId, displayName, timestamp);
        mFile = file;
    }

    @Override
    public Type getType() {
        return Type.VISITOR_ATTACHMENT;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Upload progress in percent; the stand-in keeps the file, so it is always complete.
     */
    public int getUploadProgress() {
        return 100;
    }
}
