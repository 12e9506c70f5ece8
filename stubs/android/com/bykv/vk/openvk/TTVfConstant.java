/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: constants (the type of the scene a full-screen ad shows in). */
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes { }
}
