/*
 * Empty marker interface; AdPlatform implements it, so every platform is one.
 */
package ad.platform.callback

interface AdPlatformBase
