/*
 * Keeps one NativeConfig for the whole process, created when this class loads.
 */
package com.lansaren.eyu_library;

import com.lansaren.eyu_library.model.NativeConfig;

/**
 * Holds the settings that Unity fills before it calls AdHelper.Init().
 */
public class SDKHelper {
    public static final NativeConfig config = new NativeConfig();
}
