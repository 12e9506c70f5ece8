package cn.briletia.gumpert.advertisment.model.bean

/**
 * Named subclass of ArrayList, so a group can be used wherever a list of ObviTroAd is expected.
 */
class ObviTroAdGroup : ArrayList<ObviTroAd>()
