package com.ixtenix.funnetworks.util;

/**
 * Marker for classes whose field names must survive obfuscation, because Gson fills them by name.
 */
public interface NonObfuscatable {
}
