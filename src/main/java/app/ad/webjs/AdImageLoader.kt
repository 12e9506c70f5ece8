package app.ad.webjs

import app.ad.sdk.base.imageloader.DefaultImageLoader

/**
 * The app's loader of ad images (set on AdConfig2 at start-up).
 */
class AdImageLoader : DefaultImageLoader()
