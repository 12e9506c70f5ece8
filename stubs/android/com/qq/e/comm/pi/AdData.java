/* Stand-in for the GDT ad SDK, com.qq.e: what a native express ad shows (2 = video). */
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
