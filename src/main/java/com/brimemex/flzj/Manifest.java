/*
 * Permission name strings; the unqualified Manifest.permission used in MainActivity resolves to
 * this same-package class.
 */
package com.brimemex.flzj;

public final class Manifest
{
    public static final class permission
    {
        public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
