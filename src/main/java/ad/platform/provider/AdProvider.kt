package ad.platform.provider

/*抽象广告展示的变体*/
interface AdProvider
