/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: constants (scenes a full-screen ad shows in). */
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes { HOME_OPEN_BONUS, GAME_MORE_OPPORTUNITIES, CUSTOMIZE_SCENES }
}
