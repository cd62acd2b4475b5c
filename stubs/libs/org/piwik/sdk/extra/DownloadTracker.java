// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk.extra;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Download (install) tracking support.
 */
public class DownloadTracker {

    /**
     * Extra identifier appended to the download hit.
     */
    public abstract static class Extra {
        /**
         * The identifier, or null when there is none.
         */
        public abstract String buildExtraIdentifier();

        /**
         * The MD5 checksum of the installed APK.
         */
        public static class ApkChecksum extends Extra {
            private final String mApkPath;

            public ApkChecksum(Context context) {
                mApkPath = context.getPackageCodePath();
            }

            @Override
            public String buildExtraIdentifier() {
                if (mApkPath == null) {
                    return null;
                }
                try (InputStream in = new FileInputStream(mApkPath)) {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        md5.update(buffer, 0, read);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md5.digest()) {
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
}
