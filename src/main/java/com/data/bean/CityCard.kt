package com.data.bean

/**
 * One watermark style of the style lists: its type number, whether it is the chosen one, and its
 * name.
 */
class CityCard(var type: Int, var isSelect: Boolean, var name: String)
