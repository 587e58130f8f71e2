package wave

/**
 * 一颗雨滴：value 为雨滴数值，name 为标识
 */
data class WaterItem(val value: Int, val name: String)
